/*
 * Shows a note or footnote in a floating panel over the reader page and keeps edits made to a
 * note. initUI inflates the panel and finds its views once per activity. setText and setStress
 * then load the content, the anchor rect and the stress, and followSelectionCoordinate places the
 * panel next to that rect. show and hide toggle the panel; hide also parks it off screen and
 * writes a changed note back to its stress. updateTheme and followSelectionCoordinate use views
 * that exist only after initUI, and placement uses the rect from the last setText call.
 */
package com.misaza.reader.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.TextHyperlink;

//笔记弹窗
public class NotesPopup extends PopupPanel implements OnClickListener{
	public static final String ID = "NotesShowPopup";
	
	private Rect rect;
	private TextView textShowView;
	private View notePaneView;
	private ImageView arrowBottomView;
	private ImageView arrowTopView;
	private View notesTitleGoonEntryView;
	private TextHyperlink textHyperlink;
	private Stress stress;
	
	//解决UI特殊资源的访问
	private AndroidAppService androidAppService;
	
	public NotesPopup(ReaderPopupService windowService) {
		super(ID, windowService);
	}

	@Override
	public void initUI(RelativeLayout rootView) {
		// Inflating runs only the first time or when the activity has changed, so repeated calls
		// reuse the same views instead of adding another copy of the layout to rootView.
		if(windowView==null || activity!=windowView.getContext()){
			androidAppService = new AndroidAppService(activity);
			int resourceId =androidAppService.getLayoutResource("hy_notes_panel");
			activity.getLayoutInflater().inflate(resourceId, rootView);
			
			resourceId =androidAppService.getIdResource("note_show_panel");
			windowView = (View) rootView.findViewById(resourceId);
			resourceId =androidAppService.getIdResource("note_pane");
			notePaneView = windowView.findViewById(resourceId);
			resourceId =androidAppService.getIdResource("note_show_content");
			textShowView = (TextView) windowView.findViewById(resourceId);
			resourceId =androidAppService.getIdResource("notes_title_goon_entry");
			notesTitleGoonEntryView = windowView.findViewById(resourceId);
			resourceId =androidAppService.getIdResource("arrowBottom");
			arrowBottomView = (ImageView) windowView.findViewById(resourceId);
			resourceId =androidAppService.getIdResource("arrowTop");
			arrowTopView = (ImageView) windowView.findViewById(resourceId);
			
			//显示移除可视区域
			setPosition(-10000, -10000);
			
			//先消耗掉事件
			windowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Long notes scroll inside the text view rather than growing the panel.
			textShowView.setMovementMethod(ScrollingMovementMethod.getInstance());
			textShowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			notesTitleGoonEntryView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the page the footnote links to and then closes this panel; the entry
					// is visible only when setText received a link.
					readerDynamicSDK.getSDKPageEntryManager().entryHyperlinkPage(textHyperlink);
					readerPopupService.hideCurrentPopup();
				}
			});
		}
	}

	@Override
	public void updateTheme() {
		ReaderPageStyle currentReaderStyle=PageStyleService.getcurrentReaderStyle();
		
		// Every view here is used without a null check, so this must run after initUI.
		textShowView.setTextColor(currentReaderStyle.noteContentTextColor.rgb());
		String drawableName="note_show_panel";
		Drawable noteDrawable = getDrawable(drawableName,androidAppService);
		notePaneView.setBackground(noteDrawable);
		arrowTopView.setImageDrawable(getDrawable("arrow_above",androidAppService));
		arrowBottomView.setImageDrawable(getDrawable("arrow_below",androidAppService));
	}

	/**
	 * The stress whose note the panel shows; what is written in the panel is kept on it when the
	 * panel closes. A footnote has none.
	 */
	public void setStress(Stress stress) {
		this.stress = stress;
	}

	public void setText(String text,TextHyperlink textHyperlink ,Rect rect) {
		this.textHyperlink = textHyperlink;
		// The rect is kept for followSelectionCoordinate; before initUI has run, only the link and
		// rect are stored and the text is dropped.
		this.rect = rect;
		if(textShowView!=null){
			textShowView.setText(text);	
			// Only a footnote has a link to go on to.
			notesTitleGoonEntryView.setVisibility(textHyperlink == null ? View.GONE : View.VISIBLE);
		}
	}
	
	public static int dp2px(Context context, float dipValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 2.0 gives
		// 20.5, stored as 20; 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dipValue * scale + 0.5f); 
	} 
	
	public static int px2dp(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		// Uses the same rounding in the other direction: 21 px at density 2.0 gives 10.5 + 0.5 =
		// 11.
		return (int) (pxValue / scale + 0.5f); 
	} 
	
	//根据文本选择范围的坐标，设置显示空间的坐标
	public void followSelectionCoordinate(boolean hasSelectEnd) {
			if(windowView!=null){
				// The text view's current size is used, so the position only fits once the view
				// has been laid out with the new text.
				int commonWidth=this.textShowView.getWidth();
				int commonHeight=this.textShowView.getHeight();
				Point point = super.makePopupPositionByRect(commonHeight, commonWidth, arrowBottomView, arrowTopView, rect, hasSelectEnd);
				setPosition(point.x, point.y);
			}
	}

	@Override
	public void show() {
		windowView.setVisibility(View.VISIBLE);
		relativeLayout.bringChildToFront(windowView);
	}

	@Override
	public void hide() {
		windowView.setVisibility(View.INVISIBLE);
		//显示移除可视区域
		setPosition(-10000, -10000);
		// A note written or changed is kept on its stress, locally and on the mark server.
		if (stress != null) {
			String note = textShowView.getText().toString();
			// An empty text, or one equal to the stored comment, is not saved, so clearing the
			// text leaves the old comment on the stress.
			if (!TextUtils.isEmpty(note) && !note.equals(stress.getCommentContent())) {
				stress.setCommentContent(note);
				saveStressToCloud(stress);
				readerPopupService.reLoadNoteList();
			}
			// Dropping the stress means a footnote shown later without setStress cannot overwrite
			// the previous stress's comment.
			stress = null;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}

/*
 * Builds and places the floating panel shown over a text selection or a stored highlight in the
 * reader. It offers highlight, straight line, wavy line, note, copy, translate, web search and
 * share actions, plus a row of colour swatches. initUI inflates the card and creates one checkbox
 * per action and per colour; each checkbox's listener first sets the checked state and then runs
 * the action. The caller sets bookStress through setBookStress before show(). Actions either turn
 * the live selection into a stored Stress or, when the stored stress already has the tapped type,
 * delete it; hide() then uploads the result or asks the user to log in.
 */
package com.misaza.reader.popupnew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.LoginByPwsActivity;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.lovelyreader.tre.util.ComUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.misaza.reader.popup.PopupPanel;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Selection popup window, when user try to select text, mouse down,or touch text, this popup whill
 * show for edit text
 */

public class SelectionPopup extends PopupPanel
{

	/**
	 * Passed to the superclass constructor as this panel's identifier within the popup service.
	 */
	public final static String ID = "SelectionPopup";
	private Book book;


	/**
	 * The declaration order differs from the display order built in initSelectionAction, where Web
	 * comes before Share. The label and icon arrays follow that display order, not the enum
	 * ordinals.
	 */
	private enum SelectionAction
	{
		SelectionActionStress, SelectionActionStressLine,
		SelectionActionStressLineWave,
		SelectionActionStressNote,
		SelectionActionStressCopy,
		SelectionActionStressTranslate,//翻译
		SelectionActionStressShare,//分享笔记
		SelectionActionStressWeb//百度

	}

	/**
	 * Paired by index with actionIconResIds and with selectArray in initSelectionAction, so all
	 * three must keep the same length and order; for example, index 6 is the label, icon and
	 * action for SelectionActionStressWeb.
	 */
	private String[] actionNames = {"重点", "直线", "浪线", "笔记", "复制", "翻译", "百度", "分享"};
	private int[] actionIconResIds = {R.drawable.white_selector_read_selection_priority,
			R.drawable.white_selector_read_selection_straight_line,
			R.drawable.white_selector_read_selection_wave_line,
			R.drawable.white_selector_read_selection_note,
			R.drawable.white_read_copy_unselected,
			R.drawable.white_selector_read_selection_translate,
			R.drawable.white_read_baidu_unselected,
			R.drawable.white_read_share_unselected};
	/**
	 * A swatch's index in this array becomes its key in colorCheckBoxMap and the value stored as
	 * the stress background string, so reordering changes which swatch an already stored index
	 * refers to.
	 */
	private int[] colorsResource = {R.drawable.selector_read_selection_green,
			R.drawable.selector_read_selection_yellow,
			R.drawable.selector_read_selection_orange,
			R.drawable.selector_read_selection_red,
			R.drawable.selector_read_selection_deep_pink,
			R.drawable.selector_read_selection_deep_blue};

	//选中笔记颜色
	private Map<SelectionAction, CheckBox> selectionCheckBoxMap;//checkbox
	/**
	 * Keyed by swatch index, so updateStressColorButtonUI can leave exactly the tapped swatch
	 * checked.
	 */
	private Map<Integer, CheckBox> colorCheckBoxMap;//colorCheckbox颜色
	/**
	 * Holds the share dialog created in showShareDialog; shareOnclickListener and the cancel
	 * button read it. It stays null until the first share.
	 */
	private Dialog alertDialog;
	private AndroidAppService androidAppService;
	/**
	 * Either the selection manager's live selection stress or a stored stress. Identity comparison
	 * against getSelectionStress() decides which path each action takes, and actions replace this
	 * reference with a stress made from the selection.
	 */
	private Stress bookStress;
	/**
	 * Set by handleStress for non-note types and cleared by show, by deletions and by web search;
	 * hide() uploads bookStress only while this is true and the user is logged in.
	 */
	private boolean needSave;
	// 笔记
	private LinearLayout llNote;
	private EditText etNote;
	private TextView tvNote;
	private boolean mNeedSaveNote = false;// 默认不需要保存笔记信息
	private boolean mIsSoftKeyboardShowing;// 标记软键盘状态
	/**
	 * Holds the last measured gap between the screen height and the visible frame height, which is
	 * how much the keyboard covers; followSelectionCoordinate compares it with the space below the
	 * card.
	 */
	private int mHeightDifference;// 判断widowView是否需要移位的距离 与ScreenHeight需结合使用
	// 选中文字的容器
	private LinearLayout colorLinearLayout;
	private LinearLayout selectionActionLinearLayout;

	/**
	 * The book is kept only for its name in the share card. Both maps are created here so they
	 * exist before initUI fills them.
	 */
	public SelectionPopup(ReaderPopupService service, Book book)
	{
		super(ID, service);
		this.book = book;
		selectionCheckBoxMap = new HashMap<>();
		colorCheckBoxMap = new HashMap<>();
	}

	/**
	 * 添加分享的监听
	 */
	private View.OnClickListener shareOnclickListener = new View.OnClickListener()
	{
		// Shared by all five share targets. It switches the card to show the QR image instead of
		// the action row, renders rl_share_main to a bitmap, writes the bitmap to a file, and
		// passes that file's image to the target chosen by the clicked view's id.
		@Override
		public void onClick(View v)
		{
			if(alertDialog != null)
			{
				alertDialog.dismiss();
			}
			// INVISIBLE keeps the row's space in the layout, so the captured card keeps its size.
			alertDialog.findViewById(R.id.scroll_share_action).setVisibility(View.INVISIBLE);//先隐藏不需要显示
			alertDialog.findViewById(R.id.iv_share_qr).setVisibility(View.VISIBLE);
			RelativeLayout rl_share_main = (RelativeLayout) alertDialog.findViewById(R.id.rl_share_main);
			Bitmap bitmap = Utils.convertViewToBitmap(rl_share_main);
			String savePicturePath = Utils.savePicture(activity, bitmap, "sharePicture.jpg");
			// A null path means the picture could not be written; sharing stops with a toast and
			// no image is built.
			if (savePicturePath == null) {
				ToastUtils.show("分享失败");
				return;
			}
			UMImage image = new UMImage(activity, new File(savePicturePath));//本地文件
			// The same image serves as its own thumbnail.
			image.setThumb(image);
			// Clicks from ids not listed here share nothing, even though the picture has already
			// been written.
			switch(v.getId())
			{
				case R.id.li_share_wx:
					Utils.shareCommonUtil(activity,
							image, SHARE_MEDIA.WEIXIN);
					break;
				case R.id.li_share_qq:
					Utils.shareCommonUtil(activity,
							image, SHARE_MEDIA.QQ);
					break;
				case R.id.li_share_wb:
					Utils.shareCommonUtil(activity,
							image, SHARE_MEDIA.SINA);
					break;
				case R.id.li_share_facebook:
					Utils.shareCommonUtil(activity,
							image, SHARE_MEDIA.FACEBOOK);
					break;
				case R.id.li_share_twiter:
					Utils.shareCommonUtil(activity,
							image, SHARE_MEDIA.TWITTER);
					break;
			}
		}
	};

	@Override
	public void initUI(RelativeLayout relativeLayout)
	{
		androidAppService = new AndroidAppService(activity);
		// The layout and the card id are resolved by name through AndroidAppService; the card
		// found by contentId becomes windowView, which every other method positions and shows.
		int selection_panelLayout = androidAppService.getLayoutResource("hy_selection_panel_new");
		activity.getLayoutInflater().inflate(selection_panelLayout, relativeLayout);
		int contentId = androidAppService.getIdResource("card_read_selection");
		windowView = relativeLayout.findViewById(contentId);
		colorLinearLayout = (LinearLayout) relativeLayout.findViewById(R.id.colorContainer);
		selectionActionLinearLayout = (LinearLayout) relativeLayout.findViewById(R.id.selectActionContainerLayout);
		// Both builders append to the containers found just above, so they must run after those
		// lookups.
		initSelectionAction();
		initSelectionColorAction();
		//主要是为了禁止点击事件传播
		windowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		//点击事件的笔记部分
		llNote = (LinearLayout) windowView.findViewById(androidAppService.getIdResource("llNote"));
		etNote = (EditText) windowView.findViewById(androidAppService.getIdResource("etNote"));
		tvNote = (TextView) windowView.findViewById(androidAppService.getIdResource("tvNote"));
		mIsSoftKeyboardShowing = false;
		// Captured once and reused by every layout callback; the same screen height is used later
		// for the threshold.
		final int screenHeight = Utils.getScreenHeight(activity);
		// 监听软键盘的显示与隐藏，状态变化时重新定位
		windowView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						Rect r = new Rect();
						windowView.getWindowVisibleDisplayFrame(r);
						// Example: with a screen of 1920 and a visible frame of 1000 the
						// difference is 920, above 1920/3 = 640, so the keyboard counts as shown;
						// a 60-pixel status bar alone stays below the threshold.
						int heightDifference = screenHeight - (r.bottom - r.top);
						boolean isKeyboardShown = heightDifference > screenHeight / 3;
						// Global layout fires often, so the panel is repositioned only when the
						// keyboard state flips; the stored difference is what
						// followSelectionCoordinate uses to lift the card.
						if(mIsSoftKeyboardShowing && !isKeyboardShown || !mIsSoftKeyboardShowing && isKeyboardShown)
						{
							mIsSoftKeyboardShowing = isKeyboardShown;
							mHeightDifference = heightDifference;
							followSelectionCoordinate(true);
						}
					}
				});
	}

	/**
	 * 初始化动态添加
	 */
	private void initSelectionAction()
	{
		//文字部分的选择 的add
		SelectionAction[] selectArray = {SelectionAction.SelectionActionStress, SelectionAction.SelectionActionStressLine,
				SelectionAction.SelectionActionStressLineWave, SelectionAction.SelectionActionStressNote, SelectionAction.SelectionActionStressCopy,
				SelectionAction.SelectionActionStressTranslate,
				SelectionAction.SelectionActionStressWeb, SelectionAction.SelectionActionStressShare};
		// Each action gets a checkbox with width 0 and weight 1, so all eight share the row
		// equally.
		for(int i = 0; i < selectArray.length; i++)
		{
			final SelectionAction selectionAction = selectArray[i];
			View actionItemView = activity.getLayoutInflater().inflate(R.layout.item_selection_checkbox, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			selectionActionLinearLayout.addView(actionItemView, layoutParams);
			CheckBox itemText = (CheckBox) actionItemView.findViewById(R.id.box_item_selection);
			String name = actionNames[i];
			int resource = actionIconResIds[i];
			Drawable drawable = activity.getResources().getDrawable(resource);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			itemText.setCompoundDrawables(null, drawable, null, null);//指定位置添加图片
			itemText.setText(name);
			itemText.setTextColor(activity.getResources().getColorStateList(R.color.white_read_selection_text_color));
			// Keyed by action so updateStressActionButtonUI can check one and uncheck the rest.
			selectionCheckBoxMap.put(selectionAction, itemText);
			View.OnClickListener onClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//步骤一：修改按钮ui的展示
					updateStressActionButtonUI(selectionAction);
					//步骤二：根据用户点击进行不同的业务处理
					selectionActionClick(selectionAction);
				}
			};
			// The same listener goes on the wrapper and on the checkbox, so a tap on either has
			// one effect; any toggle the checkbox does by itself is overwritten by
			// updateStressActionButtonUI.
			actionItemView.setOnClickListener(onClickListener);
			itemText.setOnClickListener(onClickListener);
		}
	}


	private void initSelectionColorAction()
	{
		// Swatches are wrap-content with 5dp side margins, and text size 0 so only the drawable
		// shows. The index is copied into checkKeyInt because the loop variable cannot be captured
		// by the listener.
		for(int i = 0; i < colorsResource.length; i++)
		{
			int colorRecoureId = colorsResource[i];
			View colorView = activity.getLayoutInflater().inflate(R.layout.item_selection_checkbox, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			colorLinearLayout.addView(colorView, layoutParams);
			Utils.setViewMargin(colorView, DipUtils.dp2px(activity, 5), 0, DipUtils.dp2px(activity, 5), 0);
			final CheckBox itemText = (CheckBox) colorView.findViewById(R.id.box_item_selection);
			itemText.setTextSize(0);
			Drawable drawable = activity.getResources().getDrawable(colorRecoureId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			itemText.setCompoundDrawables(null, drawable, null, null);//指定位置添加图片
			colorCheckBoxMap.put(i, itemText);
			final int checkKeyInt = i;
			View.OnClickListener onClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//步骤一：修改按钮ui的展示
					updateStressColorButtonUI(checkKeyInt);
					//步骤二：根据用户点击进行不同的业务处理
					selectionColorClick(checkKeyInt);
				}
			};
			colorView.setOnClickListener(onClickListener);
			itemText.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * 确定选中文字的位置
	 */
	public void followSelectionCoordinate()
	{
		// Places the card without any keyboard lift.
		followSelectionCoordinate(false);
	}

	/**
	 * Computes the card's top-left corner from the stress's start and end points and the handle
	 * heights. With popupHeight 264, a 40-pixel start handle and start y of 400: 400-264-40 = 96 >
	 * 20, so t = 76, above the selection. With start y of 300 that test fails; with end y 1700, a
	 * 40-pixel end handle and a 1920 screen, 1700+40+264 = 2004 > 1905, so t = 1700-80-264 = 1356.
	 * Otherwise t sits 15 pixels below the end handle.
	 */
	public void followSelectionCoordinate(boolean showOrHidekeyboard)
	{
		LogUtils.debug("SelectionPopup | followSelectionCoordinate");
		if(windowView == null)
		{
			return;
		}
		windowView.getHeight();
		int popupWidth = windowView.getWidth();
		// 88dp is the action card height; the note area adds 90dp while llNote is visible.
		int popupHeight = DipUtils.dp2px(activity, 88);//menu的高度
		if(llNote != null && llNote.getVisibility() == View.VISIBLE)
		{
			//笔记高度加上90
			popupHeight = DipUtils.dp2px(activity, 88) + DipUtils.dp2px(activity, 90);
		}
		Point startPoint = readerDynamicSDK.getSDKPageStressService().getStressStartPoint(bookStress);//获取开始位置的坐标位置
		Point endPoint = readerDynamicSDK.getSDKPageStressService().getStressEndPoint(bookStress);//获取结束位置的坐标
		// Without points for bookStress from the SDK, the card keeps its current position.
		if(startPoint == null || endPoint == null)
		{
			return;
		}
		Bitmap mImageSelectTxtStart = sdkStyleService.getSelectTextAboveIcon();//选择的文字上面那个滑动的
		Bitmap mImageSelectTxtEnd = sdkStyleService.getSelectTextBelowIcon();//选择文字下面的那个滑动的标识
		// The handle bitmaps are needed only for their heights; if either is missing, the card is
		// not moved.
		if(mImageSelectTxtStart == null || mImageSelectTxtEnd == null)
		{
			return;
		}
		int endHandleHeight = mImageSelectTxtEnd.getHeight();//下面图标的高度
		int startHandleHeight = mImageSelectTxtStart.getHeight();
		int l = 0;//左边距离
		int t;//上边距离
		//判断topY是否会超越顶部
		if((startPoint.y - popupHeight - startHandleHeight) > 20)
		{
			//确定上边距离 取上面高度
			t = startPoint.y - popupHeight - startHandleHeight - 20;
		}
		//判断bottomY是否会超越底部
		else if((endPoint.y + endHandleHeight + popupHeight) > (configServiceSDK.getScreenHeight() - 15))//总屏幕的高度 比自己的高度大 显示到顶部 笔记需要高
		{
			t = endPoint.y - 80 - popupHeight;
		}
		else/////二者都不是的话 取下面的高度
		{
			t = endPoint.y + endHandleHeight + 15;
		}
		//确定左右位置 取中间的越过的一半原则
		int middlePosition = popupWidth / 2;
		// A start x within half the card width keeps the card at the left margin. Any other start
		// x aligns the card's right edge with the right margin; for example, width 1080, margin 30
		// and card 900 give l = 150.
		if(startPoint.x <= middlePosition)//靠左边
		{
			l = configServiceSDK.getLeftRigthSpace();
		}
		else if(startPoint.x > middlePosition)
		{
			//右边 判断右边是否越界
			if(((startPoint.x + popupWidth) > (configServiceSDK.getScreenWidth() - configServiceSDK.getLeftRigthSpace())))
			{
				l = configServiceSDK.getScreenWidth() - configServiceSDK.getLeftRigthSpace() - popupWidth;
			}
			else
			{
				l = configServiceSDK.getScreenWidth() - configServiceSDK.getLeftRigthSpace() - popupWidth;
			}
		}
		int screenHeight = Utils.getScreenHeight(activity);
		// Example: a 1920 screen, t = 1356 and height 264 leave 300 below. A keyboard gap of 800
		// gives offset 500 plus 10dp, which the card is raised by. When the keyboard hides, offset
		// stays 0, and t is the freshly computed position.
		int spaceBelow = screenHeight - t - popupHeight;// 目标窗口控件距离下方的距离
		int offset = 0;// 目标窗口控件位移需要斜下的距离
		if(showOrHidekeyboard)
		{
			if(mIsSoftKeyboardShowing)
			{
				if(spaceBelow < mHeightDifference)
				{
					offset = (mHeightDifference - spaceBelow) + DipUtils.dp2px(activity, 10);
				}
				t = t - offset;
			}
			else
			{
				t = t + offset;
			}
		}
		// setPosition comes from PopupPanel; hide() uses the same call to park the card
		// off-screen.
		setPosition(l, t);
	}

	//设置当前的第一展示的方法需要在show之前赋值
	public void setBookStress(Stress mStress)
	{
		this.bookStress = mStress;
	}


	/**
	 * A null stress or a bookmark leaves the panel untouched. Otherwise the button matching the
	 * stress type is checked; Stress and every unmatched type fall back to the first action.
	 * needSave is reset so a stress that is only being viewed is not uploaded again on hide.
	 */
	@Override
	public void show()
	{
		// 没有笔记或者是书签时不显示
		if(bookStress == null || bookStress.getStressType() == Stress.StressType.BookMark)
		{
			return;
		}
		SelectionAction selectionAction = SelectionAction.SelectionActionStress;
		if(bookStress.stressType == Stress.StressType.StressLine)
		{
			selectionAction = SelectionAction.SelectionActionStressLine;
		}
		if(bookStress.stressType == Stress.StressType.StressLineWave)
		{
			selectionAction = SelectionAction.SelectionActionStressLineWave;
		}
		if(bookStress.stressType == Stress.StressType.StressNote)
		{
			selectionAction = SelectionAction.SelectionActionStressNote;
		}
		if(bookStress.stressType == Stress.StressType.TranslateNote)
		{
			selectionAction = SelectionAction.SelectionActionStressTranslate;
		}
		updateStressActionButtonUI(selectionAction);
		needSave = false;
		windowView.setVisibility(View.VISIBLE);
		// Bringing the card to the front makes it draw above sibling popups in the shared
		// container.
		relativeLayout.bringChildToFront(windowView);
	}

	// 隐藏时移到屏幕外
	@Override
	public void hide()
	{
		// The card is made invisible and also parked far off-screen, so stale coordinates cannot
		// leave it over the page.
		windowView.setVisibility(View.INVISIBLE);
		setPosition(-10000, -10000);
		///未登录的彈窗
		String message = "注册/登录后能存储您的笔记数据";
		// Every hide shows this prompt to a user who is not logged in, including the hide that
		// handleStress makes for notes. The cancel button does nothing; the other button exits the
		// reader and opens the password login screen.
		if(!UserUtils.checkLoginStatus())
		{
			AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(message).setPositiveButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
				}
			}).setNegativeButton("去 注册/登录", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					readerDynamicSDK.exitReader();
					Intent intent = new Intent(activity, LoginByPwsActivity.class);
					intent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_PSW_TAG);
					activity.startActivity(intent);
				}
			}).create();
			alertDialog.show();
		}
		else
		{
			// Note stresses are skipped here; saveNote uploads them once note text is entered.
			if(needSave)
			{
				//本地需要保存笔记 否则是 笔记
				if(bookStress.stressType != Stress.StressType.StressNote)
				{
					saveStressToCloud(bookStress);
				}
			}
		}
	}

	/**
	 * 处理笔记
	 */
	private void handleStress(Stress.StressType stressType)
	{
		// When bookStress is the live selection, a new stored stress of the requested type
		// replaces it and the selection ends, so later identity checks treat it as stored. A
		// stored stress whose type changes is removed under its old number and type first, because
		// setStressType changes the key it was filed under, and then re-added.
		if(bookStress == readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
		{
			bookStress = readerDynamicSDK.getSDKPageSelectionManager().makeBookStressFromSelection(
					stressType);
			readerDynamicSDK.getSDKStressMemoryManager().addStressToMemoryAndCurrentPage(bookStress);
			readerDynamicSDK.getSDKPageSelectionManager().stopSelection();
		}
		else
		{
			if(bookStress.stressType != stressType)
			{
				//修改笔记类型
				readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(
						bookStress.getNumber(), bookStress.stressType);
				bookStress.setStressType(stressType);
				readerDynamicSDK.getSDKStressMemoryManager().addStressToMemoryAndCurrentPage(
						bookStress);
			}
		}

		//添加笔记逻辑
		if(stressType == Stress.StressType.StressNote)
		{
			// The SDK fills the empty rect and point with where a note can appear; the note panel
			// opens there and this panel hides.
			StressArea mStressArea = new StressArea(bookStress, new Rect(), new Point());
			readerDynamicSDK.getSDKInteractiveManager().getNotePossiblePosition(bookStress,
					mStressArea.startPoint, mStressArea.rect);
			readerPopupService.showNotePanel(mStressArea);
			hide();
		}
		else
		{
			// Non-note types are only marked, and hide() later uploads them.
			needSave = true;
		}
	}


	/**
	 * 点击笔记，重点等按键切换背景
	 */
	private void updateStressActionButtonUI(SelectionAction action)
	{
		// Exactly the matching action's box ends up checked; an action missing from the map leaves
		// every box unchecked.
		Set<SelectionAction> keyset = selectionCheckBoxMap.keySet();
		for(SelectionAction chKey : keyset)
		{
			CheckBox Checkbox = selectionCheckBoxMap.get(chKey);
			Checkbox.setChecked((chKey == action));
		}
	}

	private void updateStressColorButtonUI(int flag)
	{
		Set<Integer> keyset = colorCheckBoxMap.keySet();
		for(Integer key : keyset)
		{
			CheckBox checkBox = colorCheckBoxMap.get(key);
			// The comparison unboxes the Integer key, so it compares values, not references.
			checkBox.setChecked((flag == key));
		}
	}

	/**
	 * 更新主题
	 */
	@Override
	public void updateTheme()
	{
		ReaderPageStyle style = PageStyleService.getcurrentReaderStyle();
		// The card background follows the current reader style's selection colour.
		windowView.setBackgroundColor(style.selectionBgColor.rgb());
	}


	/**
	 * 笔记类型的点击事件处理
	 */
	private void selectionActionClick(SelectionAction action)
	{
		// The three line and highlight cases toggle. Tapping the type a stored stress already has
		// deletes it from memory and all pages, from memory by number and type, and from the
		// cloud, then clears needSave and hides. Any other tap goes through handleStress. The page
		// is repainted either way, and the note list is reloaded for logged-in users.
		switch(action)
		{
			case SelectionActionStress:
				boolean isDelete = false;
				//重点笔记
				if(bookStress != readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					if(bookStress.getStressType() == Stress.StressType.Stress)
					{
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(
								bookStress);
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(
								bookStress.getNumber(), bookStress.stressType);
						deleteStressFromCloud(bookStress, null);
						needSave = false;
						isDelete = true;
						readerPopupService.hideCurrentPopup();
					}
				}
				if(!isDelete)
				{
					handleStress(Stress.StressType.Stress);
				}
				readerDynamicSDK.getSDKReadAreaManager().repaint();
				//重新reload笔记列表
				if(UserUtils.checkLoginStatus())
				{
					readerPopupService.reLoadNoteList();
				}
				break;
			case SelectionActionStressLine:
				//直线
				isDelete = false;
				if(bookStress != readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					if(bookStress.getStressType() == Stress.StressType.StressLine)
					{
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(
								bookStress);
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(
								bookStress.getNumber(), bookStress.stressType);
						//将笔记从云端删除
						deleteStressFromCloud(bookStress, null);
						needSave = false;
						isDelete = true;
						readerPopupService.hideCurrentPopup();
					}
				}
				if(!isDelete)
				{
					handleStress(Stress.StressType.StressLine);
				}
				readerDynamicSDK.getSDKReadAreaManager().repaint();
				//重新reload笔记列表
				if(UserUtils.checkLoginStatus())
				{
					readerPopupService.reLoadNoteList();
				}
				break;
			case SelectionActionStressLineWave:
				//浪线
				isDelete = false;
				if(bookStress != readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					if(bookStress.getStressType() == Stress.StressType.StressLineWave)
					{
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(
								bookStress);
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(
								bookStress.getNumber(), bookStress.stressType);
						//将笔记从云端删除
						deleteStressFromCloud(bookStress, null);
						needSave = false;
						isDelete = true;
						readerPopupService.hideCurrentPopup();
					}
				}
				if(!isDelete)
				{
					handleStress(Stress.StressType.StressLineWave);
				}
				readerDynamicSDK.getSDKReadAreaManager().repaint();
				//重新reload笔记列表
				if(UserUtils.checkLoginStatus())
				{
					readerPopupService.reLoadNoteList();
				}
				break;
			// For notes, the list is reloaded only after a deletion; a new note goes through
			// handleStress, which opens the note panel instead.
			case SelectionActionStressNote:
				isDelete = false;
				if(bookStress != readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					if(bookStress.getStressType() == Stress.StressType.StressNote)
					{
						//删除内存和所有页面
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(bookStress);
						//删除内存
						readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(bookStress.getNumber(), bookStress.stressType);
						deleteStressFromCloud(bookStress, null);
						needSave = false;
						isDelete = true;
						readerPopupService.hideCurrentPopup();
						//重新reload笔记列表
						readerPopupService.reLoadNoteList();
					}
				}
				if(!isDelete)
				{
					handleStress(Stress.StressType.StressNote);
				}
				readerDynamicSDK.getSDKReadAreaManager().repaint();
				break;
			//复制
			case SelectionActionStressCopy:
				// Copy, web search and share turn the live selection into a Stress-typed stress
				// only to read its content; these branches do not add it to memory and guard
				// against a null result.
				if(bookStress == readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					bookStress = readerDynamicSDK.getSDKPageSelectionManager().makeBookStressFromSelection(Stress.StressType.Stress);
				}
				if(bookStress != null)
				{
					ComUtils.copyToClipboard(activity, bookStress.content);
					readerPopupService.hideCurrentPopup();
					ToastUtils.show("内容已复制到粘贴板");
				}
				break;
			case SelectionActionStressTranslate:
				//翻译
				showTranslate(bookStress);
				break;
			case SelectionActionStressWeb:
				//百度搜索选中的文字
				if(bookStress == readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					bookStress = readerDynamicSDK.getSDKPageSelectionManager().makeBookStressFromSelection(Stress.StressType.Stress);
				}
				if(bookStress != null)
				{
					needSave = false;
					String encoded;
					encoded = bookStress.getContent();
					if(encoded != null)
					{
						try
						{
							// Encoding lets the selected text travel as a single query parameter;
							// if encoding throws, the raw text is used.
							encoded = URLEncoder.encode(encoded, "UTF-8");
						}
						catch(UnsupportedEncodingException e)
						{
							// UTF-8 总是可用，保留原文
						}
					}
					String naviUrl = "https://m.baidu.com/from=1013672a/s?word=" + encoded;
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("show_local_button", false);
					intent.putExtra("url", naviUrl);
					activity.startActivity(intent);
					// After the search page opens, the selection ends and the page repaints, so no
					// highlight is left behind.
					readerDynamicSDK.getSDKPageSelectionManager().stopSelection();
					readerDynamicSDK.getSDKReadAreaManager().repaint();
					readerPopupService.hideCurrentPopup();
				}
				break;
			case SelectionActionStressShare:
				//分享笔记
				if(bookStress == readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
				{
					bookStress = readerDynamicSDK.getSDKPageSelectionManager().makeBookStressFromSelection(Stress.StressType.Stress);
				}
				if(bookStress != null)
				{
					// The panel hides before the share dialog opens, so the dialog is not stacked
					// over it.
					readerPopupService.hideCurrentPopup();
					String content = bookStress.getContent();
					showShareDialog(content);
				}
				break;
		}
	}

	/**
	 * 显示分享选中文字的dialog
	 */
	private void showShareDialog(String content)
	{
		//新建一个dialog
		View activity_share = activity.getLayoutInflater().inflate(R.layout.activity_share, null);
		// The dialog fills the screen, anchored to the bottom, and its decor padding is removed so
		// the card reaches the edges; it is stored in the field so the share listener can capture
		// it.
		alertDialog = new Dialog(activity, R.style.Theme_ActivityDialogStyle);
		alertDialog.setContentView(activity_share);
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		alertDialog.getWindow().setAttributes(layoutParams);
		TextView tv_share_book = (TextView) activity_share.findViewById(R.id.tv_share_book);
		tv_share_book.setText("摘自《" + book.bookName);
		AppCompatTextView tv_share_content = (AppCompatTextView) activity_share.findViewById(R.id.tv_share_content);
		// Example: 300 characters keep the first 257 plus "...", giving 260; content of exactly
		// 260 characters is shown unchanged.
		if(content.length() > SHARE_CONTENT_MAX_SIZE)
		{
			String mContent = content.substring(0, SHARE_CONTENT_MAX_SIZE - 3);
			tv_share_content.setText(mContent + "...");
		}
		else
		{
			tv_share_content.setText(content);
		}
		activity_share.findViewById(R.id.tv_share_cancle).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});
		//分享按键的配置
		//分享相关按钮
		activity_share.findViewById(R.id.li_share_wx).setOnClickListener(shareOnclickListener);
		activity_share.findViewById(R.id.li_share_qq).setOnClickListener(shareOnclickListener);
		activity_share.findViewById(R.id.li_share_wb).setOnClickListener(shareOnclickListener);
		activity_share.findViewById(R.id.li_share_facebook).setOnClickListener(shareOnclickListener);
		activity_share.findViewById(R.id.li_share_twiter).setOnClickListener(shareOnclickListener);
		alertDialog.show();
	}

	/**
	 * Upper length of the shared text, ellipsis included.
	 */
	private static final int SHARE_CONTENT_MAX_SIZE = 260;

	public void showTranslate(Stress stress)
	{
		// A stored translate note is toggled off, like the other types. In every other case a new
		// TranslateNote is built from the selection manager, not from the stress argument, stored,
		// located and shown in the translate popup after this panel hides.
		if(bookStress != readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress() && bookStress.getStressType() == Stress.StressType.TranslateNote)
		{
			//将内存的和页面的同时删除
			readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(bookStress);
			readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(bookStress.getNumber(), bookStress.stressType);
			deleteStressFromCloud(bookStress, null);
			needSave = false;
			readerDynamicSDK.getSDKReadAreaManager().repaint();
			//隐藏当前popup
			readerPopupService.hideCurrentPopup();
		}
		else
		{
			Stress stressTranslate = readerDynamicSDK.getSDKPageSelectionManager().makeBookStressFromSelection(Stress.StressType.TranslateNote);
			readerDynamicSDK.getSDKStressMemoryManager().addStressToMemoryAndCurrentPage(stressTranslate);
			stressTranslate.setStressType(Stress.StressType.TranslateNote);
			StressArea mStressArea = new StressArea(stressTranslate, new Rect(), new Point());
			readerDynamicSDK.getSDKInteractiveManager().getNotePossiblePosition(stressTranslate,
					mStressArea.startPoint, mStressArea.rect);
			readerPopupService.hideCurrentPopup();
			readerPopupService.showTranslatePopup(mStressArea);
			readerDynamicSDK.getSDKReadAreaManager().repaint();
		}
	}

	// 隐藏笔记
	private void hideNotepad()
	{
		// Collapses the note area and clears both text fields.
		LogUtils.debug("SelectionPopup | hideNotepad");
		llNote.setVisibility(View.GONE);
		etNote.setText("");
		tvNote.setText("");
	}

	// 保存笔记 软键盘回收
	private void saveNote(Stress reNote)
	{
		LogUtils.debug("SelectionPopup | saveNote");
		// Empty text only resets mNeedSaveNote. Non-empty text collapses the note area, hides the
		// panel, ends the selection, drops focus and the keyboard, writes the comment and note
		// type onto reNote, and then uploads bookStress and reloads the note list.
		String noteContent = etNote.getText().toString();// 获得笔记内容
		if(!TextUtils.isEmpty(noteContent))
		{
			llNote.setVisibility(View.GONE);
			etNote.setText("");
			tvNote.setText("");
			readerPopupService.hideCurrentPopup();
			readerDynamicSDK.getSDKPageSelectionManager().stopSelection();
			etNote.clearFocus();//去掉焦点
			hideSoftKeyword(activity, etNote);
			// 创建这个笔记
			reNote.setCommentContent(noteContent);
			reNote.setStressType(Stress.StressType.StressNote);
			saveStressToCloud(bookStress);
			//重新reload笔记列表
			readerPopupService.reLoadNoteList();
			ToastUtils.show("保存成功");
		}
		mNeedSaveNote = false;
	}

	// 显示笔记
	private void showNotepad(String data)
	{
		LogUtils.debug("SelectionPopup | showNotepad | note = " + data);
		// The keyboard is raised only for an empty note. The card is then repositioned because the
		// visible note area adds 90dp to its height.
		llNote.setVisibility(View.VISIBLE);
		mNeedSaveNote = true;
		etNote.setText(data);
		tvNote.setText("保存");
		tvNote.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// 点击切换键盘显示
		if(TextUtils.isEmpty(data))
		{
			etNote.requestFocus();// 获取焦点
			showSoftKeyword(activity, etNote);// 显示软键盘
		}
		followSelectionCoordinate();
	}


	//选择颜色
	private void selectionColorClick(int flag)
	{
		// The swatch index becomes the background string. Only a stored stress is written to the
		// local database; the live selection is only repainted.
		if(flag >= 0)
		{
			bookStress.setBackground(String.valueOf(flag));
			readerDynamicSDK.getSDKReadAreaManager().repaint();
			if(bookStress != readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress())
			{
				readerDynamicSDK.getSDKStressManager().saveStressToLocalDB(bookStress);
			}
		}
	}
}

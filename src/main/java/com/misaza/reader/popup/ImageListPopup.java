/*
 * Shows a grid of images from the shared Global.mImageBlockIndexList, or an empty-state label when
 * that list is null or empty. initUI builds the views, and it must run before showData or
 * updateTheme, since both use the view fields it fills. show and hide switch the panel between a
 * visible placement at (0, 0) and a hidden offscreen one. Tapping a grid cell passes its position
 * to the popup registered as "ImageShowPopup" and then shows that popup. updateTheme recolors the
 * title bar, text, back icon and background from the current page style.
 */
package com.misaza.reader.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.ImageListAdapter;

import java.util.List;

public class ImageListPopup extends PopupPanel
{
	public static final String ID = "ImageListPopup";
	
	public ImageListPopup(ReaderPopupService readerPopupService) 
	{
		super(ID, readerPopupService);
	}
	public ImageListPopup(String id, ReaderPopupService readerPopupService) {
		super(id, readerPopupService);
	}
	
	private ImageView ivBack111;
	private TextView tvTitle111;
	private GridView gvImage;
	
	private TextView tvEmpty;
	
	private List<Long> mList ;
	private ImageListAdapter mImageListAdapter;
	
	private View titleView;
	
	AndroidAppService androidAppService;
	@Override
	public void initUI(RelativeLayout relativeLayout) 
	{
		// Views are rebuilt only when none exist yet or they belong to another activity, so
		// repeated calls from the same activity reuse them.
		if(windowView == null || activity != windowView.getContext()){
			androidAppService = new AndroidAppService(activity);
			int menuLayout = R.layout.activity_image_list;
			LayoutInflater lf = activity.getLayoutInflater();
			// Inflating with relativeLayout as the root attaches the layout to it and returns that
			// root, so the lookups below search the whole container.
			View view = lf.inflate(menuLayout, relativeLayout);
			windowView = view.findViewById(R.id.llRoot1);
			
			tvTitle111 = (TextView) view.findViewById(R.id.tvTitle111);
			ivBack111 = (ImageView) view.findViewById(R.id.ivBack111);
			gvImage = (GridView) view.findViewById(R.id.gvImage);
			tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
			titleView = view.findViewById(R.id.imageListTitle);
			// Uses the same offscreen placement as hide(), so a newly built panel starts hidden
			// until show() is called.
			setPosition(-10000, -10000);
		}
	}

	@Override
	public void onClick(View view)
	{
		
	}

	@Override
	public void hide() 
	{
		
		setPosition(-10000, -10000);
		windowView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void show() 
	{
		setPosition(0, 0);
		windowView.setVisibility(View.VISIBLE);
		// Raises the panel above the other children of relativeLayout so it draws on top of them.
		relativeLayout.bringChildToFront(windowView);
	}

	@Override
	public void updateTheme()
	{
		ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
		titleView.setBackgroundColor(readerPageStyle.panelBackgroundDrawableName.rgb());
		
		// The back icon is resolved by resource name each time the theme changes, not from a fixed
		// drawable id.
		String backResourceName = this.readerPopupService.getResourceNameBySuffix("topbackhy");
		int backResoureceId =  this.androidAppService.getDrawableResource(backResourceName);
		ivBack111.setImageResource(backResoureceId);
		
		tvTitle111.setTextColor(readerPageStyle.panelTextColor.rgb());
		tvEmpty.setTextColor(readerPageStyle.panelTextColor.rgb());
		
		windowView.setBackgroundColor(readerPageStyle.backgroundColor.rgb());
	}

	public void showData() 
	{
		// The listener is set again on every call, and each new one replaces the last.
		ivBack111.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				hide();
			}
		});
		
		// Takes the shared list by reference, so the adapter sees the same list object the global
		// holds.
		mList = Global.mImageBlockIndexList;
		// Both null and empty lists lead to the empty-state branch.
		if(mList != null && mList.size() > 0)
		{
			gvImage.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
			mImageListAdapter = new ImageListAdapter(this.activity,mList);
			gvImage.setAdapter(mImageListAdapter);
			gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) 
				{
					// The cast requires the popup registered under "ImageShowPopup" to be an
					// ImageShowPopup. The grid index is passed on as is, so tapping the third cell
					// passes 2.
					ImageShowPopup imageShowPopup = (ImageShowPopup) readerPopupService.getPopupById("ImageShowPopup");
					imageShowPopup.showData(position,-1L);
					readerPopupService.showPopup("ImageShowPopup");
				}
			});
		}
		else 
		{
			gvImage.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}
}

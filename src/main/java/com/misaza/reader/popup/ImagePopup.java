/*
 * Shows a single book image in a panel. initUI inflates a layout and finds the panel and image
 * view ids by their resource names. setImage fetches the image bytes by number from the SDK image
 * manager, decodes them and shows the result. show and hide move the panel on and off screen, as
 * the other popups do.
 */
package com.misaza.reader.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.base.service.android.AndroidAppService;
import com.misaza.reader.service.text.struct.entity.ElementArea;

public class ImagePopup extends PopupPanel implements View.OnClickListener
{
	public static final String ID = "ImagePopup";
	public ImagePopup(ReaderPopupService readerPopupService){
		super(ID, readerPopupService);
	}
	
	public ElementArea elementArea;

	// control
	private int imageHY;
	private AndroidAppService androidAppService;
	@Override
	public void initUI(RelativeLayout relativeLayout) 
	{
		if(windowView == null || activity != windowView.getContext()){
			androidAppService = new AndroidAppService(activity);
			
			// The layout and ids are looked up by name at runtime through AndroidAppService, not
			// through generated R constants.
			int panel_menuLayout = androidAppService.getLayoutResource("hy_panel_image");
			LayoutInflater lf = activity.getLayoutInflater();		
			lf.inflate(panel_menuLayout, relativeLayout);
			
			int menu_panel = androidAppService.getIdResource("imagePreViewPanelHY");
			windowView = relativeLayout.findViewById(menu_panel); 
			
			// Only the id is kept; setImage finds the ImageView from windowView on each call.
			imageHY = androidAppService.getIdResource("imageHY");
			
			setPosition(-10000, -10000);

		}
	}

	/**
	 * Depends on initUI having set windowView and imageHY.
	 */
	public void setImage(long imageNumber)
	{
		byte[] data = readerDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
		
		ImageView imageView = (ImageView)windowView.findViewById(imageHY);
		// BitmapFactory returns null for bytes it cannot decode, and setImageBitmap(null) then
		// clears the view.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		imageView.setImageBitmap(bitmap);
	}
	
	@Override
	public void onClick(View view)
	{
		
	}
	
	@Override
	public void updateTheme() {
		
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
		relativeLayout.bringChildToFront(windowView);
	}
	
}

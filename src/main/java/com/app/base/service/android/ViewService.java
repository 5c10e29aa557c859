/*
 * Finds views by id under a root View, either a given View or an Activity's window decor view, and
 * attaches a click listener to each view it finds.
 */
package com.app.base.service.android;

import android.app.Activity;
import android.view.View;

/**
 * View
 * 
 */
public class ViewService extends AbstractAndroidService {
	
	private View view;
	
	public ViewService(Activity activity) {
		
		super(activity);
		
		View view = activity.getWindow().getDecorView();
		init(view);
	}
	
	public ViewService(View view) {
		init(view);
	}
	
	private void init(View view) {
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id, View.OnClickListener onClickListener) {
		
		// The cast is unchecked, so a wrong type fails where the caller assigns the result; a
		// missing id returns null with no listener set.
		T view = (T) this.view.findViewById(id);
		
		if(view != null) {
			view.setOnClickListener(onClickListener);
		}
		
		return view;
	}
}

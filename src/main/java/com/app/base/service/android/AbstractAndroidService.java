/*
 * Base class that keeps an Activity for subclasses; the no-argument constructor leaves it null.
 */
package com.app.base.service.android;

import android.app.Activity;

/**
 * 抽象基础Activity Service
 * 
 */
public class AbstractAndroidService {
	
	protected Activity activity;
	
	public AbstractAndroidService() {
		
	}
	
	public AbstractAndroidService(Activity activity) {
		this.activity = activity;
	}
}

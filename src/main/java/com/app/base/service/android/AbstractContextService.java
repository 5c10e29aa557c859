/*
 * Base class that keeps a Context for subclasses; the no-argument constructor leaves it null.
 */
package com.app.base.service.android;

import android.content.Context;

/**
 * 抽象基础Context Service
 * 
 */
public class AbstractContextService {
	
	protected Context context;
	
	public AbstractContextService() {
		
	}
	
	public AbstractContextService(Context context) {
		this.context = context;
	}
}

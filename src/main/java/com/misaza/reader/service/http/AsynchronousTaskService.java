/*
 * Runs HTTP POST requests off the caller's thread by wrapping each request in a Runnable and
 * submitting it to the executor given at construction. The overloads differ only in how results
 * come back: with no listener, with a ResultListener, or with a ResultListener plus a
 * ProgressListener. Listeners are adapted through HttpCallBack, so their calls happen on an
 * executor thread.
 */
package com.misaza.reader.service.http;

import com.app.base.service.business.BusinessAspectListener;
import com.app.base.service.business.TaskService;
import com.java.common.http.HttpService;
import com.java.common.http.Parameter;
import com.java.common.http.ProgressListener;
import com.java.common.http.ResultListener;

import java.util.concurrent.ExecutorService;

public class AsynchronousTaskService implements TaskService {
	/**
	 * May be null; every execute overload then skips submission, so the request is never sent and
	 * no listener is called.
	 */
	ExecutorService executorService;

	
	public AsynchronousTaskService(ExecutorService executorService) {
		super();
		this.executorService = executorService;
	}

	
	public void execute() {

	}

	public void execute(final Parameter parameter, BusinessAspectListener businessAspectListener) {

		Runnable runnable =  new Runnable() {

			@Override
			public void run() {
				HttpService httpService = new HttpService() ;
				httpService.loadDataByHttPost(parameter);
				
			}};
			
			// The Future returned by submit is discarded, so an exception thrown inside run is
			// held there and reaches no caller.
			if(executorService != null) executorService.submit(runnable);
		
	}

	public void execute(final Parameter parameter, final  ResultListener resultListener,
			BusinessAspectListener businessAspectListener) {

		Runnable runnable =  new Runnable() {

			@Override
			public void run() {
				HttpCallBack httpCallBack = new HttpCallBack(resultListener) ;
		
				HttpService httpService = new HttpService() ;
				httpService.loadDataByHttPost(parameter, httpCallBack);
				
			}};
			
			if(executorService != null) executorService.submit(runnable);
			
	}

	public void execute(final Parameter parameter, final ResultListener resultListener, final ProgressListener progressListener,
			BusinessAspectListener businessAspectListener) {
		
		Runnable runnable =  new Runnable() {

			@Override
			public void run() {
				HttpCallBack httpCallBack = new HttpCallBack(resultListener,progressListener) ;
		
				HttpService httpService = new HttpService() ;
				httpService.loadDataByHttPost(parameter, httpCallBack);
				
			}
			
		};
		if(executorService != null) executorService.submit(runnable);

	}

}

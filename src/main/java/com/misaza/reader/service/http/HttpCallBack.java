/*
 * Adapts the HTTP library's connection lifecycle callbacks to the reader's ResultListener and
 * ProgressListener. Failures at connect, open or read all go through sendFailResult. Progress
 * events go only to the ProgressListener, and a successful read hands the bytes to the
 * ResultListener.
 */
package com.misaza.reader.service.http;

import com.java.common.http.HttpConnectionResult;
import com.java.common.http.ProgressListener;
import com.java.common.http.ResultListener;

public  class HttpCallBack   implements com.java.common.http.HttpCallBack {

	private ResultListener resultListener;
	private ProgressListener progressListener;
	
	
	/**
	 * Leaves progressListener null, so every progress notification is skipped and only success and
	 * failure reach the caller.
	 */
	public HttpCallBack(ResultListener resultListener) {
		super();
		this.resultListener = resultListener;
	}
	
	
	public HttpCallBack(ResultListener resultListener, ProgressListener progressListener) {
		super();
		this.resultListener = resultListener;
		this.progressListener = progressListener;
	}


	
	/**
	 * 连接失败
	 */
	public void onConnectionFail(HttpConnectionResult connectionResult) {
		sendFailResult(connectionResult);
	}

	
	/**
	 * 连接成功
	 */
	public void onConnectionSuccess() {
	
		if(progressListener != null)
			progressListener.onConnectionSuccess();
	}

	
	/**
	 * 打开连接失败
	 */
	public void onOpenConnectionFail(HttpConnectionResult connectionResult) {
		sendFailResult(connectionResult);

	}

	
	/**
	 * 打开连接成功
	 */
	public void onOpenConnectionSuccess() {
		
		if(progressListener != null)
			progressListener.onOpenConnectionSuccess();
	}

	
	/**
	 * 读取内容失败
	 */
	public void onReadContentFail(HttpConnectionResult connectionResult) {
		sendFailResult(connectionResult);

	}

	
	/**
	 * 读取内容百分比
	 */
	public void onReadContentPercentage(int percentage) {
		
		if(progressListener != null)
			progressListener.onReadContentPercentage(percentage);
	}

	
	
	/**
	 * 读取内容成功
	 */
	public void onReadContentSuccess(byte[] content) {
		
		// The result is delivered first and progress completion second, so a progress observer
		// sees the read end only after the content was handed over.
		if(resultListener != null)
			resultListener.OnSuccess(content);
		
		if(progressListener != null)
			progressListener.onReadContentSuccess();

	}

	
	/**
	 * 开始读取内容
	 */
	public void onStartReadContent() {
		
		if(progressListener != null)
			progressListener.onStartReadContent();

	}
	
	
	/**
	 * Both listeners are optional, and a failure event that carries a null connectionResult
	 * reaches neither of them.
	 */
	private void sendFailResult(HttpConnectionResult connectionResult){
		
		if(resultListener != null && connectionResult != null)
			resultListener.OnFail(connectionResult);
		
		if(progressListener != null && connectionResult != null)
			progressListener.onFail(connectionResult);
		
	}

}

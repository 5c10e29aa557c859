/*
 * Adapts HttpCallBack events to two optional listeners: the ResultListener hears only the final
 * outcome (body bytes or a failure), while the ProgressListener hears every stage. Connection,
 * open and read failures all go through one shared path, so listeners can tell them apart only by
 * the contents of the result.
 */
package com.java.common.http;

public class DefaultHttpCallBack implements HttpCallBack {
	
	private ResultListener resultListener;
	private ProgressListener progressListener;
	
	public DefaultHttpCallBack(ResultListener resultListener){
		this.resultListener = resultListener;
	}

	public DefaultHttpCallBack(ResultListener resultListener,ProgressListener progressListener){
		this.resultListener = resultListener;
		this.progressListener = progressListener;
	}
	
	/**
	 * A null result is dropped for both listeners, so in that case no failure is reported at all.
	 */
	private void sendFailResult(HttpConnectionResult result){
		if(resultListener != null && result != null){
			resultListener.OnFail(result);
		}
		if(progressListener != null && result != null){
			progressListener.onFail(result);
		}
	}
	
	@Override
	public void onConnectionFail(HttpConnectionResult result) {
		sendFailResult(result);
	}
	
	@Override
	public void onConnectionSuccess() {
		if(progressListener != null){
			progressListener.onConnectionSuccess();
		}
	}
	
	@Override
	public void onOpenConnectionFail(HttpConnectionResult result) {
		sendFailResult(result);
	}
	
	@Override
	public void onOpenConnectionSuccess() {
		if(progressListener != null){
			progressListener.onOpenConnectionSuccess();
		}
	}
	
	@Override
	public void onReadContentFail(HttpConnectionResult result) {
		sendFailResult(result);
	}
	
	@Override
	public void onReadContentPercentage(int percentage) {
		if(progressListener != null){
			progressListener.onReadContentPercentage(percentage);
		}
	}
	
	/**
	 * The result listener receives the bytes before the progress listener is told that reading
	 * finished.
	 */
	@Override
	public void onReadContentSuccess(byte[] result) {
		if(resultListener != null){
			resultListener.OnSuccess(result);
		}
		if(progressListener != null){
			progressListener.onReadContentSuccess();
		}
	}

	@Override
	public void onStartReadContent() {
		if(progressListener != null){
			progressListener.onStartReadContent();
		}
	}
	
}

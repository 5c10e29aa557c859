package com.java.common.http;

/**
 * Stages of one HTTP request, as HttpURLConnectionService reports them. Failures carry the
 * status code and message of the stage that failed.
 */
public interface HttpCallBack {

	void onConnectionFail(HttpConnectionResult result);

	void onConnectionSuccess();

	void onOpenConnectionFail(HttpConnectionResult result);

	void onOpenConnectionSuccess();

	void onReadContentFail(HttpConnectionResult result);

	void onReadContentPercentage(int percentage);

	void onReadContentSuccess(byte[] result);

	void onStartReadContent();
}

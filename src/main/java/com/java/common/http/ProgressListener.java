package com.java.common.http;

/**
 * Every stage of a request, for progress display.
 */
public interface ProgressListener {

	void onFail(HttpConnectionResult result);

	void onConnectionSuccess();

	void onOpenConnectionSuccess();

	void onStartReadContent();

	void onReadContentPercentage(int percentage);

	void onReadContentSuccess();
}

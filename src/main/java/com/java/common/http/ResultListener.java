package com.java.common.http;

/**
 * Final outcome of a request: the whole body, or the failure.
 */
public interface ResultListener {

	void OnSuccess(byte[] result);

	void OnFail(HttpConnectionResult result);
}

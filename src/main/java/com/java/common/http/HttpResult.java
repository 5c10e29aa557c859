package com.java.common.http;

/**
 * Answer of HttpConnectionService: one of its status codes, and the body or the error text.
 */
public class HttpResult {

	public int status;

	public String message;

	public HttpResult(int status, String message) {
		this.status = status;
		this.message = message;
	}
}

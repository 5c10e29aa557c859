package com.app.base.service.business;

/**
 * 业务错误. errorType tells where it came from: TYPE_HTTP (errorCode is the transport's status
 * code) or TYPE_DATA (the answer could not be read as the expected JSON).
 */
public class Error {

	public static final int TYPE_HTTP = 1;

	public static final int TYPE_DATA = 2;

	public int errorCode;

	public int errorType;

	public String message;

	public Error(int errorCode, int errorType, String message) {
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.message = message;
	}
}

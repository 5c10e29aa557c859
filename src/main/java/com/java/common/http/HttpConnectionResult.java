package com.java.common.http;

/**
 * A failed request: the stage's status code and the error text.
 */
public class HttpConnectionResult {

	public int statusCode;

	public String message;
}

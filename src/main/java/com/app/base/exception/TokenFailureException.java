/*
 * Checked exception signalling an invalid token, created with or without a detail message.
 */
package com.app.base.exception;

/**
 * 
 * Token失效异常
 * 
 */

public class TokenFailureException extends Exception {

	private static final long serialVersionUID = 8381669544579295490L;

	public TokenFailureException() {
		
	}
	
	public TokenFailureException(String detailMessage) {
		super(detailMessage);
	}
}

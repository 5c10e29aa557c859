/*
 * Checked exception for application errors, created with or without a detail message.
 */
package com.app.base.exception;

/**
 * 
 * 收集App错误
 * 
 */

public class AppException extends Exception {

	private static final long serialVersionUID = 8381669544579295490L;

	public AppException() {
		
	}
	
	public AppException(String detailMessage) {
		super(detailMessage);
	}
}

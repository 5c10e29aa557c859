/*
 * Checked exception for login failures, created with or without a detail message.
 */
package com.app.base.exception;

/**
 * Login Exception
 * 
 */

public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException() {
		
	}
	
	public LoginException(String detailMessage) {
		super(detailMessage);
	}
}

/*
 * Checked exception for an unavailable network; it always needs a detail message.
 */
package com.app.base.exception;

/**
 * Network Exception
 * 
 */

public class NetworkUnAvailableException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public NetworkUnAvailableException(String detailMessage) {
		super(detailMessage);
	}
}

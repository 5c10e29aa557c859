/*
 * Checked exception for device errors, created with or without a detail message.
 */
package com.app.base.exception;

/**
 * Device Exception
 * 
 */

public class DeviceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DeviceException() {
		
	}
	
	public DeviceException(String detailMessage) {
		super(detailMessage);
	}
}

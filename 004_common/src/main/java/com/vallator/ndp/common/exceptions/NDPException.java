/*
 * Checked base exception that can carry an optional integer error code beside a message or a
 * cause; subclasses set errorCode directly.
 */
package com.vallator.ndp.common.exceptions;

public class NDPException extends Exception {

	/**
	 * Stays null when a constructor without an error code is used.
	 */
	protected Integer errorCode;

	public NDPException() {
		super();		
	}

	public NDPException(Integer errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public NDPException(String message) {
		super(message);
	}

	public NDPException(String message, Exception cause) {
		super(message, cause);
	}

	public NDPException(Integer errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public NDPException(Integer errorCode, Exception cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

}

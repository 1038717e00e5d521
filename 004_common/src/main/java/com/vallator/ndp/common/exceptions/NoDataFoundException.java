/*
 * Checked exception carrying an error code and a message, with no cause.
 */
package com.vallator.ndp.common.exceptions;

public class NoDataFoundException extends NDPException {

	public NoDataFoundException(Integer errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

}

/*
 * Exception holding an error code and a cause, plus a reason string that only the setter fills.
 */
package com.vallator.ndp.common.exceptions;

public class NDPTokenException extends NDPException {

	private String reason;

	public NDPTokenException(Integer errorCode, Exception cause) {
		super(errorCode, cause);
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	

}

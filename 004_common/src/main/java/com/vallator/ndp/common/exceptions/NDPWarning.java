/*
 * Checked exception pairing an error code with a message.
 */
package com.vallator.ndp.common.exceptions;

public class NDPWarning extends NDPException {
    
    public NDPWarning(Integer errorCode, String message) {
    	super(message);
    	this.errorCode = errorCode;
    }

}

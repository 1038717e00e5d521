package com.vallator.ndp.smsSender.exceptions;

/** An SMS that may not be sent as it is: answered with responseCode; errorCode is the B2bCodes warning behind it. */
public class SmsValidationException extends Exception {

    private final Integer responseCode;
    private final Integer errorCode;
    private final String responeMessage;

    public SmsValidationException(Integer responseCode, Integer errorCode, String responeMessage) {
        super(responeMessage);
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.responeMessage = responeMessage;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getResponeMessage() {
        return responeMessage;
    }
}

package com.vallator.ndp.smsSender.exceptions;

/** A request refused before it reaches the controller (e.g. bad credentials); answered with its code. */
public class ResponseException extends Exception {

    private final Integer responseCode;
    private final String responseMessage;

    public ResponseException(int responseCode, String responseMessage) {
        super(responseMessage);
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}

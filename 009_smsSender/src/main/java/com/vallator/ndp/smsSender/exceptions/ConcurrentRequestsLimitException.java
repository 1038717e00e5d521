package com.vallator.ndp.smsSender.exceptions;

/** More requests at once than maximum-concurrent-requests; answered with -7. */
public class ConcurrentRequestsLimitException extends Exception {

    public ConcurrentRequestsLimitException(String responseMessage) {
        super(responseMessage);
    }

    public String getResponseMessage() {
        return getMessage();
    }
}

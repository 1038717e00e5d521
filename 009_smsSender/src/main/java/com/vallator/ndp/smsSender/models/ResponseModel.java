/*
 * Carries the outcome of one SMS request: its identifier, a response code and message, and the
 * SMSC response code together with the SMSC account that was used. It is a Spring component with
 * no scope shown, so the container's default singleton scope applies. Values set on the bean are
 * then shared by every class that is injected with it.
 */
package com.vallator.ndp.smsSender.models;

import org.springframework.stereotype.Component;

@Component
public class ResponseModel {

    private String requestId;
    private Integer responseCode;
    private String responseMessage;

    private Integer smscResponseCode;
    private String usedSmscAccountId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    /**
     * The parameter spelling differs, but the value goes into responseCode.
     */
    public void setResponseCode(Integer respnseCode) {
        this.responseCode = respnseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responeMessage) {
        this.responseMessage = responeMessage;
    }

    public Integer getSmscResponseCode() {
        return smscResponseCode;
    }

    public void setSmscResponseCode(Integer smscResponseCode) {
        this.smscResponseCode = smscResponseCode;
    }

    public String getUsedSmscAccountId() {
        return usedSmscAccountId;
    }

    public void setUsedSmscAccountId(String usedSmscAccountId) {
        this.usedSmscAccountId = usedSmscAccountId;
    }

    @Override
    public String toString() {
        // Joins the fields by plain string concatenation, so any unset field prints as null.
        return "ResponseModel{" + "requestId=" + requestId + ", responseCode=" + responseCode + ", responseMessage=" + responseMessage + ", smscResponseCode=" + smscResponseCode + ", usedSmscAccountId=" + usedSmscAccountId + '}';
    }
}

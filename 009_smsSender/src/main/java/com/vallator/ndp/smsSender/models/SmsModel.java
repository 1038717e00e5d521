/*
 * Adds to the broker's Sms the web-service data of one send: the request id, the caller's IP and
 * extra parameter, and the outcome fields (SMSC account used, response codes, error message). Each
 * field is a plain field without synchronization, with a getter and a setter, and stays null until
 * its setter is called.
 */
package com.vallator.ndp.smsSender.models;

import com.vallator.smsbroker.model.Sms;

/**
 * One SMS of a SendSms request on its way through the engine; the HTTP thread waits on it until a handler sets its
 * result and notifies it.
 */
public class SmsModel extends Sms {

    private String requestId;
    private String sourceIp;
    private String extraParameter;
    private String usedSmscAccountId;
    private Integer responseCode;
    private Integer SMSCResponseCode;
    private String errorMessage;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getExtraParameter() {
        return extraParameter;
    }

    public void setExtraParameter(String extraParameter) {
        this.extraParameter = extraParameter;
    }

    public String getUsedSmscAccountId() {
        return usedSmscAccountId;
    }

    public void setUsedSmscAccountId(String usedSmscAccountId) {
        this.usedSmscAccountId = usedSmscAccountId;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Under JavaBeans naming this property is SMSCResponseCode, not sMSCResponseCode, because a
     * name whose first two letters are capitals is not decapitalized.
     */
    public Integer getSMSCResponseCode() {
        return SMSCResponseCode;
    }

    public void setSMSCResponseCode(Integer SMSCResponseCode) {
        this.SMSCResponseCode = SMSCResponseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

/*
 * Log record for one SMS. It holds the request id, a timestamp, the sender and receiver, the
 * message text, two message ids, a status, the SMSC response code and account, the source IP, a
 * failure reason and an extra parameter. The status is reached through two accessor pairs,
 * getMessageStatus/setMessageStatus and getSmsStatus/setSmsStatus. Both pairs read and write the
 * same field, so a value set under one name is seen under the other. All fields are references and
 * stay null until set.
 */
package com.vallator.ndp.smsSender.models;

import java.sql.Timestamp;

public class SmsLogModel {

    private String requestId;
    /**
     * java.sql.Timestamp is the JDBC timestamp type and keeps nanosecond precision.
     */
    private Timestamp time;
    private String sender;
    private String receiver;
    /**
     * Capitalised name kept as is; this one field backs both the messageStatus and smsStatus
     * accessors.
     */
    private Integer SmsStatus;      // message status
    private Integer smscResponseCode; // error code from smsc
    private String smscAccountId;
    private String smstext;
    /**
     * Kept separate from smscMsgId, which holds the id returned by the SMSC.
     */
    private String msgId;
    private String smscMsgId;       // ID received from the SMSC
    private String sourceIp;
    private String failureReason;
    private String extraParameter;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Timestamp getTime() {
        return time;
    }

    public void setTime(Timestamp time) {
        this.time = time;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Returns the same field as getSmsStatus.
     */
    public Integer getMessageStatus() {
        return SmsStatus;
    }

    /**
     * Writes the field that setSmsStatus also writes, so whichever of the two is called last wins.
     * For example, setMessageStatus(1) followed by setSmsStatus(2) makes both getters return 2.
     */
    public void setMessageStatus(Integer SmsStatus) {
        this.SmsStatus = SmsStatus;
    }

    public Integer getSmscResponseCode() {
        return smscResponseCode;
    }

    public void setSmscResponseCode(Integer smscResponseCode) {
        this.smscResponseCode = smscResponseCode;
    }

    public String getSmscAccountId() {
        return smscAccountId;
    }

    public void setSmscAccountId(String smscAccountId) {
        this.smscAccountId = smscAccountId;
    }

    public Integer getSmsStatus() {
        return SmsStatus;
    }

    /**
     * Same field as setMessageStatus.
     */
    public void setSmsStatus(Integer SmsStatus) {
        this.SmsStatus = SmsStatus;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSmstext() {
        return smstext;
    }

    public void setSmstext(String smstext) {
        this.smstext = smstext;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSmscMsgId() {
        return smscMsgId;
    }

    public void setSmscMsgId(String smscMsgId) {
        this.smscMsgId = smscMsgId;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getExtraParameter() {
        return extraParameter;
    }

    public void setExtraParameter(String extraParameter) {
        this.extraParameter = extraParameter;
    }

}

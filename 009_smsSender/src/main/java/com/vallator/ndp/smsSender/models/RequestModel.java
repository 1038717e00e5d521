/*
 * Mutable holder for the body of a send request, filled through its setters: the account's
 * username and password, the SMS to send and an optional extra parameter. Username and password
 * have setters but no getters, so once set they cannot be read back through this class.
 */
package com.vallator.ndp.smsSender.models;

/** The body of a SendSms (or logsms) request. */
public class RequestModel {

    private String username;
    private String password;
    private SmsRequest sms;
    private String extraParameter;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public SmsRequest getSms() {
        return sms;
    }

    public void setSms(SmsRequest sms) {
        this.sms = sms;
    }

    public String getExtraParameter() {
        return extraParameter;
    }

    public void setExtraParameter(String extraParameter) {
        this.extraParameter = extraParameter;
    }

    /**
     * The password is left out, so printing or logging a request does not show it. The SMS part,
     * with receiver and message text, is printed in full through SmsRequest.toString, and a
     * missing SMS prints as null.
     */
    @Override
    public String toString() {
        return "RequestModel{username=" + username + ", sms=" + sms + ", extraParameter=" + extraParameter + "}";
    }

    /** The SMS of a request. */
    public static class SmsRequest {

        private String senderName;
        private String reciever;
        private String text;

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getReciever() {
            return reciever;
        }

        public void setReciever(String reciever) {
            this.reciever = reciever;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "{senderName=" + senderName + ", reciever=" + reciever + ", text=" + text + "}";
        }
    }
}

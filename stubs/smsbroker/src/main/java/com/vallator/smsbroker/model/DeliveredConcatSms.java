// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

/** One delivery receipt of a submitted part, as SmsHistoryFacade.updateConcatSms writes it. */
public class DeliveredConcatSms {

    private final String smscMsgId;
    private final String accountId;
    private final String msgId;
    private final String campaignId;
    private final String state;
    private final String errorCode;

    /** msgId and campaignId are null when the engine no longer knows the sent SMS. */
    public DeliveredConcatSms(String smscMsgId, String accountId, String msgId, String campaignId, String state, String errorCode) {
        this.smscMsgId = smscMsgId;
        this.accountId = accountId;
        this.msgId = msgId;
        this.campaignId = campaignId;
        this.state = state;
        this.errorCode = errorCode;
    }

    public String getSmscMsgId() {
        return smscMsgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getState() {
        return state;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

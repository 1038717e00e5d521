// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** One SMS as queued (JSON) and sent. */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractSms {

    private String msgId;
    private String senderName;
    private String receiver;
    private String smsText;
    private String smsLanguage;
    private Integer campaignId;
    private Integer originatorType;
    private Boolean requiresDeliveryReceipt;
    private Boolean replaceIfPresent;
    private int status;
    private String description;
    private Integer concatenationsCount;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public String getSmsLanguage() {
        return smsLanguage;
    }

    public void setSmsLanguage(String smsLanguage) {
        this.smsLanguage = smsLanguage;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    /** 1: the sender is an international number; otherwise an alphanumeric sender name. */
    public Integer getOriginatorType() {
        return originatorType;
    }

    public void setOriginatorType(Integer originatorType) {
        this.originatorType = originatorType;
    }

    public Boolean getRequiresDeliveryReceipt() {
        return requiresDeliveryReceipt;
    }

    public void setRequiresDeliveryReceipt(Boolean requiresDeliveryReceipt) {
        this.requiresDeliveryReceipt = requiresDeliveryReceipt;
    }

    public Boolean getReplaceIfPresent() {
        return replaceIfPresent;
    }

    public void setReplaceIfPresent(Boolean replaceIfPresent) {
        this.replaceIfPresent = replaceIfPresent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getConcatenationsCount() {
        return concatenationsCount;
    }

    public void setConcatenationsCount(Integer concatenationsCount) {
        this.concatenationsCount = concatenationsCount;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{msgId=" + msgId + ", senderName=" + senderName + ", receiver=" + receiver
                + ", campaignId=" + campaignId + ", smsLanguage=" + smsLanguage + ", status=" + status
                + ", concatenationsCount=" + concatenationsCount + ", description=" + description + "}";
    }
}

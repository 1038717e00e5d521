// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;

/** One submitted part of an SMS, as SmsHistoryFacade.insertConcatSms writes it. */
public class SentConcatSms {

    private final SubmitSm submitSm;
    private final SubmitSmResp submitSmResp;
    private final String sessionName;
    private final String campaignId;
    private final int pduNumber;
    private final String msgId;
    private final int totalPdus;

    public SentConcatSms(SubmitSm submitSm, SubmitSmResp submitSmResp, String sessionName, String campaignId,
                         int pduNumber, String msgId, int totalPdus) {
        this.submitSm = submitSm;
        this.submitSmResp = submitSmResp;
        this.sessionName = sessionName;
        this.campaignId = campaignId;
        this.pduNumber = pduNumber;
        this.msgId = msgId;
        this.totalPdus = totalPdus;
    }

    public SubmitSm getSubmitSm() {
        return submitSm;
    }

    public SubmitSmResp getSubmitSmResp() {
        return submitSmResp;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public int getPduNumber() {
        return pduNumber;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getTotalPdus() {
        return totalPdus;
    }
}

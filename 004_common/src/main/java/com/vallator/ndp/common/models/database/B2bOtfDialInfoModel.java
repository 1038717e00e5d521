/*
 * Extends MsisdnParamModel with a campaign id, a process id and a sender name; the last two have
 * the same types as the fields of AdmProcessInfoModel. The constructors pass msisdn and parameters
 * to the parent and store the rest here.
 */
package com.vallator.ndp.common.models.database;

import java.math.BigDecimal;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class B2bOtfDialInfoModel extends MsisdnParamModel {
    private Integer campaignId;
    private BigDecimal processId;
    private String senderName;

    /**
     * Leaves all three fields of this class null, for callers that fill the bean through setters.
     */
    public B2bOtfDialInfoModel() {
        super();
    }

    /**
     * The four-argument form leaves senderName null. Use setSenderName or the five-argument
     * constructor when a sender is needed.
     */
    public B2bOtfDialInfoModel(Integer campaignId, String msisdn, String parameters, BigDecimal processId) {
        super(msisdn, parameters);
        this.campaignId = campaignId;
        this.processId = processId;
    }

    public B2bOtfDialInfoModel(Integer campaignId, String msisdn, String parameters, BigDecimal processId,
                               String senderName) {
        super(msisdn, parameters);
        this.campaignId = campaignId;
        this.processId = processId;
        this.senderName = senderName;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public BigDecimal getProcessId() {
        return processId;
    }

    public void setProcessId(BigDecimal processId) {
        this.processId = processId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {

        this.senderName = senderName;
    }
}

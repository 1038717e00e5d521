/*
 * Extends the broker's Sms message with entity, application profile and process identifiers, which
 * Replacer copies from the campaign and the dial before the message is enqueued.
 */
package com.vallator.ndp.campaignhandler.model;

import com.vallator.smsbroker.model.Sms;

import java.math.BigDecimal;

public class HSmsModel extends Sms {
    private Integer entityId;
    private Integer appProfileId;
    private BigDecimal processId;
    
    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public Integer getAppProfileId() {
        return appProfileId;
    }

    public void setAppProfileId(Integer appProfileId) {
        this.appProfileId = appProfileId;
    }

    public BigDecimal getProcessId() {
        return processId;
    }

    public void setProcessId(BigDecimal processId) {
        this.processId = processId;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("HSmsModel{");
        sb.append("entityId=").append(entityId);
        sb.append(", appProfileId=").append(appProfileId);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Pairs a process id with a sender name. The id is kept as BigDecimal, which holds
 * arbitrary-precision decimals without rounding. Both fields start null, and the prototype scope
 * gives each context lookup its own instance.
 */
package com.vallator.ndp.common.models.database;

import java.math.BigDecimal;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AdmProcessInfoModel {
    private BigDecimal processId;
    private String senderName;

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

/*
 * Holder for one SMSC server row, filled through four setters and exposing no getters; id and
 * isPrimary are BigDecimal, so the primary flag is a number rather than a boolean.
 */
package com.vallator.ndp.smppadapter.db.model;

import java.math.BigDecimal;

/**
 * A row of ADM_SMSC_SERVERS.
 */
public class SmscServer {

    private BigDecimal id;

    private String url;

    private String appId;

    private BigDecimal isPrimary;

    public void setId(BigDecimal id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIsPrimary(BigDecimal isPrimary) {
        this.isPrimary = isPrimary;
    }
}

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

    public BigDecimal getId() {
        return id;
    }

    public void setId(BigDecimal id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public BigDecimal getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(BigDecimal isPrimary) {
        this.isPrimary = isPrimary;
    }
}

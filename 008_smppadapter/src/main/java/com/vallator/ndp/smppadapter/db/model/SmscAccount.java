/*
 * Mutable holder for one SMSC account's connection and login data: address, port, credentials,
 * system type, app profile and session limit. accountId is a BigDecimal while the other numbers
 * are Integer, so comparing ids with equals also compares scale; compareTo ignores it. Every field
 * starts null.
 */
package com.vallator.ndp.smppadapter.db.model;

import java.math.BigDecimal;

/**
 * A row of ADM_SMSC_ACCOUNT joined with its app profile's NUMBER_OF_SESSIONS (maxNumberOfSessions).
 */
public class SmscAccount {

    private BigDecimal accountId;

    private String name;

    private String userName;

    private String password;

    private Integer appProfileId;

    private String ip;

    private Integer port;

    /**
     * Passed through unchanged, with no check on its length or content.
     */
    private String systemType;

    /**
     * An Integer, so it is null when no value was set; callers must check it before unboxing.
     */
    private Integer maxNumberOfSessions;

    public BigDecimal getAccountId() {
        return accountId;
    }

    public void setAccountId(BigDecimal accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getAppProfileId() {
        return appProfileId;
    }

    public void setAppProfileId(Integer appProfileId) {
        this.appProfileId = appProfileId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public Integer getMaxNumberOfSessions() {
        return maxNumberOfSessions;
    }

    public void setMaxNumberOfSessions(Integer maxNumberOfSessions) {
        this.maxNumberOfSessions = maxNumberOfSessions;
    }
}

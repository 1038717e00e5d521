/*
 * Plain mutable bean for one SMSC account: where to connect (IP as text and a port), the login
 * values (system id, password, system type) and the per-account limits on session count and rate.
 * Nothing is validated here, so every value, null included, is stored as given. toString is not
 * overridden, so printing an instance shows only its class and hash code, not the password.
 */
package com.vallator.ndp.smsSender.models;

/** A row of ADM_SMSC_ACCOUNTS_IMMEDIATE: an SMSC account the SendSms requests go out through. */
public class SMSCAccountModel {

    private String id;
    private String smscIp;
    private Integer smscPort;
    private String systemId;
    private String password;
    private String systemType;
    /**
     * The limits are boxed Integers and stay null when unset; unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer maxNumberOfSessions;
    private Integer maxRate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmscIp() {
        return smscIp;
    }

    public void setSmscIp(String smscIp) {
        this.smscIp = smscIp;
    }

    public Integer getSmscPort() {
        return smscPort;
    }

    public void setSmscPort(Integer smscPort) {
        this.smscPort = smscPort;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public Integer getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(Integer maxRate) {
        this.maxRate = maxRate;
    }
}

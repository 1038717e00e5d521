/*
 * Mutable bean for one SMSC account. It holds the connection details (ip, port, userName,
 * password, systemType), the owning entity and the creator, and the app profile both as an id and
 * as a name.
 */
package com.vallator.ndp.b2b.model;

import java.sql.Timestamp;

/**
 * An ADM_SMSC_ACCOUNT row (with its app profile name).
 */
public class SmscAccountModel {

    private Integer accountId;
    private String userName;
    /**
     * The password is held as a plain string and returned unchanged by its getter.
     */
    private String password;
    /**
     * appProfileId and appProfileName are independent fields; setting one does not update the
     * other.
     */
    private Integer appProfileId;
    private String appProfileName;
    /**
     * ip and port are stored without checks; port is an Integer and may be null.
     */
    private String ip;
    private Integer port;
    private String name;
    /**
     * Despite its name, statusId is a primitive boolean: it defaults to false and its getter is
     * isStatusId.
     */
    private boolean statusId;
    private Integer createdBy;
    private Integer entityId;
    /**
     * creationDate is a java.sql.Timestamp, the type JDBC timestamp columns read into.
     */
    private Timestamp creationDate;
    private String systemType;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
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

    public String getAppProfileName() {
        return appProfileName;
    }

    public void setAppProfileName(String appProfileName) {
        this.appProfileName = appProfileName;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStatusId() {
        return statusId;
    }

    public void setStatusId(boolean statusId) {
        this.statusId = statusId;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

}

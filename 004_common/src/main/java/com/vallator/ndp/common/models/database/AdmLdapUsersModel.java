/*
 * Mutable holder for an LDAP user's id, user name and MSISDN; setters store values as given, with
 * no validation, so any field may be null.
 */
package com.vallator.ndp.common.models.database;

public class AdmLdapUsersModel {
    private Integer id;
    private String userName;
    private String msisdn;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}

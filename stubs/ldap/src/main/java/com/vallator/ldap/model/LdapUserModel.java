package com.vallator.ldap.model;

/**
 * Stand-in for the user model of the maker's LDAP library (com.vallator.ldap): a directory user as the portal reads it.
 */
public class LdapUserModel {

    private String NTAccount;

    public String getNTAccount() {
        return NTAccount;
    }

    public void setNTAccount(String NTAccount) {
        this.NTAccount = NTAccount;
    }
}

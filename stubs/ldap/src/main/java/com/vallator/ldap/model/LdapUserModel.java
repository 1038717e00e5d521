package com.vallator.ldap.model;

/**
 * Stand-in for the user model of the maker's LDAP library (com.vallator.ldap): a directory user as the portal reads it.
 */
public class LdapUserModel {

    private String NTAccount;
    private String displayName;
    private String email;

    public String getNTAccount() {
        return NTAccount;
    }

    public void setNTAccount(String NTAccount) {
        this.NTAccount = NTAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

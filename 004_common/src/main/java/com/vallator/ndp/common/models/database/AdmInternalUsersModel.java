/*
 * Mutable holder for an internal user's username, MSISDN and email, with plain getters and setters
 * and no checks, so any field may be null.
 */
package com.vallator.ndp.common.models.database;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes the container return a new instance on each lookup, so holders are not
 * shared.
 */
@Component
@Scope("prototype")
public class AdmInternalUsersModel {
    private String username;
    private String msisdn;
    private String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

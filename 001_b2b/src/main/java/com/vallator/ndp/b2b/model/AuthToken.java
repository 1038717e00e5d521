package com.vallator.ndp.b2b.model;

import com.vallator.ndp.common.models.AuthenticatedUser;

/**
 * Login answer: the JWT and the logged-in user with its menu and privileges.
 */
public class AuthToken {

    public AuthToken(String token, AuthenticatedUser user) {
        this.token = token;
        this.user = user;
    }

    private String token;
    private AuthenticatedUser user;

    public String getToken() {
        return token;
    }

    public AuthenticatedUser getUser() {
        return user;
    }

}

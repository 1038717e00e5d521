/*
 * Immutable pairing of a user name and a password with value equality: two instances are equal and
 * hash alike exactly when both fields are equal, nulls included, so instances can serve as map or
 * set keys.
 */
package com.vallator.ndp.smsSender.models;

import java.util.Objects;

/** A user name with the password it was authenticated with. */
public class UserCredentials {

    private final String username;
    private final String password;

    public UserCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserCredentials)) {
            return false;
        }
        UserCredentials that = (UserCredentials) other;
        return Objects.equals(username, that.username) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password);
    }
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import java.util.Objects;

public class SmscAccount {

    private final String id;
    private final String systemId;
    private final String password;

    /** name is accepted and not used. */
    public SmscAccount(String id, String name, String systemId, String password) {
        this.id = id;
        this.systemId = systemId;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getPassword() {
        return password;
    }

    boolean sameLogin(SmscAccount other) {
        return Objects.equals(systemId, other.systemId) && Objects.equals(password, other.password);
    }
}

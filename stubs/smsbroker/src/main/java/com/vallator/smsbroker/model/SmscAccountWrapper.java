// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import java.util.Objects;

/** One SMSC account on one SMSC server; its sessions are named "<accountId>-<serverId>-<n>". */
public class SmscAccountWrapper {

    private final SmscAccount account;
    private final SmscServer server;
    private final long submitTimeout;
    private final Integer maximumNumberOfSessions;
    private final Integer maxRate;

    /** @param submitTimeout ms to wait for each submit_sm_resp */
    public SmscAccountWrapper(SmscAccount account, SmscServer server, long submitTimeout, Integer maxSessions) {
        this(account, server, submitTimeout, maxSessions, null);
    }

    public SmscAccountWrapper(SmscAccount account, SmscServer server, long submitTimeout, Integer maxSessions, Integer maxRate) {
        this.account = account;
        this.server = server;
        this.submitTimeout = submitTimeout;
        this.maximumNumberOfSessions = maxSessions;
        this.maxRate = maxRate;
    }

    public String getId() {
        return account.getId() + "-" + server.getId();
    }

    public SmscAccount getAccount() {
        return account;
    }

    public SmscServer getServer() {
        return server;
    }

    public long getSubmitTimeout() {
        return submitTimeout;
    }

    public Integer getMaximumNumberOfSessions() {
        return maximumNumberOfSessions;
    }

    public Integer getMaxRate() {
        return maxRate;
    }

    /** Same login, address, session count and rate: its open sessions can be kept. */
    public boolean sameAs(SmscAccountWrapper other) {
        return account.sameLogin(other.account) && server.sameAddress(other.server) && submitTimeout == other.submitTimeout
                && Objects.equals(maximumNumberOfSessions, other.maximumNumberOfSessions) && Objects.equals(maxRate, other.maxRate);
    }
}

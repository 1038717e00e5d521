// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import java.util.Objects;

/** The SMSC's message id and the SMSC account it came from: the key of a delivery receipt. */
public class MsgIdAccountIdPair {

    private final String msgId;
    private final String accountId;

    public MsgIdAccountIdPair(String msgId, String accountId) {
        this.msgId = msgId;
        this.accountId = accountId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsgIdAccountIdPair && Objects.equals(msgId, ((MsgIdAccountIdPair) o).msgId)
                && Objects.equals(accountId, ((MsgIdAccountIdPair) o).accountId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(msgId, accountId);
    }

    @Override
    public String toString() {
        return accountId + "/" + msgId;
    }
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

/** How many sessions of one SMSC account a campaign may use. */
public class CampaignCapacity {

    private final Integer maxSessions;

    public CampaignCapacity(Integer maxSessions) {
        this.maxSessions = maxSessions;
    }

    public Integer getMaxSessions() {
        return maxSessions;
    }
}

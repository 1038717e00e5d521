// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import com.vallator.smsbroker.manager.CampaignManager;

/** A submitted part waiting for its delivery receipt. */
public class SmsDeliveryReference<C, S extends AbstractSms> {

    private final CampaignManager<C, S> campaignManager;
    private final S sms;
    private final long sentTime = System.currentTimeMillis();

    public SmsDeliveryReference(CampaignManager<C, S> campaignManager, S sms) {
        this.campaignManager = campaignManager;
        this.sms = sms;
    }

    public CampaignManager<C, S> getCampaignManager() {
        return campaignManager;
    }

    public S getSms() {
        return sms;
    }

    public long getSentTime() {
        return sentTime;
    }
}

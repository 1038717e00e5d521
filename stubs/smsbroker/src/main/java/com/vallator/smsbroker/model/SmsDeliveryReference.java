// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import com.vallator.smsbroker.manager.CampaignManager;

/** A submitted part waiting for its delivery receipt. */
public class SmsDeliveryReference<C, S extends AbstractSms> {

    private final CampaignManager<C, S> campaignManager;
    private final S sms;
    private final int pduNumber;
    private final long sentTime = System.currentTimeMillis();

    public SmsDeliveryReference(CampaignManager<C, S> campaignManager, S sms, int pduNumber) {
        this.campaignManager = campaignManager;
        this.sms = sms;
        this.pduNumber = pduNumber;
    }

    public CampaignManager<C, S> getCampaignManager() {
        return campaignManager;
    }

    public S getSms() {
        return sms;
    }

    public int getPduNumber() {
        return pduNumber;
    }

    public long getSentTime() {
        return sentTime;
    }
}

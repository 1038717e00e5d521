/*
 * Plugs into the SMS broker as the campaign lifecycle handler for DummyCampaign and Sms, receiving
 * calls before and after start, shutdown and shutdown-with-drain. All six callbacks have empty
 * bodies, so the lifecycle proceeds with no side effect from this class. The list of drained
 * messages passed after a draining shutdown is neither read nor stored.
 */
package com.vallator.ndp.smsSender.broker.handler;

import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.smsbroker.handler.CampaignEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;

import java.util.ArrayList;

public class SmsWsCampaignEventsHandler implements CampaignEventsHandler<DummyCampaign, Sms> {

    public SmsWsCampaignEventsHandler() {
    }

    @Override
    public void beforeShutdown(CampaignManager<DummyCampaign, Sms> campaignManager) {

    }

    @Override
    public void afterShutdown(CampaignManager<DummyCampaign, Sms> campaignManager) {

    }

    @Override
    public void beforeShutdownAndDrain(CampaignManager<DummyCampaign, Sms> campaignManager) {

    }

    @Override
    public void afterShutdownAndDrain(CampaignManager<DummyCampaign, Sms> campaignManager,
                                      ArrayList<Sms> drainedMessages) {
    }

    @Override
    public void beforeStart(CampaignManager<DummyCampaign, Sms> campaignManager) {
    }

    @Override
    public void afterStart(CampaignManager<DummyCampaign, Sms> campaignManager) {
    }
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.handler;

import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.AbstractSms;

import java.util.ArrayList;

/** Called around a campaign's start and shutdown. */
public interface CampaignEventsHandler<C, S extends AbstractSms> {

    default void beforeStart(CampaignManager<C, S> campaignManager) {
    }

    default void afterStart(CampaignManager<C, S> campaignManager) {
    }

    default void beforeShutdown(CampaignManager<C, S> campaignManager) {
    }

    default void afterShutdown(CampaignManager<C, S> campaignManager) {
    }

    default void beforeShutdownAndDrain(CampaignManager<C, S> campaignManager) {
    }

    /** drainedMessages: the SMS dequeued and not sent when the campaign stopped. */
    default void afterShutdownAndDrain(CampaignManager<C, S> campaignManager, ArrayList<S> drainedMessages) {
    }
}

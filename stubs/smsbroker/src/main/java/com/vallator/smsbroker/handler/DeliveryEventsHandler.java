// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.handler;

import com.cloudhopper.smpp.pdu.DeliverSm;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.AbstractSms;

/** Called with each delivery receipt of a part the campaign sent. */
public interface DeliveryEventsHandler<C, S extends AbstractSms> {

    void handleDeliveredSms(CampaignManager<C, S> campaignManager, S sms, String smscAccountId, String deliveredMsgId,
                            DeliverSm deliverSm);
}

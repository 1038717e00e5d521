/*
 * Spring component that adapts the broker's messages cache to DummyCampaign and Sms and passes the
 * properties cache to the parent. Both delivery hooks are inert: the delivery for a discarded
 * message is ignored, and a sent-message timeout produces no DeliverSm.
 */
package com.vallator.ndp.smsSender.broker.manager;

import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.manager.MessagesCache;
import com.vallator.smsbroker.model.MsgIdAccountIdPair;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsDeliveryReference;
import com.cloudhopper.smpp.pdu.DeliverSm;

import org.springframework.stereotype.Component;

@Component
public class SmsWsMessagesCache extends MessagesCache<DummyCampaign, Sms> {

    public SmsWsMessagesCache(PropertiesCache propertiesCache) {
        super(propertiesCache);
    }

    @Override
    protected void handleDiscardingMessageDelivery(MsgIdAccountIdPair msgIdAccountIdPair, DeliverSm deliverSm) {

    }

    @Override
    protected DeliverSm handleDeliveryForSentMessageTimeout(SmsDeliveryReference<DummyCampaign, Sms> smsDeliveryReference) {
        // Returns null for every timeout reference, whatever it holds.
        return null;
    }

}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import com.cloudhopper.smpp.pdu.DeliverSm;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.MsgIdAccountIdPair;
import com.vallator.smsbroker.model.SmsDeliveryReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The sent parts that wait for a delivery receipt, by SMSC message id and account. */
public abstract class MessagesCache<C, S extends AbstractSms> {

    protected final PropertiesCache propertiesCache;
    private final ConcurrentHashMap<MsgIdAccountIdPair, SmsDeliveryReference<C, S>> sent = new ConcurrentHashMap<>();

    public MessagesCache(PropertiesCache propertiesCache) {
        this.propertiesCache = propertiesCache;
    }

    /** A receipt came for a part the cache does not hold (never asked for, evicted, or sent before a restart). */
    protected void handleDiscardingMessageDelivery(MsgIdAccountIdPair msgIdAccountIdPair, DeliverSm deliverSm) {
        SBLogger.business.info("Delivery receipt for unknown message [" + msgIdAccountIdPair + "]");
    }

    /** No receipt came within smsbroker.delivery-receipt-timeout; a returned receipt is handled as if it came. */
    protected DeliverSm handleDeliveryForSentMessageTimeout(SmsDeliveryReference<C, S> smsDeliveryReference) {
        return null;
    }

    void put(MsgIdAccountIdPair key, SmsDeliveryReference<C, S> reference) {
        sent.put(key, reference);
    }

    SmsDeliveryReference<C, S> remove(MsgIdAccountIdPair key) {
        return sent.remove(key);
    }

    List<Map.Entry<MsgIdAccountIdPair, SmsDeliveryReference<C, S>>> removeExpired() {
        long oldest = System.currentTimeMillis() - propertiesCache.getDeliveryReceiptTimeout();
        List<Map.Entry<MsgIdAccountIdPair, SmsDeliveryReference<C, S>>> expired = new ArrayList<>();
        sent.forEach((key, reference) -> {
            if (reference.getSentTime() < oldest && sent.remove(key, reference)) {
                expired.add(Map.entry(key, reference));
            }
        });
        return expired;
    }
}

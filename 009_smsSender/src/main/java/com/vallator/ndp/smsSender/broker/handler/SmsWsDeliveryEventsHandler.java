/*
 * Receives the broker's callback for a delivered SMS, with the SMSC account, delivered message id
 * and DeliverSm PDU, and only writes a debug log entry; neither the Sms nor the PDU is read or
 * changed.
 */
package com.vallator.ndp.smsSender.broker.handler;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.smsbroker.handler.DeliveryEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;
import com.cloudhopper.smpp.pdu.DeliverSm;

public class SmsWsDeliveryEventsHandler implements DeliveryEventsHandler<DummyCampaign, Sms> {

    @Override
    public void handleDeliveredSms(CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms, String smscAccountId, String deliveredMsgId, DeliverSm deliverSm) {
        NDPLogger.debug("handleDeliveredSms");
    }
}

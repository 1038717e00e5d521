/*
 * Adapts the broker's SendingManager to BusinessEntity and Sms, passing the injected
 * delivery-update task and properties cache straight to the superclass. Its throttle override has
 * an empty body, so throttle calls for any campaign and entity return at once with no effect.
 */
package com.vallator.ndp.smppadapter.managers;

import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.manager.SendingManager;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.task.DeliveryUpdateTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NDPSendingManager extends SendingManager<BusinessEntity, Sms> {

    @Autowired
    public NDPSendingManager(DeliveryUpdateTask deliveryUpdateTask, PropertiesCache propertiesCache) {
        super(deliveryUpdateTask, propertiesCache);
    }

    @Override
    public void throttle(String campaignIdentifier, BusinessEntity throttleIdentifier) {

    }
}

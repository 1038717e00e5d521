/*
 * Holds one bounded SmsModel queue as a Spring bean. Its capacity is fixed once at construction
 * from WsPropertiesCache.getSmsQueueSize.
 */
package com.vallator.ndp.smsSender.service;

import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.models.SmsModel;

import java.util.concurrent.ArrayBlockingQueue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SmsQueue {

    /**
     * This is a public field shared by every holder of the bean. ArrayBlockingQueue is thread-safe
     * and never grows past its capacity.
     */
    public final ArrayBlockingQueue<SmsModel> SMSs;

    @Autowired

    public SmsQueue(WsPropertiesCache properties) {
        // intValue() on a null size throws NullPointerException, and ArrayBlockingQueue rejects a
        // capacity below 1 with IllegalArgumentException, so bean creation fails in either case.
        SMSs = new ArrayBlockingQueue<>(properties.getSmsQueueSize().intValue());
    }

}

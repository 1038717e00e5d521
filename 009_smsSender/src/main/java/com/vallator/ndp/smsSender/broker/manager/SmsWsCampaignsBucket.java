/*
 * Spring component that specializes the broker's campaign bucket for DummyCampaign and Sms and
 * hands all three constructor dependencies straight to the parent. Its only behaviour of its own
 * is the hook for a campaign configuration without accounts.
 */
package com.vallator.ndp.smsSender.broker.manager;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.manager.CampaignsBucket;
import com.vallator.smsbroker.manager.SendingManager;
import com.vallator.smsbroker.model.CampaignConfiguration;
import com.vallator.smsbroker.model.Sms;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class SmsWsCampaignsBucket extends CampaignsBucket<DummyCampaign, Sms> {

    public SmsWsCampaignsBucket(ApplicationContext appContext, SendingManager<DummyCampaign, Sms> sendingManager, PropertiesCache propertiesCache) {
        super(appContext, sendingManager, propertiesCache);
    }

    /**
     * The hook only writes an error log entry and leaves the configuration untouched.
     */
    @Override
    public void handleCampaignWithNoAccounts(CampaignConfiguration<DummyCampaign> config) {
        NDPLogger.error("Campaign has no accounts");
    }

}

/*
 * Campaign refresh task whose run only writes a debug log entry, so each run changes no campaign
 * state.
 */
package com.vallator.ndp.smsSender.broker.task;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.task.CampaignRefreshTask;

public class SmsWsCampaignRefreshTask extends CampaignRefreshTask<DummyCampaign, Sms> {

    @Override
    public void run() {
        NDPLogger.debug("Refresh..");
    }
}

/*
 * Implements the broker's DeliveryUpdateTask by passing each list of delivered concatenated SMS to
 * SmsHistoryFacade.updateConcatSms in a single call. Any Exception from the facade is logged
 * through NDPLogger and swallowed, so the caller never sees the failure and nothing is retried
 * here.
 */
package com.vallator.ndp.smppadapter.task;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.smsbroker.db.facade.SmsHistoryFacade;
import com.vallator.smsbroker.model.DeliveredConcatSms;
import com.vallator.smsbroker.task.DeliveryUpdateTask;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NdpDeliveryUpdateTask implements DeliveryUpdateTask
{
	private final SmsHistoryFacade smsHistoryFacade;

	@Autowired
	public NdpDeliveryUpdateTask(SmsHistoryFacade smsHistoryFacade)
	{
		this.smsHistoryFacade = smsHistoryFacade;
	}

	@Override
	public void updateDeliveredSms(ArrayList<DeliveredConcatSms> deliveredConcatSms)
	{
		try
		{
			smsHistoryFacade.updateConcatSms(deliveredConcatSms);
		}
		catch(Exception ex)
		{
			NDPLogger.error("Exception while updating delivered sms", ex);
		}
	}
}

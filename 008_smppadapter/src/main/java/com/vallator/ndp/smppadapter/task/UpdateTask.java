/*
 * Implements the broker's UpdateTask for BusinessEntity and Sms. Each method hands a whole batch
 * to one persistence service in a single call and, on any Exception, logs it through
 * SBLogger.logOpsException and returns normally. Status updates go to NdpSmsHistoryFacade, inserts
 * and delivery updates of concatenated parts go to SmsHistoryFacade, and quota updates go to
 * BusinessEntityService. Prototype scope gives each injecting bean its own instance.
 */
package com.vallator.ndp.smppadapter.task;

import com.vallator.ndp.smppadapter.db.facade.NdpSmsHistoryFacade;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.ndp.smppadapter.db.service.BusinessEntityService;
import com.vallator.smsbroker.db.facade.SmsHistoryFacade;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.DeliveredConcatSms;
import com.vallator.smsbroker.model.SentConcatSms;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UpdateTask extends com.vallator.smsbroker.task.UpdateTask<BusinessEntity, Sms>
{
 	private final SmsHistoryFacade smsHistoryFacade;
 	private final NdpSmsHistoryFacade ndpSmsHistoryFacade;
	private final BusinessEntityService businessEntityService;

	// ----------------------------------------------------------------------------
	// CONSTRUCTOR(S)
	// ----------------------------------------------------------------------------
	@Autowired
	public UpdateTask(SmsHistoryFacade smsHistoryFacade,
					  NdpSmsHistoryFacade ndpSmsHistoryFacade,
					  BusinessEntityService businessEntityService)
	{
		this.smsHistoryFacade = smsHistoryFacade;
		this.ndpSmsHistoryFacade = ndpSmsHistoryFacade;
		this.businessEntityService = businessEntityService;
	}

	/**
	 * Writes the status of every wrapped SMS in one facade call; on failure the error is logged
	 * and nothing in the batch is retried here.
	 */
	@Override
	public void updateBatch(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList)
	{
		try
		{
			ndpSmsHistoryFacade.updateSmsStatus(batchList);
		}
		catch(Exception ex)
		{
			SBLogger.logOpsException(ex);
		}
	}

	@Override
	public void updateConcatBatch(ArrayList<SentConcatSms> batchList)
	{
		try
		{
			// Inserts the sent concatenated parts through insertConcatSms, even though the method
			// is named as an update.
			smsHistoryFacade.insertConcatSms(batchList);
		}
		catch(Exception ex)
		{
			SBLogger.logOpsException(ex);
		}
	}

	/**
	 * Same work as NdpDeliveryUpdateTask, except that failures go to the ops log through SBLogger
	 * instead of NDPLogger.
	 */
	@Override
	public void updateDeliveredSms(ArrayList<DeliveredConcatSms> deliveredConcatSms)
	{
		try
		{
			smsHistoryFacade.updateConcatSms(deliveredConcatSms);
		}
		catch(Exception ex)
		{
			SBLogger.logOpsException(ex);
		}
	}

	/**
	 * Not an override, so a caller must hold this concrete type to update quotas for a batch.
	 */
	public void updateQuotaBatch(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList)
	{
		try {
			businessEntityService.updateQuotaBatch(batchList);
		}catch(Exception ex){
			SBLogger.logOpsException(ex);
		}
	}
}

/*
 * Spring-managed entry point that forwards a batch of SMS status updates to NdpSmsHistoryService
 * unchanged and runs the update inside a transaction.
 */
package com.vallator.ndp.smppadapter.db.facade;

import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.ndp.smppadapter.db.service.NdpSmsHistoryService;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Placed on the class, so every public method runs in a transaction; under Spring's default rules
 * a thrown SQLException, being a checked exception, does not cause a rollback.
 */
@Transactional
@Component
public class NdpSmsHistoryFacade {
	
	private final NdpSmsHistoryService ndpSmsHistoryService;
	
	@Autowired
	public NdpSmsHistoryFacade(NdpSmsHistoryService smsHistoryService) {
		this.ndpSmsHistoryService = smsHistoryService;
	}
	
	
	public <S extends AbstractSms> void updateSmsStatus(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList) throws SQLException{
		ndpSmsHistoryService.updateSmsStatus(batchList);
	}
	
}

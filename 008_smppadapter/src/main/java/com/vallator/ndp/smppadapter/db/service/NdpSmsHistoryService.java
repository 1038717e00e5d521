/*
 * Passes a batch of SMS and business entity pairs to the history DAO for a status update, adding
 * no logic of its own.
 */
package com.vallator.ndp.smppadapter.db.service;

import com.vallator.ndp.smppadapter.db.dao.NdpSmsHistoryDao;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NdpSmsHistoryService {

	private final NdpSmsHistoryDao ndpSmsHistoryDao;

	@Autowired
	public NdpSmsHistoryService(NdpSmsHistoryDao smsHistoryDao) {
		this.ndpSmsHistoryDao = smsHistoryDao;
	}

	public <S extends AbstractSms> void updateSmsStatus(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList) throws SQLException {
		ndpSmsHistoryDao.updateSmsStatus(batchList);
	}
	
	

}

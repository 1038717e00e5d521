package com.vallator.ndp.campaign.ws.service;

import com.vallator.ndp.campaign.ws.dao.SmsScriptDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsScriptService {

	@Autowired
	SmsScriptDao smsScriptDao;

	/** The text of SMS script scriptId from the SMS-script database, or null when there is none. */
	public String getSmsNotification(Integer scriptId) {
		return smsScriptDao.getSmsNotification(scriptId);
	}
}

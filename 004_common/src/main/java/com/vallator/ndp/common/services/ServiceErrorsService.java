/*
 * Records a service error row through ServiceErrorsDao without ever letting the insert fail the
 * caller.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.ServiceErrorsDao;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "singleton")
public class ServiceErrorsService {

	@Autowired
	ServiceErrorsDao serviceErrorsDao;

	public void insertServiceError(String errorCode, String errorMessage, String requestId, int severityId,
			int sourceID) {
		try {
			serviceErrorsDao.insertServiceError(errorCode, errorMessage, requestId, severityId, sourceID);
		} catch (Throwable th) {
			NDPLogger.error("exception while inserting into service errors ", th);
		}
	}
}

/*
 * Forwards a batch of SMS log records to RequestLogDao and returns its single int result
 * unchanged.
 */
package com.vallator.ndp.smsSender.service;

import com.vallator.ndp.smsSender.dao.RequestLogDao;
import com.vallator.ndp.smsSender.models.SmsLogModel;

import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestLogService {

    private final RequestLogDao requestLogDao;

    @Autowired
    public RequestLogService(RequestLogDao requestLogDao) {
        this.requestLogDao = requestLogDao;
    }

    /**
     * The list is passed on with no null or empty check, and SQLException from the DAO reaches the
     * caller without being wrapped.
     */
    public int insertSmsRequestLog(List<SmsLogModel> smsLogList) throws SQLException {
        return requestLogDao.insertSmsRequestLog(smsLogList);
    }

}

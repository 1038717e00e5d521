/*
 * Spring component that writes batches of SMS log records through SmsLogDao.
 */
package com.vallator.ndp.smsSender.service;

import com.vallator.ndp.smsSender.dao.SmsLogDao;
import com.vallator.ndp.smsSender.models.SmsLogModel;

import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SmsLogService {

    private final SmsLogDao smsLogDao;

    @Autowired
    public SmsLogService(SmsLogDao smsLogDao) {
        this.smsLogDao = smsLogDao;
    }

    /**
     * Unlike RequestLogService, this method returns the DAO's int array as is, and any
     * SQLException passes straight to the caller.
     */
    public int[] insertSmsRequestLog(List<SmsLogModel> smsLogList) throws SQLException {
        return smsLogDao.insertSmsRequestLog(smsLogList);
    }

}

/*
 * Passes an SMS batch to HSmsDao for insertion, letting its SQLException and NDPException
 * propagate unchanged.
 */
package com.vallator.ndp.campaignhandler.db.service;

import com.vallator.ndp.campaignhandler.db.dao.HSmsDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.smsbroker.model.Sms;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HSmsService {
    @Autowired
    private HSmsDao hSmsDao;

    /**
     * Has no transaction annotation of its own; HSmsFacade calls it from its transactional method.
     */
    public void insertSmsBatch(ArrayList<Sms> smsBatch) throws SQLException, NDPException {
        hSmsDao.insertSmsBatch(smsBatch);
    }
}

/*
 * Stores an SMS batch through HSmsService and then enqueues the same batch on the named queue via
 * EnqueueFacade, logging the count and elapsed milliseconds of each step.
 */
package com.vallator.ndp.campaignhandler.db.facade;

import com.vallator.ndp.campaignhandler.db.service.HSmsService;
import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

//Inserts an SMS batch into H_SMS and enqueues it, within one transactional method.
@Component
public class HSmsFacade {
    @Autowired
    private HSmsService hSmsService;
    @Autowired
    private EnqueueFacade<Sms> enqueueFacade;

    /**
     * rollbackFor = Exception.class makes a checked SQLException or NDPException from either step
     * mark the transaction for rollback, not only runtime exceptions.
     */
    @Transactional(rollbackFor = Exception.class)
    public void insertSmsBatch(ArrayList<Sms> smsBatch, String queueName) throws SQLException, NDPException {


        long startTime = System.currentTimeMillis();

        // The insert runs first, so a batch is enqueued only after its rows were written without
        // error.
        hSmsService.insertSmsBatch(smsBatch);

        // A null batch is logged as 0 requests.
        NDPLogger.info("Inserted " + ((smsBatch != null) ? smsBatch.size() : 0) + " requests into " + DbDefines.H_SMS.TABLE_NAME + " in [" + (System.currentTimeMillis() - startTime) + "]ms");

        // The timer is reset so the second log reports only the enqueue time.
        startTime = System.currentTimeMillis();

        enqueueFacade.enqueueSmsBatch(smsBatch, queueName);

        NDPLogger.info("Enqueued " + ((smsBatch != null) ? smsBatch.size() : 0) + " requests into " + queueName + " in [" + (System.currentTimeMillis() - startTime) + "]ms");
    }
}

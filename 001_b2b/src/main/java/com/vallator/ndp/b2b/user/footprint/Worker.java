/*
 * Runs on a fixed schedule whose rate comes from the FOOTPRITN_FiXED_RATE_MILLIS property. Each
 * run takes up to a configured number of queued footprint records from FootprintQ and passes them
 * to UserFootprintDao for a batch insert. When the queue is empty, the run only logs.
 */
package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.defines.B2bWebserviceDefines;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class Worker {

    @Autowired
    private FootprintQ footprintQ;

    @Autowired
    private UserFootprintDao userFootprintDao;

    @Autowired
    private AppInit appInit;

    @Autowired
    private FootprintUtils footprintUtils;

    @Scheduled(fixedRateString = "${FOOTPRITN_FiXED_RATE_MILLIS}")
    void insertToDataBase() {

        List footprintList = new ArrayList<>();
        try {
            // The batch size is read from AppInit's DbProperties map on every run, so a change
            // there applies on the next tick. A value that is not a number throws here, before
            // anything is dequeued.
            int batchsize = Integer.parseInt(appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.USER_FOOTPRINT_BATCH_SIZE));
            NDPLogger.info("User FootPrint worker Started");
            NDPLogger.debug("User FootPrint worker Started");
            if (footprintQ.size() > 0) {
                footprintList = footprintQ.dequeueBatch(batchsize);
                NDPLogger.debug("");
                NDPLogger.debug("list size : " + footprintList.size());
                userFootprintDao.insertBatch(footprintList);
            } else {
                NDPLogger.debug("No elements available to be de-queued");
            }

        } catch (Exception e) {
            NDPLogger.info("User FootPrint worker ended with exception");
            NDPLogger.debugError(
                    "User FootPrint worker ended with exception ex : " + e.getMessage());
            NDPLogger.error(
                    "User FootPrint worker ended with exception ex : " + e.getMessage(),
                    e);
            // insertBatch logs its own failures to file, so this path covers records that were
            // already dequeued when a later step threw.
            if (footprintList.size() > 0) {
                footprintUtils.logFailedBatchtoFile(footprintList);
            }
        }
        // These log lines also run after the catch block.
        NDPLogger.info("User FootPrint worker ened successfully");
        NDPLogger.debug("User FootPrint worker ended successfully");
    }
}

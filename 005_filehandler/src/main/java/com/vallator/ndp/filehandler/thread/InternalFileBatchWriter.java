/*
 * Inserts batches of validated internal-user records, as the consumer half of the rolling batch
 * executor it extends. Before each insert it calls the DTO's clearUsersOnce. If anything fails,
 * the whole batch is subtracted from the file's success count.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.dao.AdmInternalUsersDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmInternalUsersModel;
import com.vallator.ndp.filehandler.dto.InternalFileDto;
import com.vallator.ndp.filehandler.util.RollingBatchExecutor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class InternalFileBatchWriter extends RollingBatchExecutor<AdmInternalUsersModel> {

    @Autowired AdmInternalUsersDao admInternalUsersDao;

    private InternalFileDto fileDto;

    public InternalFileBatchWriter(
            int maxBatchSize, boolean autoFlush, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int maxQueueSize, InternalFileDto fileDto
    ) {
        super(maxBatchSize, autoFlush, corePoolSize, maximumPoolSize, keepAliveTime, unit, maxQueueSize);
        this.fileDto = fileDto;
    }

    @Override
    protected void consumeBatchList(ArrayList<AdmInternalUsersModel> batchList) {
        long startTime = System.currentTimeMillis();
        try {
            NDPLogger.debug("CONSUMEBATCH");
            // Called before every insert, so whatever it clears is done before the first batch is
            // written. Whether a repeated call has any effect is decided inside InternalFileDto.
            fileDto.clearUsersOnce();
            this.admInternalUsersDao.insertInternalUsersBatch(batchList);
            NDPLogger.debug("BATCH SUCCESS - " + batchList.size() + " DIALS IN " + (System.currentTimeMillis() - startTime) + " ms");
        } catch (Exception ex) {
            NDPLogger.debugError("BATCH FAILED - " + ex.getMessage());
            NDPLogger.error("BATCH FAILED - ", ex);
            // A failed batch of 100 lowers the success count by 100.
            fileDto.decreaseSuccessCount(batchList.size());
        }
    }
}

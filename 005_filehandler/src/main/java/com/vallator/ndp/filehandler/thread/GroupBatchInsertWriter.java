/*
 * Inserts batches of group-member records parsed from one file, as the consumer half of the
 * rolling batch executor it extends. Unlike the campaign writer, consumeBatchList is not marked
 * transactional here.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.dao.GroupMsisdnDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.vallator.ndp.filehandler.dto.FileDto;
import com.vallator.ndp.filehandler.util.RollingBatchExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class GroupBatchInsertWriter extends RollingBatchExecutor<GroupMsisdnModel> {

    @Autowired GroupMsisdnDao groupMsisdnDao;

    private FileDto fileDto;

    public GroupBatchInsertWriter(
            int maxBatchSize, boolean autoFlush, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int maxQueueSize, com.vallator.ndp.filehandler.dto.FileDto fileDto
    ) {
        super(maxBatchSize, autoFlush, corePoolSize, maximumPoolSize, keepAliveTime, unit, maxQueueSize);
        this.fileDto = fileDto;
    }

    @Override
    protected void consumeBatchList(ArrayList<GroupMsisdnModel> batchList) {
        long startTime = System.currentTimeMillis();
        try {
            // Only SQLException is handled. Any other exception from the insert leaves the success
            // count unchanged and propagates to the executor.
            this.groupMsisdnDao.insertGroupMsisdnBatch(batchList);
            NDPLogger.debug("BATCH SUCCESS - " + batchList.size() + " DIALS IN " + (System.currentTimeMillis() - startTime) + " ms");
        } catch (SQLException ex) {
            NDPLogger.debugError("BATCH FAILED - " + ex.getMessage());
            NDPLogger.error("BATCH FAILED - ", ex);
            // Each record of the failed batch gets its own result line, keyed by MSISDN and
            // carrying the driver's message.
            batchList.forEach(dial -> {
                fileDto.writeLine(dial.getMsisdn(), "BATCH FAILED - " + ex.getMessage());
            });
            // Subtracts the batch size, so a failed batch of 200 lowers the success count by 200.
            fileDto.decreaseSuccessCount(batchList.size());
        }
    }
}

/*
 * Writes batches of parsed dial records for one uploaded file to the database, as the consumer
 * half of the rolling batch executor it extends. The parent class decides when a batch is ready
 * and passes it to consumeBatchList. This class only persists the batch and, if that fails,
 * reports each of its records back through the file DTO it shares with the rest of that file's
 * processing.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.dao.B2bOtfDialsInfoDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.filehandler.dto.FileDto;
import com.vallator.ndp.filehandler.util.RollingBatchExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope("prototype")
public class CampaignBatchWriter extends RollingBatchExecutor<B2bOtfDialInfoModel> {

    @Autowired B2bOtfDialsInfoDao b2bOtfDialInfoDao;

    private FileDto fileDto;

    public CampaignBatchWriter(
        int maxBatchSize, boolean autoFlush, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int maxQueueSize, FileDto fileDto
    ) {
        super(maxBatchSize, autoFlush, corePoolSize, maximumPoolSize, keepAliveTime, unit, maxQueueSize);
        this.fileDto = fileDto;
    }

    @Override
    @Transactional
    protected void consumeBatchList(ArrayList<B2bOtfDialInfoModel> batchList) {
        long startTime = System.currentTimeMillis();
        try {
            // The batch is handled as one unit: when a SQLException is thrown, every record in it
            // is reported as failed.
            this.b2bOtfDialInfoDao.insertOtfDialInfoBatch(batchList);
            NDPLogger.debug("BATCH SUCCESS - " + batchList.size() + " DIALS IN " + (System.currentTimeMillis() - startTime) + " ms");
        } catch (SQLException ex) {
            NDPLogger.debugError("BATCH FAILED - " + ex.getMessage());
            NDPLogger.error("BATCH FAILED - ", ex);
            batchList.forEach(dial -> {
                fileDto.writeLine(dial.getMsisdn(), "BATCH FAILED - " + ex.getMessage());
            });
            // Lowers the file's success count by the batch size, so a failed batch of 500 dials
            // lowers it by 500.
            fileDto.decreaseSuccessCount(batchList.size());
        }
    }
}

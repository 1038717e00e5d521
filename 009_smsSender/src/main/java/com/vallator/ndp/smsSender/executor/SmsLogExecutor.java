/*
 * Each row a caller accepts goes into a bounded pending queue and also submits one insertBatch
 * task to a fixed-size pool. Each task drains up to maxBatchSize rows, so a task that runs after
 * earlier tasks took its row finds the queue empty and returns. The pending queue and the pool's
 * work queue are both bounded by maxQueueSize. Shutdown waits at most ten seconds for running
 * tasks.
 */
package com.vallator.ndp.smsSender.executor;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.models.LoggingPolicy;
import com.vallator.ndp.smsSender.models.RollingBatchExecutorProperties;
import com.vallator.ndp.smsSender.models.SmsLogModel;
import com.vallator.ndp.smsSender.service.SmsLogService;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

/**
 * Writes the SMS status rows to H_SMS_IMMEDIATE off the callers' threads, in batches of at most maxBatchSize rows;
 * a batch that fails is tried again up to insert-sms-max-number-of-retries times.
 */
@Component
public class SmsLogExecutor {

    private final SmsLogService smsLogService;
    private final int maxBatchSize;
    private final int maxNumberOfRetries;
    private final LinkedBlockingQueue<SmsLogModel> pending;
    private final ThreadPoolExecutor executor;

    public SmsLogExecutor(SmsLogService smsLogService, WsPropertiesCache wsPropertiesCache) {
        this.smsLogService = smsLogService;
        RollingBatchExecutorProperties properties = wsPropertiesCache.getSmsLogExecutorProperties();
        this.maxBatchSize = properties.getMaxBatchSize();
        this.maxNumberOfRetries = wsPropertiesCache.getInsertSmsMaxNumberOfRetries();
        // Bounds the rows waiting to be written; when it is full, execute drops the new row
        // instead of blocking the caller.
        this.pending = new LinkedBlockingQueue<>(properties.getMaxQueueSize());
        // Core and maximum pool sizes are equal, so the pool never grows beyond corePoolSize;
        // tasks that overflow the work queue go to LoggingPolicy.
        this.executor = new ThreadPoolExecutor(properties.getCorePoolSize(), properties.getCorePoolSize(), 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(properties.getMaxQueueSize()), new CustomThreadFactory("SmsLog", "Writer"),
                new LoggingPolicy());
    }

    public void execute(SmsLogModel smsLog) {
        if (!pending.offer(smsLog)) {
            NDPLogger.debugError("The SMS log queue is full, dropping the row of request [" + smsLog.getRequestId() + "]");
            return;
        }
        executor.execute(this::insertBatch);
    }

    private void insertBatch() {
        ArrayList<SmsLogModel> batch = new ArrayList<>(maxBatchSize);
        // drainTo takes at most maxBatchSize rows and never blocks; for example, 250 pending rows
        // with maxBatchSize 100 give batches of 100, 100 and 50 across three tasks.
        pending.drainTo(batch, maxBatchSize);
        if (batch.isEmpty()) {
            return;
        }
        // attempt runs from 0 to maxNumberOfRetries, so a retry setting of 2 means 3 tries; a null
        // result and an exception both count as failure.
        for (int attempt = 0; attempt <= maxNumberOfRetries; attempt++) {
            try {
                if (smsLogService.insertSmsRequestLog(batch) != null) {
                    return;
                }
            } catch (Exception ex) {
                NDPLogger.error("Inserting " + batch.size() + " SMS log rows failed", ex);
            }
        }
        NDPLogger.error("Dropped " + batch.size() + " SMS log rows after " + (maxNumberOfRetries + 1) + " attempts");
    }

    @PreDestroy
    public void shutdown() throws InterruptedException {
        // Stops accepting tasks and waits up to 10 seconds; rows still pending after that are not
        // written.
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
    }
}

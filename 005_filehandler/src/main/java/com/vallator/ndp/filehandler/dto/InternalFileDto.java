/*
 * Holds the processing state for one internal file: thread pools, a success counter, a
 * rejected-rows CSV and a one-time user purge. Spring builds the parser pool and batch writer in
 * postInit once injection is done, and hands the writer this instance so both share the counters
 * and the reject writer. Worker threads call clearUsersOnce, writeLine and the success-count
 * methods concurrently, so those are synchronized. On container destruction, destroy drains the
 * parsers and then the writer, then renames the source file according to the final success count.
 */
package com.vallator.ndp.filehandler.dto;

import com.vallator.ndp.common.dao.AdmInternalUsersDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.thread.InternalFileBatchWriter;
import com.vallator.ndp.filehandler.util.NDPThreadsFactory;
import com.vallator.ndp.filehandler.util.RejectionHandler;
import com.vallator.ndp.filehandler.util.RollingBatchExecutor;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope means every request to the container builds a fresh instance bound to its own
 * File, so pools and counters are never shared between files.
 */
@Component
@Scope("prototype")
public class InternalFileDto {

    @Autowired
    ApplicationContext context;
    @Autowired
    DatabaseCache dbProperties;
    @Autowired
    RejectionHandler myRejectionHandler;
    @Autowired
    AdmInternalUsersDao admInternalUsersDao;

    private final File file;
    private Integer lineCount, successCount;
    /**
     * Fair lock, taken together with the object monitor when the success count changes.
     */
    private final ReentrantLock successLock = new ReentrantLock(/*fair*/true);
    private ThreadPoolExecutor parsersPool;
    private RollingBatchExecutor batchWriter;
    private long startTime;
    private CSVWriter writer;
    /**
     * Set once the user purge succeeds, and read and written only inside clearUsersOnce.
     */
    private boolean usersCleared;

    public InternalFileDto(File file) {
        this.file = file;
        this.lineCount = 0;
        this.successCount = 0;
        this.writer = null;
    }

    /**
     * Pools are built here rather than in the constructor because dbProperties and context are
     * injected only after construction.
     */
    @PostConstruct
    private void postInit() {
        // With a bounded queue, work beyond the max pool size and a full queue goes to
        // myRejectionHandler. Keep-alive is read in days here but in seconds for the writer below.
        parsersPool = new ThreadPoolExecutor(
                dbProperties.getParser().getCorePool(),
                dbProperties.getParser().getMaxPool(),
                dbProperties.getParser().getKeepAlive(),
                TimeUnit.DAYS,
                new ArrayBlockingQueue<>(dbProperties.getParser().getQueueSize()),
                context.getBean(NDPThreadsFactory.class, "InternalParsers"),
                myRejectionHandler
        );
        // The last argument passes this instance, so the writer threads update the same counters
        // and reject file.
        batchWriter = context.getBean(
                InternalFileBatchWriter.class,
                200000,
                false,
                dbProperties.getWriter().getCorePool(),
                dbProperties.getWriter().getMaxPool(),
                dbProperties.getWriter().getKeepAlive(),
                TimeUnit.SECONDS,
                200000,
                this);
        batchWriter.setThreadFactory(context.getBean(NDPThreadsFactory.class, "InternalWriters"));
        startTime = System.currentTimeMillis();
    }

    @PreDestroy
    public void destroy() {
        // Parsers are drained before the writer is shut down, so every batch the parsers submit
        // reaches the writer before it stops accepting work.
        try {
            parsersPool.shutdown();
            parsersPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            batchWriter.shutdown();
            batchWriter.awaitTermination();
            File renamedFile = null;
            // Any success count of zero or below marks the file failed. For example,
            // "users.processing" becomes "users.processed" after one or more successes, otherwise
            // "users.failed", both under the internal file path.
            if (successCount > 0) {
                renamedFile = new File(dbProperties.getInternalFilePath() + "/" + file.getName().replaceAll(".processing", ".processed"));
            } else {
                renamedFile = new File(dbProperties.getInternalFilePath() + "/" + file.getName().replaceAll(".processing", ".failed"));
            }
            file.renameTo(renamedFile);
        } catch (InterruptedException e) {
            NDPLogger.info("Error While Terminating Internal File");
            NDPLogger.debugError(e.getMessage());
            NDPLogger.error(e.getMessage(), e);
        } catch (Exception e) {
            NDPLogger.info("Error While Terminating Internal File");
            NDPLogger.debugError(e.getMessage());
            NDPLogger.error(e.getMessage(), e);
        } finally {
            // Runs even if termination or renaming throws, so the rejected CSV is always flushed
            // and the logging context is cleared.
            closeFileWriter();
            ThreadContext.clearMap();
        }
    }

    /**
     * The reject file is named like the source with the ".rejected" suffix, and missing parent
     * directories are created first. On IOException writer stays null, so the next writeLine tries
     * again.
     */
    private void openFileWriter() {
        try {
            String filename = dbProperties.getInternalFilePath() + "/" + file.getName().replaceAll(".processing", ".rejected");
            File f = new File(filename);
            f.getParentFile().mkdirs();
            writer = new CSVWriter(new FileWriter(f));
        } catch (IOException e) {
            NDPLogger.debug("Error opening rejected file for: " + file.getName());
            NDPLogger.error("Error opening rejected file for: " + file.getName(), e);
        }
    }

    // the old users are deleted once, right before the first batch of new ones is written
    public synchronized void clearUsersOnce() throws Exception {
        // If clearUsers throws, the flag stays false and the next caller retries the purge.
        if (!usersCleared) {
            admInternalUsersDao.clearUsers();
            usersCleared = true;
        }
    }

    /**
     * Opens the reject file lazily, so a file with no rejected rows produces no ".rejected"
     * output. Synchronization keeps rows from concurrent threads from interleaving.
     */
    public synchronized void writeLine(String msisdn, String error) {
        if (writer == null) {
            openFileWriter();
        }
        if (writer != null) {
            // Each row is two columns, msisdn and the error text, and quotes are added only where
            // a value needs them.
            writer.writeNext(new String[]{msisdn, error}, /*applyQuotesToAll*/ false);
        }
    }

    /**
     * Does nothing if no row was ever rejected.
     */
    private void closeFileWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                NDPLogger.error("Error closing rejected file for: " + file.getName(), e);
            }
        }
    }

    /**
     * @return the lineCount
     */
    public Integer getLineCount() {
        return lineCount;
    }

    /**
     * @param lineCount the lineCount to set
     */
    public void setLineCount(Integer lineCount) {
        this.lineCount = lineCount;
    }

    /**
     * @return the successCount
     */
    public Integer getSuccessCount() {
        return successCount;
    }

    /**
     * @param successCount the successCount to set
     */
    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    /**
     * Increment success count
     */
    public synchronized void incrementSuccessCount() {
        successLock.lock();
        try {
            this.successCount++;
        } finally {
            successLock.unlock();
        }
    }

    /**
     * Subtracts n under both locks; a null n fails on unboxing, and the count may go below zero.
     */
    public synchronized void decreaseSuccessCount(Integer n) {
        successLock.lock();
        try {
            this.successCount -= n;
        } finally {
            successLock.unlock();
        }
    }

    /**
     * @return the parsersPool
     */
    public ThreadPoolExecutor getParsersPool() {
        return parsersPool;
    }

    /**
     * @param parsersPool the parsersPool to set
     */
    public void setParsersPool(ThreadPoolExecutor parsersPool) {
        this.parsersPool = parsersPool;
    }

    /**
     * @return the batchWriter
     */
    public RollingBatchExecutor getBatchWriter() {
        return batchWriter;
    }

    /**
     * @param batchWriter the batchWriter to set
     */
    public void setBatchWriter(RollingBatchExecutor batchWriter) {
        this.batchWriter = batchWriter;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "InternalFileDto{" + "context=" + context + ", dbProperties=" + dbProperties + ", myRejectionHandler=" + myRejectionHandler + ", file=" + file + ", lineCount=" + lineCount + ", successCount=" + successCount + ", successLock=" + successLock + ", parsersPool=" + parsersPool + ", batchWriter=" + batchWriter + ", startTime=" + startTime + '}';
    }

}

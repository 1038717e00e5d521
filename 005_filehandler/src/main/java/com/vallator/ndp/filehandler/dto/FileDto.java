/*
 * Carries the state for processing one input file, for either a campaign or a group. postInit
 * builds a parser pool and one or two rolling batch writers sized from DatabaseCache, and hands
 * this object to each writer. Concurrent workers update the shared line, success and duplicate
 * counters through synchronized methods, and append rejected MSISDNs with writeLine to a
 * rejected-lines CSV that is created only when the first line is written. destroy must come last:
 * it drains the parsers and then the writers, turns the final counts into file, group or campaign
 * statuses, logs a summary, and closes and saves the rejected file.
 */
package com.vallator.ndp.filehandler.dto;

import com.vallator.ndp.common.dao.GroupsDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.AdmFileService;
import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.thread.CampaignBatchWriter;
import com.vallator.ndp.filehandler.thread.GroupBatchInsertWriter;
import com.vallator.ndp.filehandler.thread.GroupBatchUpdateWriter;
import com.vallator.ndp.filehandler.util.NDPThreadsFactory;
import com.vallator.ndp.filehandler.util.RejectionHandler;
import com.vallator.ndp.filehandler.util.RollingBatchExecutor;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FileDto {
    /**
     * Used to get prototype beans with constructor arguments through getBean(Class, Object...).
     */
    @Autowired
    ApplicationContext context;
    @Autowired
    DatabaseCache dbProperties;
    @Autowired
    RejectionHandler myRejectionHandler;
    @Autowired
    AdmFileService admFileService;
    @Autowired AdmCampaignsService admCampaignsService;
    @Autowired GroupsDao groupsDao;

    private BigDecimal processId;
    private final Integer fileId;
    private final Integer campaignId;
    private final Integer groupId;
    private final File file;
    private final Integer fileType;

    /**
     * All three counters start at 0 in the constructor. The failed count is never stored; it is
     * derived as lineCount - duplicatesCount - successCount.
     */
    private Integer lineCount;
    private Integer successCount;
    private Integer duplicatesCount;
    private Boolean isInternal;
    /**
     * A fair lock grants the lock in arrival order; both success-count mutators take it inside
     * their synchronized bodies.
     */
    private final ReentrantLock successLock = new ReentrantLock(true);

    private ThreadPoolExecutor parsersPool;
    private RollingBatchExecutor insertBatchWriter;
    private RollingBatchExecutor updateBatchWriter;

    private CSVWriter writer;
    private String filename;
    private File failedDialsFile;

    private long startTime;
    /**
     * Stays null until setExistedMSISDN is called; isExistedMSISDN treats null as an empty map.
     */
    private HashMap<String, Boolean> existedMSISDN;

    /**
     * Injected fields are still null here, which is why the pools and writers are built in
     * postInit. Whether campaignId is null decides the campaign or group path everywhere else.
     */
    public FileDto(Integer campaignId, Integer groupId, Integer fileId, File file, Integer fileType, Boolean isInternal) {
		this.campaignId = campaignId;
		this.groupId = groupId;
        this.fileId = fileId;
        this.file = file;
        this.fileType = fileType;
        this.writer = null;
        this.lineCount = 0;
        this.successCount = 0;
        this.duplicatesCount = 0;
        this.isInternal = isInternal;
    }

    @PostConstruct
    private void postInit() {
    	processId = admCampaignsService.getProcessId();

        // The keep-alive is read as days. The queue is bounded by the parser queue size, and once
        // it is full and maxPool threads are busy, new tasks go to myRejectionHandler. The
        // constructor throws IllegalArgumentException if corePool is above maxPool, maxPool is not
        // positive, or the queue size is below 1.
        parsersPool = new ThreadPoolExecutor(
                dbProperties.getParser().getCorePool(),
                dbProperties.getParser().getMaxPool(),
                dbProperties.getParser().getKeepAlive(),
                TimeUnit.DAYS,
                new ArrayBlockingQueue<>(dbProperties.getParser().getQueueSize()),
                context.getBean(NDPThreadsFactory.class, "Campaign:" + campaignId + "-Parsers"),
                myRejectionHandler
        );

        // The campaign path creates one insert writer and leaves updateBatchWriter null. The group
        // path creates both an insert writer and an update writer, using the same writer settings.
        if(campaignId != null){
	        // Argument order follows the writer constructor: batch size, a boolean flag, core,
	        // max, keep-alive, time unit, queue size, and this object for reporting back.
	        insertBatchWriter = context.getBean(CampaignBatchWriter.class,
	                dbProperties.getWriterBatchSize(),
	                false,
	                dbProperties.getWriter().getCorePool(),
	                dbProperties.getWriter().getMaxPool(),
	                dbProperties.getWriter().getKeepAlive(),
	                TimeUnit.SECONDS,
	                dbProperties.getWriter().getQueueSize(),
	                this
	        );
	        insertBatchWriter.setThreadFactory(context.getBean(NDPThreadsFactory.class, "Campaign:" + campaignId + "-Writers"));
        }else{
	        insertBatchWriter = context.getBean(GroupBatchInsertWriter.class,
	                dbProperties.getWriterBatchSize(),
	                false,
	                dbProperties.getWriter().getCorePool(),
	                dbProperties.getWriter().getMaxPool(),
	                dbProperties.getWriter().getKeepAlive(),
	                TimeUnit.SECONDS,
	                dbProperties.getWriter().getQueueSize(),
	                this
	        );
	        insertBatchWriter.setThreadFactory(context.getBean(NDPThreadsFactory.class, "Group:" + groupId + "-Writers"));

	        updateBatchWriter = context.getBean(GroupBatchUpdateWriter.class,
	                dbProperties.getWriterBatchSize(),
	                false,
	                dbProperties.getWriter().getCorePool(),
	                dbProperties.getWriter().getMaxPool(),
	                dbProperties.getWriter().getKeepAlive(),
	                TimeUnit.SECONDS,
	                dbProperties.getWriter().getQueueSize(),
	                this
	        );
	        // Both group writers get the same "Group:<id>-Writers" thread-name prefix, so their
	        // threads cannot be told apart by name.
	        updateBatchWriter.setThreadFactory(context.getBean(NDPThreadsFactory.class, "Group:" + groupId + "-Writers"));
        }
        
        // Taken after the pools are built, so the logged duration leaves out setup time.
        startTime = System.currentTimeMillis();
    }

    @PreDestroy
    public void destroy(){
        try {
            if(campaignId != null){
                // These log4j thread-context keys tag every log line written during the shutdown;
                // the finally block clears them again.
                ThreadContext.put("CAMPAIGN", String.valueOf(campaignId));
            }else{
                ThreadContext.put("GROUP", String.valueOf(groupId));
            }
            ThreadContext.put("FILE", String.valueOf(fileId));

            parsersPool.shutdown();
            // A Long.MAX_VALUE timeout in days means the wait lasts until the pool terminates or
            // the thread is interrupted.
            parsersPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);

            insertBatchWriter.shutdown();
            insertBatchWriter.awaitTermination();

            if(updateBatchWriter != null){
                updateBatchWriter.shutdown();
                updateBatchWriter.awaitTermination();
            }

            // With lineCount 10, successCount 10 gives status 3, successCount 7 gives 4, and
            // successCount 0 gives 5.
            if (this.successCount > 0) {
	            if((this.lineCount - this.successCount) == 0){
		            admFileService.updateFileStatus(fileId, 3);
	            }else{
		            admFileService.updateFileStatus(fileId, 4);
	            }
            }else{
                admFileService.updateFileStatus(fileId, 5);
            }

            // This runs only for a pure group file; if both ids were set, neither this block nor
            // the campaign block would run.
            if(groupId != null && campaignId == null){
                groupsDao.updateGroupDialsCount(groupId, this.successCount);
                if(this.successCount > 0){
                    groupsDao.updateGroupStatus(groupId, 3);
                }else{
                    groupsDao.updateGroupStatus(groupId, 4);
                }
            }
            // With lineCount 10, duplicatesCount 2 and successCount 7, the message is "INSERTED:7
            // FAILED:1 DUPLICATES:2 TOTAL:10". Both inner branches send status 4 with that
            // message.
            if(campaignId != null && groupId == null){
                if(this.successCount > 0){
                	admCampaignsService.initCampaignStats(campaignId);
                    if(this.successCount < this.lineCount){
                        admCampaignsService.updateCampaignWithStatusAndStatusMessage(campaignId, 4, "INSERTED:" + this.successCount + " FAILED:" + (this.lineCount - this.duplicatesCount - this.successCount) + " DUPLICATES:" + this.duplicatesCount + " TOTAL:" + this.lineCount);
                    }else{
                        admCampaignsService.updateCampaignWithStatusAndStatusMessage(campaignId, 4, "INSERTED:" + this.successCount + " FAILED:" + (this.lineCount - this.duplicatesCount - this.successCount) + " DUPLICATES:" + this.duplicatesCount + " TOTAL:" + this.lineCount);
                    }
                }else{
                    admCampaignsService.updateCampaignWithStatusAndStatusMessage(campaignId, 6, "ALL DIALS FAILED TO BE INSERTED");
                }
            }

            NDPLogger.debug("FILE PROCESSED: " + this.successCount + " DIALS INSERTED FROM A TOTAL OF " + this.lineCount + " [" + this.duplicatesCount + " DUPLICATES & " + (this.lineCount - this.duplicatesCount - this.successCount) + " FAILED]");
            NDPLogger.debug("FILE PROCESSING TOOK " + (System.currentTimeMillis() - this.startTime) + " ms");
	        NDPLogger.info("FILE PROCESSING TOOK " + (System.currentTimeMillis() - this.startTime) + " ms");
        } catch (InterruptedException e) {
            NDPLogger.info("Error While Terminating File");
            NDPLogger.debugError(e.getMessage());
            NDPLogger.error(e.getMessage(), new Throwable[]{e});
        } catch (NDPException e) {
            NDPLogger.info("Error While Setting Group Dials Count");
            NDPLogger.debugError(e.getMessage());
            NDPLogger.error(e.getMessage(), new Throwable[]{e});
        } catch (Exception e) {
	        NDPLogger.info("Error While Terminating File");
	        NDPLogger.debugError(e.getMessage());
	        NDPLogger.error(e.getMessage(), new Throwable[]{e});
        } finally {
            // Runs even after a failure, so the rejected CSV is closed and saved and the thread
            // context is left empty for the thread's next task.
            closeFileWriter();

            ThreadContext.clearMap();
        }
    }

    public Integer getFileId() {
        return fileId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public Integer getGroupId() {
		return groupId;
	}

	public File getFile() {
        return file;
    }

    public ThreadPoolExecutor getParsersPool() {
        return parsersPool;
    }

    public Integer getFileType() {
        return fileType;
    }

    /**
     * Builds the rejected-path name from the root, the entity type and id, and the input name cut
     * at its first dot. For campaign 12 and input "dials.v1.txt", the name is
     * "<root>/campaigns/12/dials.csv". On IOException the writer stays null.
     */
    private void openFileWriter(){
        try {
            if(campaignId != null){
	            this.filename = dbProperties.getRejectedPath() + "/campaigns/" + campaignId + "/" + file.getName().replaceFirst("\\..*", "") + ".csv";
            }else{
	            this.filename = dbProperties.getRejectedPath() + "/groups/" + groupId + "/" + file.getName().replaceFirst("\\..*", "") + ".csv";
            }
            this.failedDialsFile = new File(this.filename);
            // Creates any missing folders, since a campaign's or group's subfolder may not exist
            // yet.
            this.failedDialsFile.getParentFile().mkdirs();
            writer = new CSVWriter(new FileWriter(this.failedDialsFile));
            // The failed-file path is recorded only after the writer opened without error.
            admFileService.updateFileFailedPath(fileId, this.filename);
        } catch (IOException e) {
            NDPLogger.debug("Error opening rejected file for: " + this.file.getName());
            NDPLogger.error("Error opening rejected file for: " + this.file.getName(), new Throwable[] { e });
        }
    }
    /**
     * Synchronized so lines from concurrent workers are not interleaved. If opening failed, the
     * line is dropped and the next call tries to open again.
     */
    public synchronized void writeLine(String msisdn, String error){
        if(writer == null){
            openFileWriter();
        }
        if(writer != null){
            // The false argument tells opencsv to quote a field only when it needs quoting.
            writer.writeNext(new String[]{msisdn, error}, false);
        }
    }
    /**
     * Does nothing if no line was ever rejected; otherwise the file is closed before it is handed
     * to saveFailedDialsFile, so the saved copy is complete.
     */
    private void closeFileWriter(){
        if(writer != null){
            try {
            	writer.close();
                admFileService.saveFailedDialsFile(this.failedDialsFile, this.fileId);
            } catch (IOException e) {
                NDPLogger.error("Error closing rejected file for: " + this.file.getName(), new Throwable[] { e });
            }
        }
    }
    
    public RollingBatchExecutor getInsertBatchWriter() {
		return insertBatchWriter;
	}
        public RollingBatchExecutor getUpdateBatchWriter() {
		return updateBatchWriter;
	}
    
    public Integer getLineCount() {
		return lineCount;
	}

	/**
	 * Unlike the increment methods, the plain setters are not synchronized.
	 */
	public void setLineCount(Integer lineCount) {
		this.lineCount = lineCount;
	}

	public Integer getDuplicatesCount() {
        return duplicatesCount;
    }

    public void setDuplicatesCount(Integer duplicatesCount) {
        this.duplicatesCount = duplicatesCount;
    }

    public synchronized void incrementDuplicatesCount(){
        this.duplicatesCount++;
    }

    public synchronized void incrementLineCount(){
        this.lineCount++;
    }

	public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    // the successCount will be shared between the different insertBatchWriter threads, so we have
    // to use synchronized to avoid race conditions
    public synchronized void incrementSuccessCount(){
        successLock.lock();
        try {
            this.successCount++;
        } finally {
            successLock.unlock();
        }
    }

    /**
     * Subtracts n from the running total, so 40 with n = 5 leaves 35.
     */
    public synchronized void decreaseSuccessCount(Integer n){
        successLock.lock();
        try {
            this.successCount = this.successCount - n;
        } finally {
            successLock.unlock();
        }
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    /**
     * Only key presence counts; the Boolean stored for a key is never read.
     */
    public boolean isExistedMSISDN(String MSISDN) {
        return !(existedMSISDN == null) && existedMSISDN.containsKey(MSISDN);
    }

    public void setExistedMSISDN(HashMap<String, Boolean> existedMSISDN) {
        this.existedMSISDN = existedMSISDN;
    }

    public BigDecimal getProcessId() {
        return processId;
    }

    public void setProcessId(BigDecimal processId) {
        this.processId = processId;
    }

    /**
     * Returns the input file's path, which is what shows wherever this object is logged or
     * concatenated.
     */
    @Override
    public String toString() {
        return file.toString();
    }
}

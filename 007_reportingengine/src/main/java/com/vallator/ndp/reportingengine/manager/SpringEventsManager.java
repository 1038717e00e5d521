/*
 * Drives the engine's lifecycle. When the application starts, it loads the properties, schedules
 * the stored-procedure and daily-report jobs through JobManager, and starts a periodic cache
 * refresh. A ScheduleJobRefreshEvents shuts the job pool down, waits for that to finish, takes
 * JobManager from the context again and schedules everything anew. Jobs are built from the
 * CacheManager values current at scheduling time, and the jobManager field is replaced on each
 * refresh.
 */
package com.vallator.ndp.reportingengine.manager;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.managers.JobManager;
import com.vallator.ndp.common.util.ReportUtil;
import com.vallator.ndp.reportingengine.cache.CacheManager;
import com.vallator.ndp.reportingengine.db.facade.ReportsFacade;
import com.vallator.ndp.reportingengine.defines.ReportingEngineDefines;
import com.vallator.ndp.reportingengine.event.ScheduleJobRefreshEvents;
import com.vallator.ndp.reportingengine.task.CacheRefreshWorker;
import com.vallator.ndp.reportingengine.task.CallStoredProcedureJob;
import com.vallator.ndp.reportingengine.task.GenerateDailyReportsJob;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class SpringEventsManager implements ApplicationListener<ScheduleJobRefreshEvents>{
    private final HandlersBucket handlersBucket;
    /**
     * The same CacheManager singleton that the refresh worker and ReportsFacade use.
     */
    private final CacheManager propertiesCache;
    private final ScheduledThreadPoolExecutor refreshPoolPool;
    private final ScheduledThreadPoolExecutor monitorPoolPool;
    @Autowired
    private JobManager jobManager;
    @Autowired
	ReportsFacade reportsFacade;
    @Autowired
    ReportUtil reportUtil;
    
    @Autowired
    private CacheRefreshWorker cacheRefreshWorker;
	@Autowired
	private ApplicationContext applicationContext;

    @Autowired
    public SpringEventsManager(HandlersBucket handlersBucket, CacheManager propertiesCache,
                               ScheduledThreadPoolExecutor refreshPoolPool,
                               ScheduledThreadPoolExecutor monitorPoolPool) {

        this.handlersBucket = handlersBucket;
        this.propertiesCache = propertiesCache;
        this.refreshPoolPool = refreshPoolPool;
        this.monitorPoolPool = monitorPoolPool;

    }

    /**
     * Properties must load first because both startScheduleJobs and stratCaherRefreshWorker read
     * their values from the cache.
     */
    @EventListener
    public final void initialize(ApplicationStartedEvent applicationStartedEvent) {
        NDPLogger.info("Initializing Engine...");
        propertiesCache.loadDbProperties();
        startScheduleJobs();
        stratCaherRefreshWorker();
    }

	public final void refreshScheduleJobs() {
		// Set before the shutdown call, so the pool shuts down using the latest timeout from the
		// cache.
		jobManager.setShutDownTime(propertiesCache.getShutDownTimeout());
		
		try {
			jobManager.shutDownPool();
		} catch (InterruptedException ex) {
			// Restores the interrupt flag that catching InterruptedException cleared, then
			// continues.
			Thread.currentThread().interrupt();
			NDPLogger.error("Interrupted Exception", ex);
		}
		
		// Loops without sleeping, logging on each pass, until JobManager reports its jobs shut
		// down; the calling thread is held until then.
		while (!jobManager.isShutDownJobs()) {
			NDPLogger.info("jobs not shutDown yet");
		}
		NDPLogger.info("jobs shutDown and will start again");
		
		// Replaces the field with the JobManager bean from the context before rescheduling.
		jobManager=applicationContext.getBean(JobManager.class);
		startScheduleJobs();
	}
	public void startScheduleJobs() {
		try {
		NDPLogger.info("ScheduleJobs started");
		// A missing or non-integer REPORT_1_TYPE throws here, and the catch below logs it before
		// any job is scheduled.
		Integer report1TypeFlag=Integer.parseInt(propertiesCache.dbProperties.get(ReportingEngineDefines.REPORT_1_TYPE));

		String entityCombinedPath=propertiesCache.getEntityCombined();
		String entityMultiFilePath=propertiesCache.getEntityMultiFile();
		String appProfileCombined=propertiesCache.getAppProfileCombined();
		String dailyTimeString=propertiesCache.getDailyTimeString();
		// Names and periods are paired by index: "SP_A,SP_B" with "60,3600" runs SP_A every 60
		// seconds and SP_B every 3600. With fewer periods than names, the out-of-range index is
		// caught below, so earlier procedures stay scheduled but the daily job is not.
		String[] spNames=propertiesCache.getSpNames().split(",");
		String [] spPeriodicTime=propertiesCache.getSpPeriodecInSec().split(",");
		
    	//job1 executeProcedure
		NDPLogger.info("Initializing excute procedures Threadpool...");
		for (int i = 0; i < spNames.length; i++) {
			
			// One bean lookup per procedure name, each configured and handed to JobManager in
			// turn.
			CallStoredProcedureJob callStoredProcedureJob = applicationContext.getBean(CallStoredProcedureJob.class);
			callStoredProcedureJob.setsPName(spNames[i]);
			long periodicTime=Long.parseLong(spPeriodicTime[i]);
			callStoredProcedureJob.setDelay(periodicTime);
			// Zero initial delay means each procedure first runs as soon as it is scheduled.
			callStoredProcedureJob.setInitDelay(0L);
			callStoredProcedureJob.setTimeUnit(TimeUnit.SECONDS);
			NDPLogger.info("Start excute procedure ["+spNames[i]+"] every ["+periodicTime+"] Seconds");
			jobManager.startSchedulerJobPool(callStoredProcedureJob);
		}
		

		//start scheduling of daily reports
		NDPLogger.info("Initializing Genrate Daily Reports Threadpool...");
		// The daily job receives the cache's daily start time string together with
		// TimeUnit.SECONDS and the three output paths.
		jobManager.startSchedulerDailyJobPool(new GenerateDailyReportsJob(
				dailyTimeString, TimeUnit.SECONDS,report1TypeFlag,entityCombinedPath,entityMultiFilePath,appProfileCombined,reportsFacade));
		} catch (Exception e) {
			NDPLogger.info("There is exception in SpringEventsManager");
			NDPLogger.error("There is exception in SpringEventsManager",e);
		}	

	}
	/**
	 * Runs cacheRefreshWorker at a fixed rate from time zero, with the period taken in seconds
	 * from the cache. A null period fails on unboxing, and a period of zero or less makes
	 * scheduleAtFixedRate throw IllegalArgumentException.
	 */
	public void stratCaherRefreshWorker() {
    	//////cache refresh worker
		NDPLogger.info("stratCaherRefreshWorker started");
    	refreshPoolPool.scheduleAtFixedRate(cacheRefreshWorker, 0,
                propertiesCache.getRefreshChachePropPeriodicTime(), TimeUnit.SECONDS);
    }

    public void monitor() {
    }

    @EventListener
    public final void destroy(ContextClosedEvent contextClosedEvent) {
        NDPLogger.info("Context Closed Event Finished");
    }

	/**
	 * The success message is logged after refreshScheduleJobs returns.
	 */
	@Override
	public void onApplicationEvent(ScheduleJobRefreshEvents event) {
		 
		NDPLogger.info("Recieved an message to refresh jobs");
		refreshScheduleJobs();
		NDPLogger.info("jobs Refreshed Successfully");
	}

}

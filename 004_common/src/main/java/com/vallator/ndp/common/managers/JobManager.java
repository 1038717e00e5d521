/*
 * Schedules repeating jobs on one shared ScheduledThreadPoolExecutor and later stops it.
 * Fixed-rate jobs take their delays and time unit from the job itself, and each one raises the
 * core pool by a thread. Daily jobs get their first delay from ReportUtil and then repeat every
 * 86400 seconds. shutDownPool waits shutDownTime seconds before forcing a stop, so setShutDownTime
 * should be called first; otherwise the wait is zero.
 */
package com.vallator.ndp.common.managers;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.threads.DailyJob;
import com.vallator.ndp.common.threads.ScheduleJob;
import com.vallator.ndp.common.util.ReportUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class JobManager {
	
	private ScheduledThreadPoolExecutor jobWorkerPool;
	

	@Autowired
	ReportUtil reportUtil;

	private long shutDownTime;
	
	/**
	 * Counts the fixed-rate jobs started so far; each start sets the core pool size to this count.
	 */
	private Integer poolSize = 0;

	@Autowired
	public JobManager(ScheduledThreadPoolExecutor jobWorkerPool) {
		this.jobWorkerPool = jobWorkerPool;
	}

	@SuppressWarnings("rawtypes")
	public void startSchedulerJobPool(ScheduleJob scheduleJob) {
		
		try{
		this.poolSize = this.poolSize+1;
		jobWorkerPool.setCorePoolSize(this.poolSize);
		jobWorkerPool.scheduleAtFixedRate(scheduleJob, scheduleJob.getInitDelay(), scheduleJob.getDelay(), scheduleJob.getTimeUnit());
		 
		}catch(Exception ex){
			
			NDPLogger.error("exception while handling start SchedulerJobPool",ex);
			
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void startSchedulerDailyJobPool(DailyJob dailyJob) {
		// The delay is in seconds: the log divides it by 60 to show minutes, and the schedule uses
		// TimeUnit.SECONDS.
		long initDelay = reportUtil.getInitDelay(dailyJob.getDailyTime());
		NDPLogger.info("Genrate Daily Reports will start after " +  initDelay / 60 + " minutes");
		jobWorkerPool.scheduleAtFixedRate(dailyJob, initDelay, 86400, TimeUnit.SECONDS);
	}

	public void shutDownPool() throws InterruptedException {
		
		NDPLogger.info("start shutdown tasks");
		jobWorkerPool.shutdown();
		try {
			if (!jobWorkerPool.awaitTermination(shutDownTime, TimeUnit.SECONDS)) {
				
				// After the timeout, shutdownNow interrupts the tasks that are still running.
				jobWorkerPool.shutdownNow();		
			}
		} catch (InterruptedException ex) {
			jobWorkerPool.shutdownNow();
			Thread.currentThread().interrupt();
			NDPLogger.error("exception while Shutdown tasks",ex);
			throw ex;
		}
	}
	public boolean isShutDownJobs() {
		return jobWorkerPool.isShutdown();
	}

	public long getShutDownTime() {
		return shutDownTime;
	}

	public void setShutDownTime(long shutDownTime) {
		this.shutDownTime = shutDownTime;
	}

 

	

}

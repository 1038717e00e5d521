/*
 * Starts scheduled work once the Spring Boot application has started, registering the
 * remaining-daily-quota refresh job with JobManager.
 */
package com.vallator.ndp.quota.manager;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.managers.JobManager;
import com.vallator.ndp.quota.task.RefreshRemainingDailyQuotaJob;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class SpringEventsManager {

	private final JobManager jobManager;
	private final RefreshRemainingDailyQuotaJob refreshRemainingDailyQuotaJob;

	@Autowired
	public SpringEventsManager(JobManager jobManager, RefreshRemainingDailyQuotaJob refreshRemainingDailyQuotaJob) {

		this.jobManager = jobManager;
		this.refreshRemainingDailyQuotaJob = refreshRemainingDailyQuotaJob;

	}

	/**
	 * ApplicationStartedEvent is published after the context is refreshed, so every injected bean
	 * exists before the job is handed to startSchedulerDailyJobPool.
	 */
	@EventListener
	public void InitApplication(ApplicationStartedEvent event) {

		NDPLogger.info("Initializing Application...");
		NDPLogger.info("Scheduling remaining daily quota refresh job.");
		this.jobManager.startSchedulerDailyJobPool(this.refreshRemainingDailyQuotaJob);

		NDPLogger.info("Initialization Complete.");
	}

}

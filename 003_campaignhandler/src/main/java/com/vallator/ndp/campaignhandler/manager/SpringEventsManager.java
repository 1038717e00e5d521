/*
 * Drives the campaign engine from Spring context events. On context refresh, init() loads
 * properties, fills the campaign cache and starts handlers for campaigns active at startup. Then
 * four recurring jobs are scheduled on the single-thread executors from the configuration class.
 * The Refresh, RefreshInternals and CampaignsCleaner tasks are given this manager, and the Monitor
 * task is given the shared HandlersBucket. Both init() and refresh() register handlers in that
 * bucket before starting them and finish by calling syncCampaigns on it.
 */
package com.vallator.ndp.campaignhandler.manager;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.defines.CampaignHandlerDefines;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;
import com.vallator.ndp.campaignhandler.task.CampaignsCleaner;
import com.vallator.ndp.campaignhandler.task.Monitor;
import com.vallator.ndp.campaignhandler.task.Refresh;
import com.vallator.ndp.campaignhandler.task.RefreshInternals;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class SpringEventsManager {
	
	/**
	 * Shared registry of running handlers; handlerExists looks handlers up by campaign id.
	 */
	private final HandlersBucket activeCampaignsHandler;
	

    /**
     * The four executors have the same type, so Spring tells them apart by matching each
     * constructor parameter name to a bean method name in the configuration class.
     */
    private final ScheduledThreadPoolExecutor refreshPoolPool;

    private final ScheduledThreadPoolExecutor refreshInternalUsersPool;

    private final ScheduledThreadPoolExecutor monitorPoolPool;

    private final ScheduledThreadPoolExecutor CampaignsCleaner;
    
	private final PropertiesCache propertiesCache;
    
	@Autowired
    CampaignFacade campaignFacade;
    
	@Autowired
	AdmInternalUsersCache internalUsersCache;
	
	@Autowired
	LkForbiddenCache lkForbiddenCache;
	
	@Autowired
	public SpringEventsManager(	HandlersBucket handlersBucket,
								ScheduledThreadPoolExecutor refreshPoolPool,
								ScheduledThreadPoolExecutor refreshInternalUsersPool,
								ScheduledThreadPoolExecutor monitorPoolPool,
								ScheduledThreadPoolExecutor CampaignsCleaner,
								PropertiesCache propertiesCache) {
			this.activeCampaignsHandler = handlersBucket;
	    	this.refreshPoolPool = refreshPoolPool;
	    	this.refreshInternalUsersPool = refreshInternalUsersPool;
	    	this.monitorPoolPool = monitorPoolPool;
	    	this.CampaignsCleaner = CampaignsCleaner;
	    	this.propertiesCache = propertiesCache;
	}
	

	
	/**
	 * init() runs first, so the properties cache is loaded before its periods are read for the
	 * schedules. Each job starts at once with an initial delay of 0. Because the delay is fixed,
	 * each next run is timed from the end of the previous one, so runs on one executor never
	 * overlap. The internal-users period is in minutes and the others are in milliseconds.
	 */
	@EventListener
	public final void initialize(ContextRefreshedEvent contextRefreshedEvent) {
		NDPLogger.info("Initializing Engine...");

    	this.init();

        
        NDPLogger.info("Initializing Refresh Threadpool...");
		this.refreshPoolPool.scheduleWithFixedDelay(new Refresh(this), 0, propertiesCache
				.getRefreshPeriodInMilli(), TimeUnit.MILLISECONDS);
		
		NDPLogger.info("Initializing Refresh Internals Threadpool...");
		this.refreshInternalUsersPool.scheduleWithFixedDelay(new RefreshInternals(this), 0, propertiesCache
				.getRefreshInternalsPeriodInMin(), TimeUnit.MINUTES);
        
        NDPLogger.info("Initializing Monitor Threadpool...");
        this.monitorPoolPool.scheduleWithFixedDelay(new Monitor(this.activeCampaignsHandler), 0, propertiesCache
				.getMonitorPeriodInMilli(), TimeUnit.MILLISECONDS);
        
        DynamicCache.setSourceID(CampaignHandlerDefines.SRC_ID.B2B);

        NDPLogger.info("Initializing Campaigns Cleaner Thread...");
        this.CampaignsCleaner.scheduleWithFixedDelay(new CampaignsCleaner(this), 0, propertiesCache
        .getCampaignsCleanerPeriodMilli(), TimeUnit.MILLISECONDS);
        
	}

	/**
	 * Fills the campaign cache, then starts only handlers whose campaign id is not yet in the
	 * bucket; a duplicate is logged and not started. Example: the bucket holds campaign 5 and the
	 * query returns 5 and 7, so only 7's handler is added and started. Each handler is added to
	 * the bucket before start(), so it is already registered when its work begins.
	 */
	public void refresh(){
		campaignFacade.fillCampaignsCache(this.activeCampaignsHandler);
		List<CampaignHandler> campaignHandlers;
		campaignHandlers = campaignFacade.getCurrentActiveCampaigns();
		campaignHandlers.forEach((handler) -> { 
			if(!this.activeCampaignsHandler.handlerExists(handler.getCampaignModel().getCampaignId())) {
				NDPLogger.info("Start handler for campaign: " + handler.getCampaignModel().getCampaignId());
				this.activeCampaignsHandler.addCampaignHandler(handler);
				handler.start();
				NDPLogger.info("Refresh - Campaign handlers Map after adding is " + DynamicCache.getDynamicCache().getActiveCampaignHandlers().handlerKeys());
			} else {
				NDPLogger.info("There is already handler for campaign: " + handler.getCampaignModel().getCampaignId());
				NDPLogger.info("Refresh - Campaign handlers Map after adding is " + DynamicCache.getDynamicCache().getActiveCampaignHandlers().handlerKeys());
				
			}
		});
		// syncCampaigns runs after all new handlers are registered and is given no configuration
		// map.
		HashMap<String, HandlerConfiguration> configs = null; 
		
		this.activeCampaignsHandler.syncCampaigns(configs);

		NDPLogger.debug("Context Refresh Event Finished");
	}

	/**
	 * init steps used to check for running campaigns and start the handlers
	 * to process them. This method is called in initialize event
	 */
	public void init() {
		// Unlike refresh(), no handlerExists check is made, so every handler from
		// getInitActiveCampaigns is added and started.
		NDPLogger.info("Context Init Event started");
		// Must come first, because initialize() reads its scheduling periods from this cache right
		// after init() returns.
		this.propertiesCache.init();
		this.campaignFacade.fillCampaignsCache(this.activeCampaignsHandler);
		
		List<CampaignHandler> campaignHandlers;
		campaignHandlers = campaignFacade.getInitActiveCampaigns();

		for (CampaignHandler handler:campaignHandlers){
			
			this.activeCampaignsHandler.addCampaignHandler(handler);
			handler.start();
			NDPLogger.info("init - Start handler for campaign: " + handler.getCampaignModel().getCampaignId());
		}
		
		HashMap<String, HandlerConfiguration> configs = null; 
		this.activeCampaignsHandler.syncCampaigns(configs);
		
		NDPLogger.info("Context Init Event Finished");
	}
	
	/**
	 * Reloads properties, then the forbidden list, then internal users, in that order; an
	 * exception from one call skips the calls after it.
	 */
	public void refreshIntenalsAndForbidden(){
	
		this.propertiesCache.refresh();
		this.lkForbiddenCache.loadData();
		this.internalUsersCache.refreshInternalUsers();
	}
	
	public void monitor() {		
	}

	/**
	 * The whole cleanup is delegated to the facade; the two log lines mark its start and end.
	 */
	public void cleanCampaigns(){
		NDPLogger.info("cleaning finished campaigns");
		campaignFacade.cleanFinishedCampaigns();
		NDPLogger.info("finshed cleaning finshed campaigns");

	}
	@EventListener
	public final void destroy(ContextClosedEvent contextClosedEvent) {
        NDPLogger.info("Context Closed Event Finished");
        
	}

}

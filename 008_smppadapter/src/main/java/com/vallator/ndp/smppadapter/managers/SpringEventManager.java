/*
 * Supplies the broker's event manager base with the campaign configurations and SMSC account
 * wrappers it runs. newCampaignConfigs loads business entities and the campaigns in statuses 10
 * and 11. It scales each campaign's pace rate to the per-instance throughput of its entity and
 * then of its app profile, and may append a general SMS campaign with id 0. Each valid campaign
 * then becomes a CampaignConfiguration with thread counts, queue sizes and SMSC accounts.
 * newSmscAccounts builds account wrappers grouped by ip:port server, with session limits split
 * across instances. A one-thread monitor pool, started by postInit and stopped at bean
 * destruction, runs the engine monitor task.
 */
package com.vallator.ndp.smppadapter.managers;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.smppadapter.configuration.NdpPropertiesCache;
import com.vallator.ndp.smppadapter.db.model.AppProfile;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.ndp.smppadapter.db.model.SmscAccount;
import com.vallator.ndp.smppadapter.db.service.BusinessEntityService;
import com.vallator.ndp.smppadapter.db.service.SmscAccountService;
import com.vallator.ndp.smppadapter.defines.SmppAdapterDefines;
import com.vallator.ndp.smppadapter.handler.NdpAlwaysOnDequeuerEventsHandler;
import com.vallator.ndp.smppadapter.handler.NdpProcessorEventsHandler;
import com.vallator.ndp.smppadapter.handler.NdpSenderEventsHandler;
import com.vallator.ndp.smppadapter.handler.NdpShutdownIfEmptyDequeuerEventsHandler;
import com.vallator.ndp.smppadapter.task.EngineMonitorTask;
import com.vallator.ndp.smppadapter.validator.BusinessEntityValidator;
import com.vallator.ndp.smppadapter.validator.CampaignValidator;
import com.vallator.ndp.smppadapter.validator.SmscAccountValidator;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.manager.CampaignsBucket;
import com.vallator.smsbroker.manager.SBEventManager;
import com.vallator.smsbroker.manager.SendingManager;
import com.vallator.smsbroker.model.CampaignCapacity;
import com.vallator.smsbroker.model.CampaignConfiguration;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmscAccountWrapper;
import com.vallator.smsbroker.model.SmscServer;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PreDestroy;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class SpringEventManager extends SBEventManager<BusinessEntity, Sms> {

	private final SmscAccountService accountService;

	private final BusinessEntityService businessEntityService;

	private final AdmCampaignsService admCampaignService;

	private final NdpPropertiesCache ndpPropertiesCache;

	private final NdpShutdownIfEmptyDequeuerEventsHandler ndpShutdownIfEmptyDequeuerEventsHandler;

	private final NdpAlwaysOnDequeuerEventsHandler ndpAlwaysOnDequeuerEventsHandler;

	private final NdpProcessorEventsHandler ndpProcessorEventsHandler;

	private final NdpSenderEventsHandler ndpSenderHandler;

	/**
	 * Owned by this bean alone: created in the constructor, scheduled only by postInit and shut
	 * down by shutdownMonitor.
	 */
	private final ScheduledThreadPoolExecutor monitorThreadPool;

	private final EngineMonitorTask monitorTask;

	private final ApplicationContext appContext;

	private final PropertiesCache propertiesCache;

	/**
	 * Static, so it is shared by every instance in the JVM. It starts true, and preRefresh returns
	 * whatever value it holds when called.
	 */
	public static final AtomicBoolean doRefresh = new AtomicBoolean(true);

	@Autowired
	public SpringEventManager(ScheduledThreadPoolExecutor scheduledTasksPool,
			CampaignsBucket<BusinessEntity, Sms> campaignsBucket, SendingManager<BusinessEntity, Sms> sendingManager,
			ApplicationContext appContext, SmscAccountService accountService,
			BusinessEntityService businessEntityService, AdmCampaignsService admCampaignService,
			NdpPropertiesCache ndpPropertiesCache, NdpShutdownIfEmptyDequeuerEventsHandler ndpDequeuerHandler,
			NdpAlwaysOnDequeuerEventsHandler ndpAlwaysOnDequeuerEventsHandler,
			NdpProcessorEventsHandler ndpProcessorEventsHandler, NdpSenderEventsHandler ndpSenderHandler, PropertiesCache propertiesCache,
			EngineMonitorTask monitorTask) {
		// The same PropertiesCache goes to the base class and is also kept here, because
		// newCampaignConfigs reads the shutdown-campaigns interval from it.
		super(scheduledTasksPool, campaignsBucket, sendingManager, propertiesCache);
		this.accountService = accountService;
		this.businessEntityService = businessEntityService;
		this.admCampaignService = admCampaignService;
		this.ndpPropertiesCache = ndpPropertiesCache;
		this.ndpShutdownIfEmptyDequeuerEventsHandler = ndpDequeuerHandler;
		this.ndpAlwaysOnDequeuerEventsHandler = ndpAlwaysOnDequeuerEventsHandler;
		this.ndpProcessorEventsHandler = ndpProcessorEventsHandler;
		this.ndpSenderHandler = ndpSenderHandler;
		this.monitorTask = monitorTask;
		this.appContext = appContext;
		this.propertiesCache = propertiesCache;
		// The monitor gets its own single-thread executor, separate from the scheduledTasksPool
		// handed to the base class, so monitor runs happen on their own thread.
		this.monitorThreadPool = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("MonitorPool", "Monitor"));
	}

	@Override
	public HashMap<String, CampaignConfiguration<BusinessEntity>> newCampaignConfigs() {
		long startTime = System.currentTimeMillis();
		HashMap<Integer, BusinessEntity> businessEntities = this.businessEntityService.loadAllBusinessEntities();
		try {
			// A failure here is only logged. Configuration building goes on with whatever campaign
			// statuses are already stored.
			this.admCampaignService
					.updateCurrentCampaignsStatusIfQueueIsEmpty(this.propertiesCache.getShutdownCampaignsInterval());
		} catch (Exception ex) {
			NDPLogger.error("Updating campaigns status for finished campaigns failed!", ex);
		}
		// Ids of status-10 or status-11 campaigns that still have messages queued. They decide
		// below whether a campaign's config gets a null timestamp or the current time.
		HashSet<String> activeCampaignsIds = this.admCampaignService
				.getCampaignsWithMessagesInQueueByStatuses(new Integer[] { 10, 11 });
		HashMap<String, CampaignConfiguration<BusinessEntity>> campaigns = new HashMap<>();
		// This list is changed in place: the two adjust calls rewrite pace rates, and the general
		// SMS campaign may be appended to it.
		List<AdmCampaignsModel> ndpRunningCampaigns = this.admCampaignService
				.getCurrentCampaignsByTwoStatuses(10, 11);
		// Entity scaling must come first. It converts each pace rate to a per-instance value, and
		// the app-profile step below sums those converted rates without dividing them again.
		adjustCampaignsPaceRateForPriorityAndEntityThroughput(businessEntities, ndpRunningCampaigns);
		adjustCampaignsPaceRateForAppProfileThroughput(businessEntities, ndpRunningCampaigns);
		String generalSmsQueueEntity = this.ndpPropertiesCache.getGeneralSmsCampaign().get(SmppAdapterDefines.SystemProperties.GENERAL_SMS_ENTITY_ID);
		// The property is parsed only when it has text. A missing or blank value means no general
		// campaign is added.
		Integer generalSmsQueueEntityId = StringUtils.hasText(generalSmsQueueEntity) ? Integer.valueOf(generalSmsQueueEntity) : null;
		// The general campaign is appended after both adjustments, so its configured pace rate is
		// never scaled by entity or app-profile limits. It is added only when its entity exists in
		// the loaded map.
		if (generalSmsQueueEntityId != null && businessEntities.get(generalSmsQueueEntityId) != null)
			ndpRunningCampaigns.add(createGeneralSmsCampaign());
		else {
			NDPLogger.debug("General SMS Queue Entity Not Found! [IGNORING GENERAL SMS QUEUE]");
		}
		for (AdmCampaignsModel campaign : ndpRunningCampaigns) {
			try {
				// Log lines for this campaign carry its id. The finally block removes the key on
				// every exit, including continue and exceptions.
				ThreadContext.put("CampaignId", campaign.getCampaignId().toString());
				if (!CampaignValidator.validateCampaign(campaign)) {
					NDPLogger.debug("Campaign is not valid! [IGNORING CAMPAIGN]");
					continue;
				}
				// Lookup by the campaign's entity id. The result may be absent from the map and is
				// passed to the validator before any use.
				BusinessEntity businessEntity = businessEntities.get(campaign.getEntityId());
				if (!BusinessEntityValidator.validateBusinessEntity(businessEntity)) {
					NDPLogger.debug("BusinessEntity is not valid! [IGNORING CAMPAIGN]");
					continue;
				}
				AppProfile appProfile = businessEntity.getAssignedAppProfile();
				CampaignConfiguration<BusinessEntity> config = null;
				// Campaigns that still have queued messages get null. All others, including any
				// not in that set, get the current time as their last-time-the-queue-was-empty
				// value.
				if (activeCampaignsIds.contains(campaign.getCampaignId().toString())) {

					config = createCampaignConfiguration(campaign, businessEntity, appProfile, null);
				} else {

					config = createCampaignConfiguration(campaign, businessEntity, appProfile,
							System.currentTimeMillis());
				}
				// Results are keyed by campaign id string, so a later campaign with the same id
				// replaces the earlier entry.
				campaigns.put(campaign.getCampaignId().toString(), config);
			} catch (Exception ex) {
				NDPLogger.error("Unhandled Error in campaign", ex);
			} finally {
				ThreadContext.remove("CampaignId");
			}
		}
		NDPLogger.debug("Finished getting new Campaigns in [" + (System.currentTimeMillis() - startTime) + "]ms");
		return campaigns;
	}

	public HashMap<String, SmscAccountWrapper> newSmscAccounts() {
		long startTime = System.currentTimeMillis();
		HashMap<String, SmscAccountWrapper> accountsMap = new HashMap<>();
		HashMap<String, SmscServer> serversMap = new HashMap<>();
		// Here the instance count may be null, and null or 1 both mean that sessions are not
		// split.
		Integer instancesCount = this.ndpPropertiesCache.getSmppAdapterInstancesCount();
		NDPLogger.debug("Number of Instances is [" + instancesCount + "]");
		for (SmscAccount acc : this.accountService.loadAllAccounts()) {
			try {
				ThreadContext.put("SmscAccountId", acc.getAccountId().toString());
				if (!SmscAccountValidator.validateSmscAccount(acc)) {
					NDPLogger.debug("Account is not valid!! [IGNORING ACCOUNT]");
					continue;
				}
				com.vallator.smsbroker.model.SmscAccount account = new com.vallator.smsbroker.model.SmscAccount(
						acc.getAccountId().toString(), acc.getName(), acc.getUserName(), acc.getPassword());
				// Accounts sharing an ip and port share one SmscServer object. The first such
				// account fixes the server's system type.
				String serverIdentifier = acc.getIp() + ":" + acc.getPort();
				SmscServer server = serversMap.get(serverIdentifier);
				if (server == null) {
					server = new SmscServer(serverIdentifier, acc.getIp(), acc.getPort(), acc.getSystemType());
					serversMap.put(serverIdentifier, server);
				}
				Integer maxNumberOfSessions = null;
				if (instancesCount != null && instancesCount > 1) {
					// Integer division spreads the account's sessions over instances: 10 sessions
					// with 3 instances gives 3 per instance, while 2 sessions with 3 instances
					// gives 0.
					maxNumberOfSessions = acc.getMaxNumberOfSessions() / instancesCount;
				} else {
					maxNumberOfSessions = acc.getMaxNumberOfSessions();
				}
				SmscAccountWrapper accountWrapper = new SmscAccountWrapper(account, server, 10000L, maxNumberOfSessions);
				// Wrappers are keyed by the wrapper's own id. A later wrapper with the same id
				// replaces the earlier one.
				accountsMap.put(accountWrapper.getId(), accountWrapper);
			} catch (Exception ex) {
				NDPLogger.error("Unhandled Error in smsc account", ex);
			} finally {
				ThreadContext.remove("SmscAccountId");
			}
		}
		NDPLogger.debug("Finished getting new SMSC Accounts in [" + (System.currentTimeMillis() - startTime) + "]ms");
		return accountsMap;
	}

	/**
	 * Builds a campaign model with id 0 from the general SMS property map. That id later selects
	 * the always-on dequeuer handler. A missing or non-numeric entity id or pace rate makes
	 * Integer.parseInt throw, and since the caller invokes this outside its per-campaign try
	 * block, the exception leaves newCampaignConfigs.
	 */
	private AdmCampaignsModel createGeneralSmsCampaign() {
		TreeMap<String, String> generalSmsCampaignProperties = this.ndpPropertiesCache.getGeneralSmsCampaign();
		AdmCampaignsModel generalSmsCampaign = new AdmCampaignsModel();
		generalSmsCampaign.setCampaignId(0);
		generalSmsCampaign.setEntityId(Integer.parseInt(generalSmsCampaignProperties.get(SmppAdapterDefines.SystemProperties.GENERAL_SMS_ENTITY_ID)));
		generalSmsCampaign.setPaceRate(Integer.parseInt(generalSmsCampaignProperties.get(SmppAdapterDefines.SystemProperties.GENERAL_SMS_PACE_RATE)));
		generalSmsCampaign.setQueueName(generalSmsCampaignProperties.get(SmppAdapterDefines.SystemProperties.GENERAL_SMS_QUEUE_NAME));
		return generalSmsCampaign;
	}

	/**
	 * Scales each pace rate by priority, where a larger number means lower priority.
	 * lowestPriority becomes the largest number seen (floor 0) and highestPriority the smallest
	 * (ceiling 9999). Critical campaigns are first forced to priority 0, which changes the model.
	 */
	private void adjustCampaignsPaceRateForPriority(List<AdmCampaignsModel> ndpCampaigns) {
		Integer lowestPriority = 0;
		Integer highestPriority = 9999;
		for (AdmCampaignsModel ndpCampaign : ndpCampaigns) {
			if (ndpCampaign.getIsCritical())
				ndpCampaign.setPriority(0);
			if (ndpCampaign.getPriority() > lowestPriority)
				lowestPriority = ndpCampaign.getPriority();
			if (ndpCampaign.getPriority() < highestPriority)
				highestPriority = ndpCampaign.getPriority();
		}
		NDPLogger.debug("Lowest priority is " + lowestPriority + ", Highest Priority is " + highestPriority);
		for (AdmCampaignsModel ndpCampaign : ndpCampaigns) {
			ThreadContext.put("CampaignId", ndpCampaign.getCampaignId().toString());
			// factor = (lowest + 1 - (p - highest)) / (lowest + 1). With priorities 1 and 3,
			// lowest=3 and highest=1. p=1 gives 4/4 = 1.0, and p=3 gives 2/4 = 0.5, so two
			// campaigns at 100 become 100 and 50.
			float priorityFactor = (lowestPriority + 1.0F - (ndpCampaign
					.getPriority() - highestPriority))
					/ (lowestPriority + 1);
			NDPLogger.debug("Priority factor is " + priorityFactor);
			Integer newPaceRate = Math.round(priorityFactor * ndpCampaign.getPaceRate());
			// The result is rounded and never drops below 1.
			ndpCampaign.setPaceRate(newPaceRate > 0 ? newPaceRate : 1);
			ThreadContext.remove("CampaignId");
		}
	}

	/**
	 * Groups campaigns by entity id, then normalizes each group against its entity's limit.
	 * Campaigns whose entity is missing from the map keep their rates unchanged.
	 */
	private void adjustCampaignsPaceRateForPriorityAndEntityThroughput(
			HashMap<Integer, BusinessEntity> businessEntities, List<AdmCampaignsModel> ndpCampaigns) {
		NDPLogger.debug("Adjusting campaigns pace rate for entities.");
		HashMap<Integer, List<AdmCampaignsModel>> entityCampaigns = new HashMap<>();
		Iterator<AdmCampaignsModel> iterator = ndpCampaigns.iterator();
		while (iterator.hasNext()) {
			AdmCampaignsModel ndpCampaign = iterator.next();
			List<AdmCampaignsModel> campaignEntityCampaigns = entityCampaigns.get(ndpCampaign.getEntityId());
			if (campaignEntityCampaigns == null) {
				campaignEntityCampaigns = new ArrayList<>();
				campaignEntityCampaigns.add(ndpCampaign);
				entityCampaigns.put(ndpCampaign.getEntityId(), campaignEntityCampaigns);
			} else {
				campaignEntityCampaigns.add(ndpCampaign);
			}
		}
		NDPLogger.debug("Finished grouping campaigns by entity.");
		for (List<AdmCampaignsModel> campaignsForEntity : entityCampaigns.values()) {
			// Every list in the map holds campaigns of a single entity, so its first element gives
			// the entity id.
			Integer entityId = campaignsForEntity.get(0).getEntityId();
			BusinessEntity businessEntity = businessEntities.get(entityId);
			if (businessEntity != null)
				normalizePaceRateForEntity(businessEntity, campaignsForEntity);
		}
		NDPLogger.debug("Finished adjusting campaigns pace rate for entities.");
	}

	/**
	 * Groups campaigns by their entity's app profile id and normalizes each group against that
	 * profile's limit. Campaigns whose entity is missing from the map are left out of every group.
	 */
	private void adjustCampaignsPaceRateForAppProfileThroughput(
			HashMap<Integer, BusinessEntity> businessEntities, List<AdmCampaignsModel> ndpCampaigns) {
		NDPLogger.debug("Adjusting campaigns pace rate for app profiles.");
		HashMap<Integer, List<AdmCampaignsModel>> appProfileCampaigns = new HashMap<>();
		Iterator<AdmCampaignsModel> iterator = ndpCampaigns.iterator();
		while (iterator.hasNext()) {
			AdmCampaignsModel ndpCampaign = iterator.next();
			BusinessEntity entity = businessEntities.get(ndpCampaign.getEntityId());
			if (entity != null) {
				List<AdmCampaignsModel> campaignAppProfileCampaigns = appProfileCampaigns
						.get(entity.getAppProfileId());
				if (campaignAppProfileCampaigns == null) {
					campaignAppProfileCampaigns = new ArrayList<>();
					campaignAppProfileCampaigns.add(ndpCampaign);
					appProfileCampaigns.put(entity.getAppProfileId(), campaignAppProfileCampaigns);
					continue;
				}
				campaignAppProfileCampaigns.add(ndpCampaign);
			}
		}
		NDPLogger.debug("Finished grouping campaigns by app profile.");
		// Profiles come from the entities' assigned profiles. A group is skipped when no profile
		// is found for its id.
		HashMap<Integer, AppProfile> appProfiles = getAppProfilesFromEntities(businessEntities);
		for (List<AdmCampaignsModel> campaignsForAppProfile : appProfileCampaigns.values()) {
			// Each group is built from one app profile id, so the first campaign's entity leads to
			// that group's profile.
			Integer entityId = campaignsForAppProfile.get(0).getEntityId();
			BusinessEntity businessEntity = businessEntities.get(entityId);
			if (businessEntity != null) {
				AppProfile appProfile = appProfiles.get(businessEntity.getAppProfileId());
				if (appProfile != null)
					normalizePacerateForAppProfile(appProfile, campaignsForAppProfile);
			}
		}
		NDPLogger.debug("Finished adjusting campaigns pace rate for entities.");
	}

	/**
	 * Always rewrites every campaign's pace rate as a per-instance value, even when no scaling
	 * follows. Only when that per-instance total exceeds the entity's per-instance limit does it
	 * apply priority scaling and then proportional scaling.
	 */
	private void normalizePaceRateForEntity(BusinessEntity businessEntity, List<AdmCampaignsModel> entityCampaigns) {
		ThreadContext.put("EntityId", businessEntity.getEntityId() + "");
		NDPLogger.debug("Normalizing campaigns pace rate for entity.");
		try {
			Integer campaignsTotalThroughput = 0;
			int instancesCount = this.ndpPropertiesCache.getSmppAdapterInstancesCount();
			for (AdmCampaignsModel campaign : entityCampaigns) {
				// Integer division, with a floor of 1 when the rate is below the instance count.
				// With 2 instances, rates of 300 and 100 become 150 and 50, a total of 200.
				Integer campaignPaceRate = (campaign.getPaceRate() >= instancesCount)
						? campaign.getPaceRate() / instancesCount : 1;
				campaign.setPaceRate(campaignPaceRate);
				campaignsTotalThroughput = campaignsTotalThroughput + campaignPaceRate;
			}
			NDPLogger.debug("Campaigns total throughput is " + campaignsTotalThroughput);
			// The same per-instance split is applied to the entity limit: a max of 200 over 2
			// instances gives 100.
			Integer entityMaxThroughput = (businessEntity.getMaxThroughput() >= instancesCount)
					? businessEntity.getMaxThroughput() / instancesCount
					: 1;
			if (entityMaxThroughput < campaignsTotalThroughput) {
				// Priority scaling runs before the proportional step, so higher-priority campaigns
				// keep a larger share of the limit.
				adjustCampaignsPaceRateForPriority(entityCampaigns);
				campaignsTotalThroughput = 0;
				for (AdmCampaignsModel campaign : entityCampaigns) {
					Integer campaignPaceRate = campaign.getPaceRate();
					campaignsTotalThroughput = campaignsTotalThroughput + campaignPaceRate;
				}
				// Continuing the example with equal priorities, the factor is 100 / 200 = 0.5, so
				// 150 and 50 become 75 and 25. Because each result is rounded and floored at 1,
				// the sum can end slightly above the limit.
				float normalizationFactor = entityMaxThroughput
						/ (campaignsTotalThroughput * 1.0F);
				NDPLogger.debug("Normalization factor is[" + normalizationFactor + "].");
				for (AdmCampaignsModel campaign : entityCampaigns) {
					ThreadContext.put("CampaignId", campaign.getCampaignId().toString());
					NDPLogger.debug("Normalizing pace rate for campaign.");
					Integer campaignPaceRate = campaign.getPaceRate();
					Integer newPaceRate = Math.round(normalizationFactor * campaignPaceRate);
					NDPLogger.debug("Old adjusted pace rate[" + campaignPaceRate + "]. New pace rate["
							+ ((newPaceRate > 0) ? newPaceRate : 1) + "].");
					campaign.setPaceRate((newPaceRate > 0) ? newPaceRate : 1);
				}
				// Each loop pass overwrites the same key, so one removal after the loop clears it.
				ThreadContext.remove("CampaignId");
			}
		} finally {
			ThreadContext.remove("EntityId");
		}
		NDPLogger.debug(
				"Finished normalizing campaigns pace rate for entity [" + businessEntity.getEntityName() + "].");
	}

	/**
	 * Works like the entity normalization, except that campaign rates are summed as they stand
	 * (already per-instance from the entity step). Only the app profile's max throughput is
	 * divided by the instance count, and it is compared as a long.
	 */
	private void normalizePacerateForAppProfile(AppProfile appProfile, List<AdmCampaignsModel> appProfileCampaigns) {
		ThreadContext.put("App Profile", appProfile.getAppProfileId() + "");
		NDPLogger.debug("Normalizing campaigns pace rate for app profile.");
		try {
			Integer campaignsTotalThroughput = 0;
			int instancesCount = this.ndpPropertiesCache.getSmppAdapterInstancesCount();
			for (AdmCampaignsModel campaign : appProfileCampaigns) {
				campaignsTotalThroughput = campaignsTotalThroughput + campaign.getPaceRate();
			}
			NDPLogger.debug("Campaigns total throughput is " + campaignsTotalThroughput);
			long appProfileMaxThroughput = (appProfile.getMaxThroughput() >= instancesCount)
					? (appProfile.getMaxThroughput() / instancesCount) : 1L;
			// Scaling happens only when the group's total exceeds the profile's per-instance
			// limit. Otherwise the rates are left as the entity step set them.
			if (appProfileMaxThroughput < campaignsTotalThroughput) {
				adjustCampaignsPaceRateForPriority(appProfileCampaigns);
				campaignsTotalThroughput = 0;
				for (AdmCampaignsModel campaign : appProfileCampaigns) {
					Integer campaignPaceRate = campaign.getPaceRate();
					campaignsTotalThroughput = campaignsTotalThroughput + campaignPaceRate;
				}
				float normalizationFactor = appProfileMaxThroughput
						/ (campaignsTotalThroughput * 1.0F);
				NDPLogger.debug("Normalization factor is[" + normalizationFactor + "].");
				for (AdmCampaignsModel campaign : appProfileCampaigns) {
					ThreadContext.put("CampaignId", campaign.getCampaignId().toString());
					NDPLogger.debug("Normalizing pace rate for campaign.");
					Integer campaignPaceRate = campaign.getPaceRate();
					Integer newPaceRate = Math.round(normalizationFactor * campaignPaceRate);
					NDPLogger.debug("Old adjusted pace rate[" + campaignPaceRate + "]. New pace rate["
							+ ((newPaceRate > 0) ? newPaceRate : 1) + "].");
					campaign.setPaceRate((newPaceRate > 0) ? newPaceRate : 1);
				}
				ThreadContext.remove("CampaignId");
			}
		} finally {
			ThreadContext.remove("App Profile");
		}
		NDPLogger.debug(
				"Finished normalizing campaigns pace rate for app profile [" + appProfile.getAppProfileName() + "].");
	}

	/**
	 * Collects each distinct assigned app profile, keyed by its id. When several entities share an
	 * id, the first profile object seen is kept.
	 */
	private HashMap<Integer, AppProfile> getAppProfilesFromEntities(HashMap<Integer, BusinessEntity> businessEntities) {
		HashMap<Integer, AppProfile> appProfiles = new HashMap<>();
		for (BusinessEntity businessEntity : businessEntities.values()) {
			AppProfile entityAppProfile = businessEntity.getAssignedAppProfile();
			if (entityAppProfile != null) {
				AppProfile appProfile = appProfiles.get(entityAppProfile.getAppProfileId());
				if (appProfile == null)
					appProfiles.put(entityAppProfile.getAppProfileId(), entityAppProfile);
			}
		}
		return appProfiles;
	}

	private CampaignConfiguration<BusinessEntity> createCampaignConfiguration(AdmCampaignsModel ndpCampaign,
			BusinessEntity businessEntity, AppProfile appProfile, Long lastTimeForQueueBeImpty) {
		String campaignId = ndpCampaign.getCampaignId().toString();
		// Each stage gets ceil(pace / max per thread) threads. For example, pace 250 with a
		// per-thread max of 100 gives 3 threads.
		int numberOfDequeuingThreads = (int) Math
				.ceil(ndpCampaign.getPaceRate() / (this.ndpPropertiesCache.getMaxSmsCountPerDequeuingThread() * 1.0D));
		int numberOfMappingThreads = (int) Math
				.ceil(ndpCampaign.getPaceRate() / (this.ndpPropertiesCache.getMaxSmsCountPerMappingThread() * 1.0D));
		int numberOfProcessingThreads = (int) Math
				.ceil(ndpCampaign.getPaceRate() / (this.ndpPropertiesCache.getMaxSmsCountPerProcessingThread() * 1.0D));
		int numberOfSendingThreads = (int) Math
				.ceil(ndpCampaign.getPaceRate() / (this.ndpPropertiesCache.getMaxSmsCountPerSendingThread() * 1.0D));
		// Per-thread rate uses integer division: 250 / 3 = 83. So the per-thread rates can add up
		// to slightly less than the pace rate (249 here).
		int ratePerDequeuingThread = ndpCampaign.getPaceRate() / numberOfDequeuingThreads;
		int ratePerMappingThread = ndpCampaign.getPaceRate() / numberOfMappingThreads;
		int ratePerProcessingThread = ndpCampaign.getPaceRate() / numberOfProcessingThreads;
		int ratePerSendingThread = ndpCampaign.getPaceRate() / numberOfSendingThreads;
		NDPLogger.debug("campaign[id=" + ndpCampaign.getCampaignId() + ", numberOfDequeuingThreads="
				+ numberOfDequeuingThreads + ", ratePerDequeuingThread=" + ratePerDequeuingThread
				+ ", numberOfMappingThreads=" + numberOfMappingThreads + ", ratePerMappingThread="
				+ ratePerMappingThread + ", numberOfProcessingThreads=" + numberOfProcessingThreads
				+ ", ratePerProcessingThread=" + ratePerProcessingThread + ", numberOfSendingThreads="
				+ numberOfSendingThreads + ", ratePerSendingThread=" + ratePerSendingThread + "]");
		CampaignConfiguration<BusinessEntity> config;
		// Only the synthetic general campaign has id "0". It gets the always-on dequeuer handler,
		// while every other campaign gets the shutdown-if-empty handler. The two constructor calls
		// otherwise pass identical arguments.
		if (campaignId.equals("0")) {
			// Each queue size is threads × per-thread rate × the stage's size factor from
			// properties. In the example above, that is 3 × 83 × factor.
			config = new CampaignConfiguration(campaignId, businessEntity, numberOfDequeuingThreads,
					numberOfProcessingThreads, numberOfSendingThreads, numberOfMappingThreads,
					numberOfProcessingThreads * ratePerProcessingThread
							* this.ndpPropertiesCache.getProcessingQueueSizeFactor(),
					numberOfSendingThreads * ratePerSendingThread
							* this.ndpPropertiesCache.getSendingQueueSizeFactor(),
					numberOfMappingThreads * ratePerMappingThread
							* this.ndpPropertiesCache.getMappingQueueSizeFactor(),
					ratePerDequeuingThread, ndpCampaign.getQueueName(), this.ndpAlwaysOnDequeuerEventsHandler,
					this.ndpProcessorEventsHandler, this.ndpSenderHandler, lastTimeForQueueBeImpty);
		} else {
			config = new CampaignConfiguration(campaignId, businessEntity, numberOfDequeuingThreads,
					numberOfProcessingThreads, numberOfSendingThreads, numberOfMappingThreads,
					numberOfProcessingThreads * ratePerProcessingThread
							* this.ndpPropertiesCache.getProcessingQueueSizeFactor(),
					numberOfSendingThreads * ratePerSendingThread
							* this.ndpPropertiesCache.getSendingQueueSizeFactor(),
					numberOfMappingThreads * ratePerMappingThread
							* this.ndpPropertiesCache.getMappingQueueSizeFactor(),
					ratePerDequeuingThread, ndpCampaign.getQueueName(),
					this.ndpShutdownIfEmptyDequeuerEventsHandler, this.ndpProcessorEventsHandler,
					this.ndpSenderHandler, lastTimeForQueueBeImpty);
		}
		// One CampaignCapacity, sized from the app profile's session count, is shared by every
		// account added to this config.
		CampaignCapacity maxNumberOfSessionsPerAccount = new CampaignCapacity(appProfile.getNumberOfSessions());
		for (SmscAccount account : appProfile.getSmscAccounts()) {
			try {
				ThreadContext.put("SmscAccountId", account.getAccountId().toString());
				// Invalid accounts, or an error on one account, skip only that account. The config
				// may therefore end with fewer accounts than the profile lists, or none.
				if (!SmscAccountValidator.validateSmscAccount(account)) {
					NDPLogger.debug("Smsc Account is not valid![IGNORING ACCOUNT]");
					continue;
				}
				// Accounts are identified by account id plus ip:port.
				String accountIdentifier = account.getAccountId() + "-" + account.getIp() + ":" + account.getPort();
				config.addSmscAccount(accountIdentifier, maxNumberOfSessionsPerAccount);
			} catch (Exception ex) {
				NDPLogger.error("Unhandled Error in campaign account", ex);
			} finally {
				ThreadContext.remove("SmscAccountId");
			}
		}
		return config;
	}

	/**
	 * Reloads the NDP properties on every call, even when it then returns false. The return value
	 * comes from the static doRefresh flag.
	 */
	public boolean preRefresh() {
		this.ndpPropertiesCache.refresh();
		return doRefresh.get();
	}

	public void postRefresh() {
	}

	/**
	 * The first run starts at once, then recurs every 5 seconds at a fixed rate. Under
	 * ScheduledThreadPoolExecutor rules, a run that throws stops all later runs, and calling this
	 * twice schedules the task twice.
	 */
	public void postInit() {
		this.monitorThreadPool.scheduleAtFixedRate(this.monitorTask, 0L, 5L, TimeUnit.SECONDS);
	}

	public void postDestroy() {
	}

	@PreDestroy
	public void shutdownMonitor() {
		// With the executor's default policy, shutdown cancels the periodic monitor task and lets
		// any run in progress finish, without waiting for it.
		this.monitorThreadPool.shutdown();
	}
}

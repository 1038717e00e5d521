/*
 * Holds the reporting engine's settings read from the REPORT_ENGINE property group as one Spring
 * singleton shared by the scheduling code. loadDbProperties replaces the raw map and copies
 * selected entries into typed fields. refresh snapshots the current values, reloads, and records
 * in propertiesChanged whether any compared value differs. Callers read the values through
 * getters, and the flag keeps its value until the next refresh or setter call.
 */
package com.vallator.ndp.reportingengine.cache;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.reportingengine.defines.ReportingEngineDefines;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class CacheManager {
	private  String  appProfileCombined;
	private  String  entityCombined;
	private  String  entityMultiFile;
	/**
	 * Parsed from a string with Long.parseLong, so a missing or non-numeric entry leaves this
	 * field unchanged by the failed load.
	 */
	private Long refreshPeriodInMilli;
	private String dailyTimeString;
	/**
	 * Comma-separated stored-procedure names; startScheduleJobs splits this on commas and pairs
	 * each name by index with spPeriodecInSec.
	 */
	private String spNames;
	/**
	 * Comma-separated periods in seconds, one per name in spNames and in the same order.
	 */
	private String spPeriodecInSec;
	/**
	 * Handed to JobManager.setShutDownTime before the job pool is shut down on a schedule refresh.
	 */
	private Long shutDownTimeout;
	/**
	 * Used as a period in seconds by SpringEventsManager.stratCaherRefreshWorker, so it must be
	 * set and positive before that worker is scheduled.
	 */
	private Long refreshChachePropPeriodicTime;
	
	@Autowired
	private AdmSystemPropertiesService propertiesService;
	
	/**
	 * The raw property map, replaced whole by each load; startScheduleJobs reads REPORT_1_TYPE
	 * from it directly, since no typed field holds that value.
	 */
	public HashMap<String, String> dbProperties;
	private boolean propertiesChanged=false;
	
	/**
	 * Assignments run in order, and Long.parseLong throws NumberFormatException for a null or
	 * non-numeric value. On that exception, fields assigned before the failing parse hold new
	 * values, later fields keep their previous ones, and the error is only logged. Any other
	 * exception, such as one from the properties service, reaches the caller.
	 */
	public void loadDbProperties() {
		 	try{ 
				 		dbProperties = propertiesService.loadByGroupId(ReportingEngineDefines.REPORT_ENGINE_GROUP_ID);
				 		appProfileCombined = dbProperties.get(ReportingEngineDefines.APP_PROFILE_COMPINED_PATH_KEY);
				 		entityCombined = dbProperties.get(ReportingEngineDefines.ENITITY_COMPINED_PATH_KEY);
				 		entityMultiFile = dbProperties.get(ReportingEngineDefines.ENTITY_MULTI_PATH_KEY);
				 		refreshPeriodInMilli = Long.parseLong(dbProperties.get(ReportingEngineDefines.REFRESH_PERIOD_IN_MSEC_KEY));
				 		dailyTimeString=dbProperties.get(ReportingEngineDefines.DAILY_TIME_START_KEY);
				 		spNames=dbProperties.get(ReportingEngineDefines.EXCUTE_SP_NAMES);
				 		spPeriodecInSec=dbProperties.get(ReportingEngineDefines.EXCUTE_SP_PERIODEC_IN_SEC);
				 		shutDownTimeout=Long.parseLong(dbProperties.get(ReportingEngineDefines.SHUTDOWN_TIMEOUT_IN_SEC_KEY));
				 		refreshChachePropPeriodicTime=Long.parseLong(dbProperties.get(ReportingEngineDefines.REFRESH_CACHE_PROP_PERIODIC_TIME_KEY));
			 	}  catch (NumberFormatException ex) {
			 		NDPLogger.debug("NumberFormatException when parsing configuration" );		 
					NDPLogger.error("NumberFormatException when parsing configuration", ex);
		 	}
	}
	
 
	/**
	 * Only delegates to loadDbProperties; SpringEventsManager calls loadDbProperties directly at
	 * startup.
	 */
	public void initialize(){
    	loadDbProperties();
	}
	
	/**
	 * Requires an earlier successful load, because equals is called on the snapshot values and a
	 * null one would throw. shutDownTimeout and refreshChachePropPeriodicTime are not compared, so
	 * a change to only those leaves the flag false.
	 */
	public void refresh( ){		 
				 	// get current values;
				 	String appProfileCombinedCurrent = appProfileCombined;
			 		String entityCombinedCurrent = entityCombined;
			 		String entityMultiFileCurrent = entityMultiFile;
			 		Long configRefreshRateInMilli = refreshPeriodInMilli;
			 		String dailyTimeStringCurrent = dailyTimeString;
			 		String spUpdateStatisticsNameCurrent = spNames;
			 		String spPeriodecInSecCurrent = spPeriodecInSec;
			 		// The reload must come after the snapshot so that the fields hold the new
			 		// values for the comparison below.
			 		loadDbProperties();
				// The Long values are compared with equals, by value: if REFRESH_PERIOD_IN_MSEC
				// goes from 60000 to 30000, the flag becomes true, while an unchanged 60000 in
				// both loads compares equal.
				if (!appProfileCombinedCurrent.equals(appProfileCombined) || !entityCombinedCurrent.equals(entityCombined) 
						|| !entityMultiFileCurrent.equals(entityMultiFile) || !configRefreshRateInMilli.equals(refreshPeriodInMilli)
						|| !dailyTimeStringCurrent.equals(dailyTimeString) || !spUpdateStatisticsNameCurrent.equals(spNames)
						||!spPeriodecInSec.equals(spPeriodecInSecCurrent)) {
				propertiesChanged=true;
			 		}else{
			 			propertiesChanged=false;
			 		}
			
 
	}

	/**
	 * Reports the result of the last refresh, or whatever a caller set afterward.
	 */
	public boolean isPropertiesChanged() {
		return propertiesChanged;
	}

	public void setPropertiesChanged(boolean propertiesChanged) {
		this.propertiesChanged = propertiesChanged;
	}



	public String getDailyTimeString() {
		return dailyTimeString;
	}

	public void setDailyTimeString(String dailyTimeString) {
		this.dailyTimeString = dailyTimeString;
	}

 

	public  String getAppProfileCombined() {
		return appProfileCombined;
	}

	public  void setAppProfileCombined(String appProfileCombined) {
		this.appProfileCombined = appProfileCombined;
	}

	public String getEntityCombined() {
		return entityCombined;
	}

	public void setEntityCombined(String entityCombined) {
		this.entityCombined = entityCombined;
	}

	public String getEntityMultiFile() {
		return entityMultiFile;
	}

	public void setEntityMultiFile(String entityMultiFile) {
		this.entityMultiFile = entityMultiFile;
	}

	public Long getRefreshPeriodInMilli() {
		return refreshPeriodInMilli;
	}

	public void setRefreshPeriodInMilli(Long refreshPeriodInMilli) {
		this.refreshPeriodInMilli = refreshPeriodInMilli;
	}

	public String getSpNames() {
		return spNames;
	}

	public void setSpNames(String spNames) {
		this.spNames = spNames;
	}

	public Long getShutDownTimeout() {
		return shutDownTimeout;
	}

	public void setShutDownTimeout(Long shutDownTimeout) {
		this.shutDownTimeout = shutDownTimeout;
	}

	public Long getRefreshChachePropPeriodicTime() {
		return refreshChachePropPeriodicTime;
	}

	public void setRefreshChachePropPeriodicTime(Long refreshChachePropPeriodicTime) {
		this.refreshChachePropPeriodicTime = refreshChachePropPeriodicTime;
	}

	public String getSpPeriodecInSec() {
		return spPeriodecInSec;
	}

	public void setSpPeriodecInSec(String spPeriodecInSec) {
		this.spPeriodecInSec = spPeriodecInSec;
	}
	
	
}

/*
 * Constants: the property group id and the keys that CacheManager and SpringEventsManager look up
 * in that group. They are public static and not final, so any code can reassign them at runtime.
 */
package com.vallator.ndp.reportingengine.defines;

public class ReportingEngineDefines {
	 public static int SRC_ID=3;
	 public static String APP_PROFILE_COMBINED ="APP_PROFILE_COMBINED";
	 public static String ENTITY_COMBINED ="ENTITY_COMBINED";
	 public static String ENTITY_SINGLE_FILE ="ENTITY_SINGLE_FILE";
	 /**
	  * Passed to AdmSystemPropertiesService.loadByGroupId to fetch every engine setting.
	  */
	 public static String REPORT_ENGINE_GROUP_ID = "REPORT_ENGINE";
	 /**
	  * Read from CacheManager's raw map and parsed as an integer when jobs are scheduled.
	  */
	 public static String REPORT_1_TYPE = "REPORT_1_TYPE";
	 public static String APP_PROFILE_COMPINED_PATH_KEY = "APP_PROFILE_COMPINED_PATH";
	 public static String ENITITY_COMPINED_PATH_KEY  = "ENITITY_COMPINED_PATH";
	 public static String ENTITY_MULTI_PATH_KEY  = "ENTITY_MULTI_PATH";
	 public static String REFRESH_PERIOD_IN_MSEC_KEY = "REFRESH_PERIOD_IN_MSEC";
	 public static String MONITOR_PERIOD_IN_MSEC_KEY = "MONITOR_PERIOD_IN_MSEC";
	 public static String DAILY_TIME_START_KEY = "DAILY_TIME_START";
	 /**
	  * Its value is a comma-separated list whose order must match EXCUTE_SP_PERIODEC_IN_SEC.
	  */
	 public static String EXCUTE_SP_NAMES= "EXCUTE_SP_NAMES";
	 public static String EXCUTE_SP_PERIODEC_IN_SEC= "EXCUTE_SP_PERIODEC_IN_SEC";
	 public static String SHUTDOWN_TIMEOUT_IN_SEC_KEY = "SHUTDOWN_TIMEOUT_IN_SEC";
	 public static String REFRESH_CACHE_PROP_PERIODIC_TIME_KEY= "REFRESH_CACHE_PROP_PERIODIC_TIME";
 
}

/*
 * Keys that name the quota service's configuration group and its refresh settings.
 */
package com.vallator.ndp.quota.defines;

public class QuotaPropertiesDefines {

	public final static String QUOTA_WEBSERVICE_GROUP_ID = "QUOTA_WEBSERVICE";
	public final static String REFRESH_INTERVAL_KEY = "REFRESH_INTERVAL";
	public final static String REMAINING_DAILY_QUOTA_RESET_TIME = "REMAINING_DAILY_QUOTA_RESET_TIME";
}

/*
 * Keeps the group and key names of system properties in one place, so every reader of the cached
 * properties uses the same strings. The values must match the names stored in the database.
 */
package com.vallator.ndp.campaign.ws.defiens;

/**
 * WsDefines -
 * ADM_SYSTEM_PROPERTIES groups and keys read by the campaign web service.
 */
public class WsDefines {

	public static final String B2B_WS_PORP_GROUP_ID = "B2B_CAMPAIGN_WS";
	public static final String GENERAL_PORP_GROUP_ID = "GENERAL";
	public static final String LDAP_CONFG = "LDAP_CONFG";

	public static class SystemPropertiesKeys {
		public static final String PASSWORD_PERIOD = "PASSWORD_PERIOD";
		public static final String SENDER_NAME_LENGTH = "SENDER_NAME_LENGTH";
		public static final String CACHING_SCHEDULER = "CACHING_SCHEDULER";
		public static final String MSISDN_REGEX = "MSISDN_REGEX";
	}
}

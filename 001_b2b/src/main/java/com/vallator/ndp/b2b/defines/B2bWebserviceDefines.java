/*
 * Holds the group and key names used to look up portal settings, as plain string constants.
 */
package com.vallator.ndp.b2b.defines;

/**
 * Names the portal reads from ADM_SYSTEM_PROPERTIES: its property groups and keys.
 */
public class B2bWebserviceDefines {

    /**
     * These fields are public static but not final, so any code can reassign them at runtime and
     * change every later lookup that reads them.
     */
    public static String B2B_WS_PORP_GROUP_ID = "B2B_WEBSERVICE";
    public static String GENERAL_PORP_GROUP_ID = "GENERAL";
    public static String LDAP_CONFG = "LDAP_CONFG";

    /**
     * Keys within a group; which group each key is read from is decided where it is used.
     */
    public static class SystemPropertiesKeys {
        public static String CACHING_SCHEDULER = "CACHING_SCHEDULER";
        public static String LDAP_AUTHENTICATION_FLAG = "LDAP_AUTHENTICATION_FLAG";
        public static String LDAP_DOMAIN_NAME = "LDAP_DOMAIN_NAME";
        public static String LDAP_SERVER_URL = "LDAP_SERVER_URL";
        public static String LDAP_USERS_SEARCH_BASE = "LDAP_USERS_SEARCH_BASE";
        public static String PASSWORD_PERIOD = "PASSWORD_PERIOD";
        public static String RESET_PASSWORD_CODE_PERIOD = "RESET_PASSWORD_CODE_PERIOD";
        public static String UPLOAD_FILES_PATH = "UPLOAD_FILES_PATH";
        public static String USER_FOOTPRINT_BATCH_SIZE = "USER_FOOTPRINT_BATCH_SIZE";
    }
}

/*
 * Defines the numeric result codes of NDP in three nested classes of Integer constants: failures
 * from 1000, rule refusals from 2000 and successes from 100. Within each class the values run
 * without gaps in declaration order, and no value repeats across the three classes. A single
 * number is therefore enough to tell which class and which constant it came from. The classes hold
 * only static fields and are referenced by qualified name, for example
 * B2bCodes.ErrorCodes.NO_DATA_FOUND for 1013.
 */
package com.vallator.ndp.common.defines;

/**
 * B2bCodes -
 * The response codes of NDP; their texts are the exceptionMessages.(error|warn|success).<code> settings read by ExceptionCache.
 */
public class B2bCodes {

    /**
     * Errors: the request failed.
     */
    public static class ErrorCodes {
        /**
         * The constants are boxed Integers, and == between two Integer objects compares identity.
         * Values from 1000 up are not drawn from Integer's small-value cache, so a separately
         * boxed 1002 and AUTHENTICATION_ERROR can differ under ==. Use equals, or compare against
         * an int, which unboxes.
         */
        public static final Integer GENERAL_ERROR = 1000;
        public static final Integer ACCESS_LEVEL_ERROR = 1001;
        public static final Integer AUTHENTICATION_ERROR = 1002;
        public static final Integer AUTHORIZATION_ERROR = 1003;
        public static final Integer CAMPAIGN_CREATE_FAILED = 1004;
        public static final Integer CANNOT_SEND_MAIL = 1005;
        public static final Integer DELETE_APP_PROFILE_ERROR = 1006;
        public static final Integer DELETE_ROLE_ERROR = 1007;
        public static final Integer GENERATING_REPORT_FAILD = 1008;
        public static final Integer INVALID_CODE = 1009;
        public static final Integer INVALID_DB_OPERATION_ERROR = 1010;
        public static final Integer INVALID_URI = 1011;
        public static final Integer LDAP_AUTHENTICATION_FAILURE = 1012;
        public static final Integer NO_DATA_FOUND = 1013;
        /**
         * Same name as WarnningCodes.PASSWORD_EXPIRED but a different value, 1014 against 2059, so
         * the enclosing class must be named to pick the intended one.
         */
        public static final Integer PASSWORD_EXPIRED = 1014;
        public static final Integer USER_INACTIVE = 1015;
        public static final Integer VALIDATION_ERROR = 1016;
    }

    /**
     * Warnings: the request was refused by a validation or business rule.
     */
    public static class WarnningCodes {
        /**
         * Each constant here is 2000 plus the number of constants declared before it:
         * CAMPAIGN_ENDDATE_ELAPSED has three before it, so it is 2003.
         */
        public static final Integer ACCOUNT_DEACTIVATED = 2000;
        public static final Integer APP_PROFILE_ID_IS_REQUIRED = 2001;
        public static final Integer APP_PROFILE_LINKED_TO_ENTITY = 2002;
        public static final Integer CAMPAIGN_ENDDATE_ELAPSED = 2003;
        public static final Integer CAMPAIGN_LANGUAGE_WARNING = 2004;
        public static final Integer CAMPAIGN_NAME_WARNING = 2005;
        public static final Integer CAMPAIGN_OPEN_ENDED_ERROR_ENDDATE = 2006;
        public static final Integer CAMPAIGN_OPEN_ENDED_ERROR_PACE = 2007;
        public static final Integer CAMPAIGN_PRIORITY_WARNING = 2008;
        public static final Integer CAMPAIGN_SENDERNAME_WARNING = 2009;
        /**
         * Some names here mix case or keep their own spelling. Callers refer to them by exactly
         * these identifiers, so renaming one means changing every reference.
         */
        public static final Integer CampaignName_missing = 2010;
        public static final Integer Campaign_already_processed = 2011;
        public static final Integer DELETE_ROLE_WARNNING = 2012;
        public static final Integer DIALS_FORMAT_NOT_MATCHED = 2013;
        public static final Integer DUPLICATE_SMSC_ACCOUNT = 2014;
        public static final Integer EMAIL_ALREADY_EXISTS = 2015;
        public static final Integer ENDDATE_BEFORE_STARTDATE = 2016;
        public static final Integer END_DATE_IS_MISSING = 2017;
        public static final Integer ENTITY_MANDATORY = 2018;
        public static final Integer EntityOutOfBalance = 2019;
        public static final Integer Entity_related_with_Campaign = 2020;
        public static final Integer Entity_related_with_users = 2021;
        public static final Integer FILE_NOT_SET = 2022;
        public static final Integer FILE_TYPE_MANDATORY = 2023;
        public static final Integer Forbidden_Fake_Sender = 2024;
        public static final Integer Forbidden_SMS_Script_Word = 2025;
        public static final Integer GROUP_ALREADY_EXISTS = 2026;
        public static final Integer GROUP_NAME_NOT_SET = 2027;
        public static final Integer GROUP_RELATED_WITH_CAMPAIGN = 2028;
        public static final Integer ID_NOT_SET = 2029;
        public static final Integer INVALID_APP_PROFILE_NAME = 2030;
        public static final Integer INVALID_DATE = 2031;
        public static final Integer INVALID_FILE_PATH = 2032;
        public static final Integer INVALID_FNAME = 2033;
        public static final Integer INVALID_ID = 2034;
        public static final Integer INVALID_IP_FORMAT = 2035;
        public static final Integer INVALID_LNAME = 2036;
        public static final Integer INVALID_MAIL = 2037;
        public static final Integer INVALID_MAX_DAILY_QUOTA = 2038;
        public static final Integer INVALID_MAX_THROUGHPUT = 2039;
        public static final Integer INVALID_MSISDN = 2040;
        public static final Integer INVALID_NO_OF_SESSIONS = 2041;
        public static final Integer INVALID_OLD_PASSWORD = 2042;
        public static final Integer INVALID_PASSWORD = 2043;
        public static final Integer INVALID_SCRIPT_ID = 2044;
        public static final Integer INVALID_SENDER_NAME = 2045;
        public static final Integer INVALID_SENDING_TYPE = 2046;
        public static final Integer INVALID_SMS_PLACEHOLDERS = 2047;
        public static final Integer INVALID_TIME_WINDOW = 2048;
        public static final Integer INVALID_USERNAME = 2049;
        public static final Integer IP_NOT_SET = 2050;
        public static final Integer IsImmediate_missing = 2051;
        public static final Integer MAIL_MANDATORY = 2052;
        public static final Integer MAIL_NOT_REGISTRED = 2053;
        public static final Integer MISSING_USERNAME_OR_PASSWORD = 2054;
        public static final Integer MSISDN_ALREADY_EXISTS = 2055;
        public static final Integer NAME_NOT_SET = 2056;
        public static final Integer NO_ACCESS_TO_CREATE_CAMPAIGN = 2057;
        public static final Integer OLD_AND_NEW_PASS_IS_SAME = 2058;
        /**
         * Differs from ErrorCodes.PASSWORD_EXPIRED (1014). Which one a caller uses decides whether
         * the outcome lands in the error range or the warning range.
         */
        public static final Integer PASSWORD_EXPIRED = 2059;
        public static final Integer PASSWORD_MISSING = 2060;
        public static final Integer PASSWORD_NOT_SET = 2061;
        public static final Integer PENDING_USER = 2062;
        public static final Integer PORT_NOT_SET = 2063;
        public static final Integer REASON_MANDATORY = 2064;
        public static final Integer ROLE_MANDATORY = 2065;
        public static final Integer SMS_TEMPLATE_ALREADY_EXISTS = 2066;
        public static final Integer USERNAME_MISSING = 2067;
        public static final Integer USERNAME_NOT_SET = 2068;
        public static final Integer USER_ALREADY_EXISTS = 2069;
        public static final Integer dails_missing = 2070;
        public static final Integer fakeSender_missing = 2071;
        public static final Integer sendingType_missing = 2072;
        public static final Integer smsRate_Missing = 2073;
        public static final Integer smsScript_missing = 2074;
        public static final Integer startDate_missing = 2075;
        public static final Integer timeWindowEnd_missing = 2076;
        /**
         * Highest value in use is 2077, so a new warning added at the end would take 2078 to keep
         * the run without gaps.
         */
        public static final Integer timeWindowStart_missing = 2077;
    }

    /**
     * Successes.
     */
    public static class successCodes {
        /**
         * Success values sit below both the 1000 and the 2000 ranges, so any code here under 1000
         * is one of these two.
         */
        public static final Integer SUCCESS = 100;
        public static final Integer SEND_MAIL_FORGET_PASSWORD_SUCCESS = 101;
    }
}

/*
 * Gathers shared constants in nested static classes: numeric lookup ids, database table and column
 * names, mail settings, and a machine identifier computed at runtime. Apart from that identifier,
 * nothing here runs any logic.
 */
package com.vallator.ndp.common.defines;

import com.vallator.ndp.common.util.MachineIdentifierUtil;

/**
 * Defines -
 * System wide defines of NDP: lookup ids, settings keys, names used in SQL.
 * Each program may extend it with its own defines.
 */
public class Defines {

    /**
     * Boxed Integers 1, 2 and 3. Unlike the int classes below, they can't serve as switch case
     * labels.
     */
    public static class APPROVE_SIGNUP_STATUS {
        public static final Integer PENDING = 1;
        public static final Integer APPROVED = 2;
        public static final Integer REJECTED = 3;
    }

    /**
     * Each name is read from the TABLE_NAME of the same-named DbDefines class, so renaming a table
     * there changes it here without edits.
     */
    public static class DB_TABLE_NAME {
        public static final String USERS = DbDefines.USERS.TABLE_NAME;
        public static final String H_REJECTED_USERS = DbDefines.H_REJECTED_USERS.TABLE_NAME;
        public static final String LK_SIGNUP_STATUS = DbDefines.LK_SIGNUP_STATUS.TABLE_NAME;
        public static final String LK_USER_ROLES = DbDefines.LK_USER_ROLES.TABLE_NAME;
        public static final String ADM_B2B_ENTITY = DbDefines.ADM_B2B_ENTITY.TABLE_NAME;
    }

    public static class DB_COL_NAME {
        public static final String ID = "ID";
        public static final String USER_NAME = "USER_NAME";
        public static final String ROLE = "ROLE";
        public static final String ENTITY_ID = "ENTITY_ID";
        public static final String ENTITY_NAME = "ENTITY_NAME";
        public static final String SIGNUP_STATUS = "SIGNUP_STATUS";
        public static final String REJECTION_REASON = "REJECTION_REASON";
        public static final String CREATED_BY = "CREATED_BY";
        public static final String CREATION_DATE = "CREATION_DATE";
        public static final String LAST_MODIFIED_BY = "LAST_MODIFIED_BY";
        public static final String APPROVED_BY = "APPROVED_BY";
        public static final String IS_DELETED = "IS_DELETED";
        public static final String IS_INTERNAL = "IS_INTERNAL";
        public static final String LABEL = "LABEL";
        public static final String STATUS_ID = "STATUS_ID";
        public static final String STATUS_NAME = "STATUS_NAME";
    }

    public static class EntityReportTypes {
        public static final Integer ENTITY_COMBINED_PROCEDURE_PARAM = 1;
        public static final Integer ENTITY_MULTI_FILE_PROCEDURE_PARAM = 2;
    }

    /**
     * Plain int compile-time constants, unlike the Integer classes. They can be compared with ==
     * and used as switch case labels. The pace types below follow the same 1-to-3 pattern.
     */
    public static class LK_CAMPAGIN_SENDING_TYPE {
        public static final int immediate = 1;
        public static final int scheduled = 2;
        public static final int manual = 3;
    }

    public static class LK_CAMPAIGN_PACE_TYPE {
        public static final int immediate = 1;
        public static final int distribute = 2;
        public static final int smsRate = 3;
    }

    public static class LK_ERROR_SEVERITY {
        public static final int HIGH = 1;
        public static final int MEDIUM = 2;
    }

    public static class MACHINE_IDENTIFIER {
        /**
         * Computed by a method call, so it is set once per JVM when MACHINE_IDENTIFIER is first
         * used, not when Defines loads. If that call throws, the nested class fails to initialise
         * and every later use of it fails too.
         */
        public static final String CURRENT_MACHINE_IDENTIFIER = MachineIdentifierUtil.getCurrentMachineIdentifier();
    }

    public static class MAIL_CONFG {
        public static final String MAIL_CONFG_KEY = "MAIL_CONFG";
        /**
         * The mail.smtp.* strings are standard JavaMail session property names. MAIL_CONTENT_TYPE
         * is a MIME content type value, HTML in UTF-8, not a key.
         */
        public static final String MAIL_CONFG_AUTH = "mail.smtp.auth";
        public static final String MAIL_CONFG_STARTTLS = "mail.smtp.starttls.enable";
        public static final String MAIL_CONFG_HOST = "mail.smtp.host";
        public static final String MAIL_CONFG_PORT = "mail.smtp.port";
        public static final String MAIL_CONFG_FROM = "MAIL_CONFG_FROM";
        public static final String MAIL_PASSWORD = "MAIL_PASSWORD";
        public static final String MAIL_CONFG_FROM_ADDRESS = "MAIL_CONFG_FROM_ADDRESS";
        public static final String MAIL_CONTENT_TYPE = "text/html; charset=utf-8";
    }
}

/*
 * Collects the database names that SQL is built from, as string constants grouped into nested
 * static classes, so that callers write DbDefines.USERS.EMAIL instead of a literal. Each nested
 * class stands for one table or one set of names. Its TABLE_NAME, where present, holds the table
 * name, and most other fields hold that table's column names. A few classes hold other things
 * instead: sequence names, one-letter record codes, stored-procedure names, or arrays of
 * java.sql.Types codes. Every field is static and, except in REPORTS_DEFINES, final; no field is
 * written at run time and no call order applies. Each value must equal the schema's identifier
 * exactly, because the compiler checks only the Java name and never the string.
 */
package com.vallator.ndp.common.defines;

import java.sql.Types;

/**
 * Declares no fields of its own; the nested classes act as per-table namespaces, so common column
 * names such as ID or CREATED_BY can repeat across tables without clashing. Java treats each final
 * String initialised from a literal as a constant expression, so classes that use one must be
 * rebuilt after its value changes.
 */
public class DbDefines {
	
	/**
	 * The Class ADM_SYSTEM_PROPERTIES.
	 */
	public static class ADM_SYSTEM_PROPERTIES {
		
		/**
		 * A one-element array of java.sql.Types codes, which declares one bound value as NVARCHAR,
		 * the national-character string type. It is an array, so it is not a constant expression.
		 * Note that GROUP_ID further down holds the column name GROUP_NAME, not GROUP_ID.
		 */
		public final static int[] GROUP_ID_TYPE = { Types.NVARCHAR };
		/** The Constant GENERAL_GROUP_ID. */
		public final static String GENERAL_GROUP_ID = "GENERAL";
		
		/** The Constant TABLE_NAME. */
		public final static String TABLE_NAME = "ADM_SYSTEM_PROPERTIES";
		
		/** The Constant ID. */
		public final static String ID = "ID";
		
		/** The Constant GROUP_ID. */
		public final static String GROUP_ID = "GROUP_NAME";
		
		/** The Constant KEY. */
		public final static String KEY = "KEY";
		
		/** The Constant VALUE. */
		public final static String VALUE = "VALUE";

	}
	
	/**
	 * The Class ADM_SYSTEM_MAILS.
	 */
	public static class ADM_SYSTEM_MAILS {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_SYSTEM_MAILS";

        /**
         * Columns of the mail table. KEY also appears in ADM_SYSTEM_PROPERTIES, and KEY is a
         * keyword in several SQL dialects, so SQL that uses it may need quoting, depending on the
         * database.
         */
        public final static String ID = "ID";
        public final static String SUBJECT = "SUBJECT";
        public final static String KEY = "KEY";
        public final static String BODY = "BODY";
        public final static String FROM_MAIL = "FROM_MAIL";   

    }

    /**
     * The Class DB_SQ.
     */
    public static class DB_SQ {
        /**
         * Holds sequence names, not tables or columns, and it does not hold all of them:
         * ADM_B2B_ENTITY, ADM_APP_PROFILE, USERS, H_REJECTED_USERS, H_CAMPAIGN_STATISTICS,
         * B2B_OTF_DIAL_INFO, ADM_FILE, GROUPS and ADM_RESET_PASSWORD each keep a sequence name
         * inside their own class. Search both places before adding or renaming one.
         */
        public final static String LK_USER_ROLES_SEQ = "LK_USER_ROLES_SEQ";
        public final static String ROLE_PRIVILEGE_SEQ = "ROLE_PRIVILEGE_SEQ";
        public final static String OTF_DIAL_INFO_SEQ = "OTF_DIAL_INFO_SEQ";
        /**
         * Each name here echoes a table shown below, but only by spelling; nothing in this class
         * ties a sequence to a column.
         */
        public final static String ADM_SMSC_ACCOUNT_SEQ = "ADM_SMSC_ACCOUNT_SEQ";
        public final static String B2B_SENDER_NAME_SEQ = "B2B_SENDER_NAME_SEQ";
        public final static String ADM_SMS_TEMPLATES_SEQ = "ADM_SMS_TEMPLATES_SEQ";
        /**
         * Named after the ADM_CAMPAIGNS table, whose key column is CAMPAIGN_ID rather than ID.
         */
        public final static String ADM_CAMPAIGNS_SEQ = "ADM_CAMPAIGNS_SEQ";
	}	
	
    /**
     * The Class ADM_SMSC_SERVERS.
     */
    public static class ADM_SMSC_SERVERS {
    	/**
    	 * A one-element type array that declares one bound value as VARCHAR, unlike the NVARCHAR
    	 * used by ADM_SYSTEM_PROPERTIES.GROUP_ID_TYPE.
    	 */
    	public final static int[] APP_ID_TYPE = { Types.VARCHAR };
    	/**
    	 * A one-element type array that declares one bound value as INTEGER. The column name
    	 * ACCOUNT_ID also appears as the key of ADM_SMSC_ACCOUNT.
    	 */
    	public final static int[] ACCOUNT_ID_TYPE = { Types.INTEGER };
    	/**
    	 * Unlike its neighbours, this holds a data value, the one-character string 1, and not a
    	 * column name. Its meaning is not stated here.
    	 */
    	public final static String GENERAL_GROUP_NAME = "1";
        public final static String TABLE_NAME = "ADM_SMSC_SERVERS";
        public final static String ID = "ID";
        public final static String ACCOUNT_ID = "ACCOUNT_ID";
        /**
         * URL and IS_PRIMARY are plain column names; this class has no sequence name in it or in
         * DB_SQ.
         */
        public final static String URL = "URL";        
        public final static String APP_ID = "APP_ID";
        public final static String IS_PRIMARY = "IS_PRIMARY";
    }
    
    
    /**
     * The Class ADM_SMSC_ACCOUNT.
     */
    public static class ADM_SMSC_ACCOUNT {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_SMSC_ACCOUNT";
        /**
         * This table's key column is ACCOUNT_ID, not the ID used by most tables here, so SQL
         * copied from another class must change that name.
         */
        public final static String ACCOUNT_ID = "ACCOUNT_ID";
        public final static String USER_NAME = "USER_NAME";
        public final static String PASSWORD = "PASSWORD";        
        /**
         * The column name APP_PROFILE_ID also appears in ADM_APP_PROFILE, ADM_B2B_ENTITY and
         * H_SMS.
         */
        public final static String APP_PROFILE_ID = "APP_PROFILE_ID";
        public final static String IP = "IP";
        public final static String PORT = "PORT";
        /**
         * STATUS_ID here; ADM_CAMPAIGNS and GROUPS name their status column STATUS instead.
         */
        public final static String STATUS_ID = "STATUS_ID";
        public final static String NAME = "NAME";
        public final static String CREATED_BY = "CREATED_BY";
        /**
         * ENTITY_ID also appears in ADM_B2B_ENTITY, B2B_SENDER_NAME, USERS and other tables.
         */
        public final static String ENTITY_ID = "ENTITY_ID";
        public final static String CREATION_DATE = "CREATION_DATE";        
    }
	    
	 /**
     * The Class B2B_SENDER_NAME.
     */
    public static class B2B_SENDER_NAME {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "B2B_SENDER_NAME";
        /**
         * Each sender-name row carries ENTITY_ID; its key column is ID, drawn by name from
         * DB_SQ.B2B_SENDER_NAME_SEQ.
         */
        public final static String ENTITY_ID = "ENTITY_ID";
        public final static String SENDER_NAME = "SENDER_NAME";
        /**
         * IS_DEFAULT, like the other IS_ columns, is only a name here; the values it holds are not
         * defined in this class.
         */
        public final static String IS_DEFAULT = "IS_DEFAULT";
        public final static String ID = "ID";
    }
    
    /**
     * The Class ADM_B2B_ENTITY.
     */
	public static class ADM_B2B_ENTITY {
		/**
		 * Besides its columns, this class also keeps its own sequence name, ENTITY_ID_SEQ, next to
		 * TABLE_NAME.
		 */
		public final static String TABLE_NAME = "ADM_B2B_ENTITY";
		public final static String ENTITY_ID_SEQ = "ENTITY_ID_SEQ";
		public final static String ENTITY_ID = "ENTITY_ID";
		public final static String ENTITY_NAME = "ENTITY_NAME";
		public final static String IS_LIMITED = "IS_LIMITED";
		/**
		 * DAILY_QUOTA and QUOTA_LIMIT sit beside REMAINING_DAILY_QUOTA and REMAINING_QUOTA further
		 * down; each is a separate name.
		 */
		public final static String DAILY_QUOTA = "DAILY_QUOTA";
		public final static String QUOTA_LIMIT = "QUOTA_LIMIT";
		public final static String IS_DELETED = "IS_DELETED";
		public final static String DELETION_DATE = "DELETION_DATE";
		public final static String CREATED_BY = "CREATED_BY";
		public final static String DELETED_BY = "DELETED_BY";
		/**
		 * DELIVERY_REPORT also appears in ADM_CAMPAIGNS, while ADM_APP_PROFILE uses
		 * REQUIRES_DELIVERY_REPORT.
		 */
		public final static String DELIVERY_REPORT = "DELIVERY_REPORT";
		public final static String APP_PROFILE_ID = "APP_PROFILE_ID";
		public final static String CREATION_DATE = "CREATION_DATE";
		/**
		 * IS_INTERNAL also appears in ADM_CAMPAIGNS.
		 */
		public final static String IS_INTERNAL = "IS_INTERNAL";
		public final static String UPDATED_BY = "UPDATED_BY";
		public final static String UPDATE_DATE = "UPDATE_DATE";
		public final static String IS_ACTIVE = "IS_ACTIVE";
		public final static String BALANCE = "BALANCE";
		 /**
		  * A column name like the rest, despite the extra indent.
		  */
		 public final static String DEFAULT_SMS_SCRIPT = "DEFAULT_SMS_SCRIPT";
		public final static String REMAINING_DAILY_QUOTA = "REMAINING_DAILY_QUOTA";
		public final static String REMAINING_QUOTA = "REMAINING_QUOTA";
		/**
		 * CREATION_FNAME through UPDATE_LNAME sit beside the CREATED_BY, DELETED_BY and UPDATED_BY
		 * names above. The DELEATION spelling is the same in the constant names and the values,
		 * and only the value reaches the database.
		 */
		public final static String CREATION_FNAME = "CREATION_FNAME";
		public final static String CREATION_LNAME = "CREATION_LNAME";
		public final static String CREATION_ENTITY_ID = "CREATION_ENTITY_ID";
		public final static String DELEATION_FNAME = "DELEATION_FNAME";
		public final static String DELEATION_LNAME = "DELEATION_LNAME";
		public final static String UPDATE_FNAME = "UPDATE_FNAME";
		public final static String UPDATE_LNAME = "UPDATE_LNAME";
		/**
		 * The same string appears as ADM_APP_PROFILE.MAX_THROUGHPUT.
		 */
		public final static String MAX_THROUGHPUT = "MAX_THROUGHPUT";
	}	
    
    /**
     * The Class ADM_APP_PROFILE.
     */
    public static class ADM_APP_PROFILE {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_APP_PROFILE";
        /**
         * The sequence name does not follow the table name (ADM_PROFILESS_SEQ, not
         * ADM_APP_PROFILE_SEQ), so always use this constant rather than deriving the name.
         */
        public final static String SEQ_NAME = "ADM_PROFILESS_SEQ";
        public final static String APP_PROFILE_ID = "APP_PROFILE_ID";
    	public final static String APP_PROFILE_NAME= "APP_PROFILE_NAME";
    	public final static String DESCRIPTION= "DESCRIPTION";
    	/**
    	 * MAXIMUM_DAILY_QUOTA here, while ADM_B2B_ENTITY uses DAILY_QUOTA.
    	 */
    	public final static String MAXIMUM_DAILY_QUOTA= "MAXIMUM_DAILY_QUOTA";
    	public final static String NUMBER_OF_SESSIONS= "NUMBER_OF_SESSIONS";
    	public final static String REQUIRES_DELIVERY_REPORT= "REQUIRES_DELIVERY_REPORT";
    	public final static String CAN_ADD_FAKE_SENDERS= "CAN_ADD_FAKE_SENDERS";
    	/**
    	 * TIME_WINDOW_START and TIME_WINDOW_END form a start and end pair of columns.
    	 */
    	public final static String TIME_WINDOW_START= "TIME_WINDOW_START";
    	public final static String TIME_WINDOW_END= "TIME_WINDOW_END";
		public final static String MAX_THROUGHPUT = "MAX_THROUGHPUT";

    	/**
    	 * Audit columns are named CREATED_ON and UPDATED_ON here and in LK_USER_ROLES.
    	 * ADM_B2B_ENTITY uses CREATION_DATE and UPDATE_DATE, USERS uses CREATION_DATE and
    	 * LAST_MODIFICATION_DATE, and ADM_CAMPAIGNS uses CREATION_TIME, so take the constant from
    	 * the matching class.
    	 */
    	public final static String CREATED_BY= "CREATED_BY";
    	public final static String CREATED_ON= "CREATED_ON";
    	public final static String UPDATED_BY= "UPDATED_BY";
    	public final static String UPDATED_ON= "UPDATED_ON";        
    }
    
    
    /**
     * The Class ADM_CAMPAIGNS.
     */
    public static class ADM_CAMPAIGNS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_CAMPAIGNS";
        /**
         * The key column CAMPAIGN_ID reappears in H_SMS, H_CAMPAIGN_STATISTICS,
         * H_DAILY_CAMPAIGN_STATISTICS, B2B_OTF_DIAL_INFO and ADM_FILE. ADM_EXTERNAL_MAPPING calls
         * it INTERNAL_CAMPAIGN_ID.
         */
        public final static String CAMPAIGN_ID = "CAMPAIGN_ID";
        public final static String CAMPAIGN_TYPE = "CAMPAIGN_TYPE";
        public final static String CHANNEL = "CHANNEL"; 
        public final static String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
        /**
         * STATUS and STATUS_MESSAGE are two columns; H_USER_FOOTPRINT uses the same pair of names.
         */
        public final static String STATUS = "STATUS";
        public final static String STATUS_MESSAGE = "STATUS_MESSAGE";
        public final static String NAME = "NAME";
        /**
         * START_DATE and END_DATE are separate from SEND_START_TIME and SEND_END_TIME further
         * down.
         */
        public final static String START_DATE = "START_DATE";
        public final static String END_DATE = "END_DATE";
        public final static String PRIORITY = "PRIORITY";
        public final static String NOTIFICATION_TEXT = "NOTIFICATION_TEXT"; 
        public final static String IP_ADDRESS = "IP_ADDRESS";
        public final static String IS_INTERNAL = "IS_INTERNAL";
        public final static String IS_DELETED = "IS_DELETED";
        public final static String CREATION_TIME = "CREATION_TIME";
        public final static String DELETION_TIME = "DELETION_TIME";
        public final static String CREATED_BY = "CREATED_BY";
        public final static String DELETED_BY = "DELETED_BY";
        /**
         * PACE_TYPE and PACE_RATE are plain columns here; LK_CAMPAIGN_PACE_TYPE names its own
         * columns in lowercase.
         */
        public final static String PACE_TYPE = "PACE_TYPE";
        public final static String PACE_RATE = "PACE_RATE";
        public final static String SENDER_NAME = "SENDER_NAME";
        public final static String ENTITY_ID = "ENTITY_ID";
        /**
         * Here GROUP_ID maps to a column actually named GROUP_ID, unlike
         * ADM_SYSTEM_PROPERTIES.GROUP_ID.
         */
        public final static String GROUP_ID = "GROUP_ID";
        public final static String LANGUAGE = "LANGUAGE";
        public final static String HANDLERS_COUNT = "HANDLERS_COUNT";
        public final static String IS_CRITICAL = "IS_CRITICAL";
        public final static String DELIVERY_REPORT = "DELIVERY_REPORT";
        public final static String SEND_START_TIME = "SEND_START_TIME";
        public final static String SEND_END_TIME = "SEND_END_TIME";
		/**
		 * From here to the end of the class the indentation changes, but these are still columns
		 * of ADM_CAMPAIGNS.
		 */
		public final static String QUEUE_NAME = "QUEUE_NAME";
		public final static String PRODUCT_ID = "PRODUCT_ID";
		public final static String DIALS_FORMAT = "DIALS_FORMAT";
		public final static String IS_OPEN_ENDED = "IS_OPEN_ENDED";
		public final static String LAST_MODIFIED_BY = "LAST_MODIFIED_BY";
		public final static String LAST_MODIFICATION_DATE = "LAST_MODIFICATION_DATE";
		/**
		 * PROCESS_ID also appears in H_SMS, B2B_OTF_DIAL_INFO and ADM_PROCESS_INFO.
		 */
		public final static String PROCESS_ID = "PROCESS_ID";
		public final static String LAST_STATUS_CHANGE = "LAST_STATUS_CHANGE";

    }
    
    
    /**
     * The Class H_SMS.
     */
    public static class H_SMS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "H_SMS";
        /**
         * This table's key column is H_ID, not ID.
         */
        public final static String H_ID = "H_ID";
        public final static String MSISDN = "MSISDN";
        /**
         * The value is MSISD_PART_DIGIT, with no N after MSISD; the constant's name matches it,
         * and SQL uses the value exactly.
         */
        public final static String MSISD_PART_DIGIT = "MSISD_PART_DIGIT"; 
        public final static String SMS_TEXT = "SMS_TEXT";
        public final static String NOTIFICATION_ID = "NOTIFICATION_ID";
        public final static String CAMPAIGN_ID = "CAMPAIGN_ID";
        public final static String ENTRY_DATE = "ENTRY_DATE";
        public final static String HISTORY_DATE = "HISTORY_DATE";
        public final static String STATUS = "STATUS";
        public final static String MSG_ID = "MSG_ID";
        public final static String APP_PROFILE_ID = "APP_PROFILE_ID";
        /**
         * SMS_JSON is a column name like the others; nothing here defines its contents.
         */
        public final static String SMS_JSON = "SMS_JSON";
        /**
         * CONCAT_COUNT and DELIVERED_COUNT are two separate count columns.
         */
        public final static String CONCAT_COUNT = "CONCAT_COUNT";
        public final static String DELIVERED_COUNT = "DELIVERED_COUNT";
        public final static String DESCRIPTION = "DESCRIPTION";
    	public final static String PROCESS_ID = "PROCESS_ID";
    	
    }
    
    /**
     * The Class ADM_SMS_TEMPLATES.
     */
    public static class ADM_SMS_TEMPLATES {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_SMS_TEMPLATES";
        /**
         * A small table, keyed by ID drawn by name from DB_SQ.ADM_SMS_TEMPLATES_SEQ; LANGUAGE also
         * appears in ADM_CAMPAIGNS.
         */
        public final static String ID = "ID";
    	public final static String TITLE= "TITLE";
    	public final static String TEXT= "TEXT";
    	public final static String LANGUAGE= "LANGUAGE";
    	public final static String CREATED_BY= "CREATED_BY";
    }
        
    /**
     * The Class USERS.
     */
    public static class USERS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "USERS";
        /**
         * The sequence is named USER_ID_SEQ, although the key column it sits beside is ID.
         */
        public final static String SEQ_NAME = "USER_ID_SEQ";
        public final static String ID = "ID";
        public final static String USER_NAME = "USER_NAME";
        public final static String FNAME = "FNAME";
        public final static String LNAME = "LNAME";
        public final static String MSISDN = "MSISDN";
        public final static String PASSWORD = "PASSWORD";        
        /**
         * ROLE is a column here; ROLE_PRIVILEGE names the same idea ROLE_ID.
         */
        public final static String ROLE = "ROLE";
        public final static String ADDRESS = "ADDRESS";
        public final static String EMAIL = "EMAIL";
        public final static String ENTITY_ID = "ENTITY_ID";
        public final static String IS_ACTIVE = "IS_ACTIVE";
        /**
         * IS_LDAP_USER is a column of USERS, separate from the ADM_LDAP_USERS table defined
         * further down.
         */
        public final static String IS_LDAP_USER = "IS_LDAP_USER";
        /**
         * The column name is SIGNUP_STATUS here, while LK_SIGNUP_STATUS keys its rows on
         * STATUS_ID.
         */
        public final static String SIGNUP_STATUS = "SIGNUP_STATUS";
        public final static String REJECTION_REASON = "REJECTION_REASON";
        public final static String PASSWORD_CDATE = "PASSWORD_CDATE";
        public final static String LAST_SUCCESSFUL_LOGIN = "LAST_SUCCESSFUL_LOGIN";
        public final static String NEEDS_APPROVAL = "NEEDS_APPROVAL";
        public final static String CAN_ADD_FAKE_SENDER = "CAN_ADD_FAKE_SENDER";
        public final static String CREATED_BY = "CREATED_BY";
        public final static String CREATION_DATE = "CREATION_DATE";
        public final static String LAST_MODIFIED_BY = "LAST_MODIFIED_BY";
        public final static String LAST_MODIFICATION_DATE = "LAST_MODIFICATION_DATE";
        public final static String APPROVED_BY = "APPROVED_BY";
        public final static String APPROVAL_DATE = "APPROVAL_DATE";
        /**
         * Only USERS has IS_DELETED; H_REJECTED_USERS repeats every other column of this class.
         */
        public final static String IS_DELETED = "IS_DELETED";
        
        
    }
    
    /**
     * The Class H_REJECTED_USERS.
     */
    public static class H_REJECTED_USERS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "H_REJECTED_USERS";
        /**
         * H_REJECTED_USERS holds the same column names as USERS apart from IS_DELETED, with its
         * own sequence. SQL that moves data between the two can reuse the shared names but has no
         * IS_DELETED column on this side.
         */
        public final static String SEQ_NAME = "REJECTED_USERS_ID_SEQ";
        public final static String ID = "ID";
        public final static String USER_NAME = "USER_NAME";
        public final static String FNAME = "FNAME";
        public final static String LNAME = "LNAME";
        public final static String MSISDN = "MSISDN";
        public final static String PASSWORD = "PASSWORD";        
        public final static String ROLE = "ROLE";
        public final static String ADDRESS = "ADDRESS";
        public final static String EMAIL = "EMAIL";
        public final static String ENTITY_ID = "ENTITY_ID";
        public final static String IS_ACTIVE = "IS_ACTIVE";
        public final static String IS_LDAP_USER = "IS_LDAP_USER";
        public final static String SIGNUP_STATUS = "SIGNUP_STATUS";
        public final static String REJECTION_REASON = "REJECTION_REASON";
        public final static String PASSWORD_CDATE = "PASSWORD_CDATE";
        public final static String LAST_SUCCESSFUL_LOGIN = "LAST_SUCCESSFUL_LOGIN";
        public final static String NEEDS_APPROVAL = "NEEDS_APPROVAL";
        public final static String CAN_ADD_FAKE_SENDER = "CAN_ADD_FAKE_SENDER";
        public final static String CREATED_BY = "CREATED_BY";
        public final static String CREATION_DATE = "CREATION_DATE";
        public final static String LAST_MODIFIED_BY = "LAST_MODIFIED_BY";
        public final static String LAST_MODIFICATION_DATE = "LAST_MODIFICATION_DATE";
        public final static String APPROVED_BY = "APPROVED_BY";
        public final static String APPROVAL_DATE = "APPROVAL_DATE";
        
    }    
    
    /**
     * The Class LK_USER_ROLES.
     */
    public static class LK_USER_ROLES {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_USER_ROLES";
        /**
         * DESCREPTION is spelled that way in LK_USER_ROLES, LK_PRIVILEGE and LK_CAMPAIGN_STATUS,
         * and LK_SIGNUP_STATUS has STATUS_DESCREPTION. LK_ACCESS_LEVEL and LK_FILE_TYPES use
         * DESCRIPTION, so check which spelling a table uses.
         */
        public final static String ID = "ID";
        public final static String LABEL = "LABEL";
        public final static String IS_EDITABLE = "IS_EDITABLE";
        public final static String DESCREPTION = "DESCREPTION";
        public final static String CREATED_BY = "CREATED_BY";
        public final static String CREATED_ON = "CREATED_ON";
        public final static String UPDATED_BY = "UPDATED_BY";
        public final static String UPDATED_ON = "UPDATED_ON";
        /**
         * ASSIGNED_TO_EXT_ENTITY is a column name like the rest.
         */
        public final static String ASSIGNED_TO_EXT_ENTITY = "ASSIGNED_TO_EXT_ENTITY";
        
    }
    
    /**
     * The Class LK_PRIVILEGE.
     */
    public static class LK_PRIVILEGE {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_PRIVILEGE";
        /**
         * Privileges have a LABEL, an ACTION_URL and a PARENT_ID, all columns of this one table.
         */
        public final static String ID = "ID";
        public final static String LABEL = "LABEL";
        public final static String DESCREPTION = "DESCREPTION";
        public final static String ACTION_URL = "ACTION_URL";
        public final static String PARENT_ID = "PARENT_ID";        
        public final static String IS_MENU_ITEM = "IS_MENU_ITEM";
        /**
         * ACCESS_THROUGH_PARENT and NEEDS_ACCESS_LEVEL are columns here, while the level itself is
         * stored as ROLE_PRIVILEGE.ACCESS_LEVEL.
         */
        public final static String ACCESS_THROUGH_PARENT = "ACCESS_THROUGH_PARENT";
        public final static String MENUITEM_ICON = "MENUITEM_ICON";
        /**
         * IS_B2B also appears in GROUPS.
         */
        public final static String IS_B2B = "IS_B2B";
        public final static String IS_DEFAULT = "IS_DEFAULT";
        public final static String NEEDS_ACCESS_LEVEL = "NEEDS_ACCESS_LEVEL";
    }
    
    /**
     * The Class LK_FILE_STATUS.
     */
    public static class LK_FILE_STATUS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_FILE_STATUS";
        /**
         * The constant is called ID, but its value is the column name FILE_ID.
         */
        public final static String ID = "FILE_ID";
        public final static String STATUS_TEXT = "STATUS_TEXT";
        /**
         * The value ends in a lowercase s, unlike the constant's name, and SQL gets that exact
         * string.
         */
        public final static String STATUS_DESCRIPTION = "STATUS_DESCRIPTIONs";
    }        
    
    /**
     * The Class LK_FILE_TYPES.
     */
    public static class LK_FILE_TYPES {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_FILE_TYPE";
        /**
         * The table name is LK_FILE_TYPE, singular, although the class name is plural. ID maps to
         * the column FILE_ID here too.
         */
        public final static String ID = "FILE_ID";
        public final static String LABEL = "LABEL";
        public final static String DESCRIPTION = "DESCRIPTION";
    }  
    
    /**
     * The Class H_CAMPAIGN_STATISTICS.
     */
    public static class H_CAMPAIGN_STATISTICS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "H_CAMPAIGN_STATISTICS";
        /**
         * This class keeps its own sequence, CAMPAIGNS_STAT_SEQ, beside its columns.
         */
        public final static String ID_SEQ = "CAMPAIGNS_STAT_SEQ";
        public final static String ID = "ID";
        public final static String CAMPAIGN_ID = "CAMPAIGN_ID";
        public final static String SENT = "SENT";
        public final static String DELIVERED = "DELIVERED";
        /**
         * RATE and LAST_SENDING_RATE are two different columns.
         */
        public final static String RATE = "RATE";
        public final static String START_TIME = "START_TIME";
        public final static String END_TIME = "END_TIME";
        public final static String FAILED = "FAILED";
        public final static String LAST_SENDING_RATE = "LAST_SENDING_RATE";
        /**
         * TOTAL_COUNT sits beside SENT, DELIVERED and FAILED; H_DAILY_CAMPAIGN_STATISTICS has the
         * same four names.
         */
        public final static String TOTAL_COUNT = "TOTAL_COUNT";
    }  
    
    /**
     * The Class LK_CAMPAIGN_STATUS.
     */
	public static class LK_CAMPAIGN_STATUS {
		/** The Constant TABLE_NAME. */
		public final static String TABLE_NAME = "LK_CAMPAIGN_STATUS";
		/**
		 * A lookup of ID, LABEL and DESCREPTION, the same three-column shape as LK_USER_ROLES'
		 * first columns.
		 */
		public final static String ID = "ID";
		public final static String LABEL = "LABEL";
		public final static String DESCREPTION = "DESCREPTION";
	}
	
	 /**
     * The Class LK_FORBIDDEN_SENDER.
     */
    public static class LK_FORBIDDEN_SENDER {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_FORBIDDEN_SENDER";
        /**
         * LK_FORBIDDEN_SENDER and LK_FORBIDDEN_WORD have the same two columns, ID and TEXT.
         */
        public final static String ID = "ID";
        public final static String TEXT = "TEXT";
    }
    
    /**
     * The Class LK_FORBIDDEN_WORD.
     */
    public static class LK_FORBIDDEN_WORD {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_FORBIDDEN_WORD";
        /**
         * The same ID and TEXT columns as LK_FORBIDDEN_SENDER, in a separate table.
         */
        public final static String ID = "ID";
        public final static String TEXT = "TEXT";
    }
    
    /**
     * The Class ROLE_PRIVILEGE.
     */
    public static class ROLE_PRIVILEGE {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ROLE_PRIVILEGE";
        /**
         * Each row carries PRIVILEGE_ID, ROLE_ID and ACCESS_LEVEL; its ID sequence is
         * DB_SQ.ROLE_PRIVILEGE_SEQ.
         */
        public final static String ID = "ID";
        public final static String PRIVILEGE_ID = "PRIVILEGE_ID";
        public final static String ROLE_ID = "ROLE_ID";
        public final static String ACCESS_LEVEL = "ACCESS_LEVEL";
    }
    
    /**
     * The Class B2B_OTF_DIAL_INFO.
     */
    public static class B2B_OTF_DIAL_INFO {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "B2B_OTF_DIAL_INFO";
        /**
         * This table has no ID column; rows carry CAMPAIGN_ID, MSISDN and the columns below.
         */
        public final static String CAMPAIGN_ID = "CAMPAIGN_ID";
        public final static String MSISDN = "MSISDN";
        /**
         * The constant is PARAMS, but the column is PARAMETERS, the same name as
         * GROUP_MSISDN.PARAMETERS.
         */
        public final static String PARAMS = "PARAMETERS";
        /**
         * The constant is MSISDN_HASH, but the column is MSISDN_LAST_DIG; GROUP_MSISDN uses the
         * same pair.
         */
        public final static String MSISDN_HASH = "MSISDN_LAST_DIG";
        public final static String START_FROM = "START_FROM";
        public final static String PROCESS_ID = "PROCESS_ID";
        /**
         * A sequence for PROCESS_ID, kept here. DB_SQ separately holds OTF_DIAL_INFO_SEQ.
         */
        public final static String PROCESS_ID_SEQ = "B2B_DIAL_PROCESS_ID_SEQ";
        
    }
    
    /**
     * The Class ADM_FILE.
     */
    public static class ADM_FILE {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_FILE";
        /**
         * The sequence name is kept with the columns; the key column is FILE_ID.
         */
        public final static String SEQ_NAME = "ADM_FILE_ID_SEQ";
        public final static String FILE_ID = "FILE_ID";
    	public final static String CAMPAIGN_ID = "CAMPAIGN_ID";
    	public final static String GROUP_ID = "GROUP_ID";
    	public final static String FILE_STATUS = "FILE_STATUS";
    	/**
    	 * RECIEVED_DATE is the value SQL uses, spelled as shown.
    	 */
    	public final static String RECIEVED_DATE = "RECIEVED_DATE";
    	public final static String STATUS_DATE = "STATUS_DATE";
    	public final static String FILE_PATH = "FILE_PATH";
    	public final static String FILE_TYPE = "FILE_TYPE";
    	/**
    	 * FAILED_PATH and FAILED_DIALS_FILE are two separate columns.
    	 */
    	public final static String FAILED_PATH = "FAILED_PATH";
		public final static String FAILED_DIALS_FILE = "FAILED_DIALS_FILE";
		/**
		 * MACHINE_IDENTIFIER is a column name like the rest.
		 */
		public final static String MACHINE_IDENTIFIER = "MACHINE_IDENTIFIER";
		  

    }      
    
    /**
     * The Class GROUPS.
     */
    public static class GROUPS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "GROUPS";
        /**
         * The sequence name matches the class's key column name with a _SEQ suffix.
         */
        public final static String GROUP_ID_SEQ = "GROUP_ID_SEQ";
        public final static String GROUP_ID = "GROUP_ID";
        public final static String GROUP_NAME = "GROUP_NAME";
        public final static String IS_B2B = "IS_B2B";        
        public final static String STATUS = "STATUS";        
		/**
		 * DIALS_COUNT is a stored column here, separate from the rows of GROUP_MSISDN.
		 */
		public final static String DIALS_COUNT = "DIALS_COUNT";
        public final static String CREATED_BY = "CREATED_BY";
        public final static String CREATE_DATE = "CREATE_DATE";
        public final static String LAST_UPDATE_BY = "LAST_UPDATE_BY";
        /**
         * OWNER_ENTITY is a column of GROUPS; ENTITY_GROUPS is a separate two-column table with
         * ENTITY_ID and GROUP_ID.
         */
        public final static String OWNER_ENTITY = "OWNER_ENTITY";
    }
    
    /**
     * The Class GROUP_MSISDN.
     */
    public static class GROUP_MSISDN {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "GROUP_MSISDN";
        /**
         * Holds one row per group and MSISDN, keyed by name on GROUP_ID, with the same PARAMETERS
         * and MSISDN_LAST_DIG names as B2B_OTF_DIAL_INFO.
         */
        public final static String GROUP_ID = "GROUP_ID";
        public final static String MSISDN = "MSISDN";
        public final static String PARAMETERS = "PARAMETERS";
        public final static String MSISDN_HASH = "MSISDN_LAST_DIG";
    }   
    
    /**
     * The Class ENTITY_GROUPS.
     */
    public static class ENTITY_GROUPS {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ENTITY_GROUPS";
        /**
         * Only two columns and no TABLE-level key name; a row is an ENTITY_ID and GROUP_ID pair.
         */
        public final static String ENTITY_ID = "ENTITY_ID";
        public final static String GROUP_ID = "GROUP_ID";
        
    }   
    
    /**
     * The Class H_USER_FOOTPRINT.
     */
    public static class H_USER_FOOTPRINT {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "H_USER_FOOTPRINT";
        /**
         * Each footprint row records a USER_ID with its action, timing, source and the REQUEST and
         * RESPONSE columns.
         */
        public final static String ID = "ID";
        public final static String USER_ID = "USER_ID";
        public final static String ACTION_DATE = "ACTION_DATE";
        public final static String ACTION = "ACTION";
        public final static String ACTION_MODULE = "ACTION_MODULE";
        /**
         * SYSTEM_RESPONSE_TIME is a column name; its unit is not defined here.
         */
        public final static String SYSTEM_RESPONSE_TIME = "SYSTEM_RESPONSE_TIME";
        public final static String SRC_IP = "SRC_IP";
        public final static String BROWSER = "BROWSER";
        public final static String REQUEST = "REQUEST";
        public final static String RESPONSE = "RESPONSE";
        public final static String STATUS = "STATUS";
        public final static String STATUS_MESSAGE = "STATUS_MESSAGE";
        
    }
    
    /**
     * The Class H_USER_LOGIN.
     */
    public static class H_USER_LOGIN {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "H_USER_LOGIN";
        /**
         * Login rows carry LOGIN_DATE, LOGOUT_DATE, IS_ACTIVE and a TOKEN column, each keyed to
         * USER_ID.
         */
        public final static String ID = "ID";
        public final static String USER_ID = "USER_ID";
        public final static String SRC_IP = "SRC_IP";
        public final static String LOGIN_DATE = "LOGIN_DATE";
        public final static String IS_ACTIVE = "IS_ACTIVE";
        public final static String TOKEN = "TOKEN";
        public final static String LOGOUT_DATE = "LOGOUT_DATE";
        
    }
    
    /**
     * The Class LK_ACCESS_LEVEL.
     */
    public static class LK_ACCESS_LEVEL {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_ACCESS_LEVEL";
        /**
         * The same ID, LABEL and DESCRIPTION shape as LK_FILE_TYPES, spelled DESCRIPTION.
         */
        public final static String ID = "ID";
        public final static String LABEL = "LABEL";
        public final static String DESCRIPTION = "DESCRIPTION";
    }   
    
    /**
     * The Class ADM_RESET_PASSWORD.
     */
    public static class ADM_RESET_PASSWORD {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_RESET_PASSWORD";
        /**
         * The sequence name sits next to ID; each row ties a USER_ID and EMAIL to a RESET_CODE
         * with GENERATE_DATE and EXPIRY_DATE.
         */
        public final static String SEQ_NAME = "ADM_RESET_PASSWORD_SEQ";
        public final static String ID = "ID";
        public final static String USER_ID = "USER_ID";
        public final static String EMAIL = "EMAIL";
        public final static String RESET_CODE = "RESET_CODE";
        public final static String GENERATE_DATE = "GENERATE_DATE";
        public final static String EXPIRY_DATE = "EXPIRY_DATE";
    }
    
    /**
     * The Class ADM_LDAP_USERS.
     */
    public static class ADM_LDAP_USERS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_LDAP_USERS";        
        /**
         * The same USER_NAME and MSISDN names as USERS, in a separate table.
         */
        public final static String ID = "ID";
        public final static String USER_NAME = "USER_NAME";
        public final static String MSISDN = "MSISDN";
    }   
    
    /**
     * The Class ADM_INTERNAL_USERS.
     */
    public static class ADM_INTERNAL_USERS {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "ADM_INTERNAL_USERS";
        public final static String ID = "ID";
        /**
         * The constant is USER_NAME, but the column is USERNAME with no underscore, unlike USERS
         * and ADM_LDAP_USERS.
         */
        public final static String USER_NAME = "USERNAME";
        public final static String MSISDN = "MSISDN";
        public final static String EMAIL = "EMAIL";
        
    }
    
    /*
     *
     * The Class SERVICE_ERRORS.
     */
    public static class SERVICE_ERRORS {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "SERVICE_ERRORS";
        /**
         * There is no ID column; rows carry SOURCE_ID, SEVERITY_ID and REQUEST_ID with the error
         * details.
         */
        public final static String SOURCE_ID = "SOURCE_ID";
        public final static String SEVERITY_ID = "SEVERITY_ID";
        public final static String REQUEST_ID = "REQUEST_ID";
        public final static String REQUEST_DATE = "REQUEST_DATE";
        public final static String ERROR_MESSAGE = "ERROR_MESSAGE";
        public final static String ERROR_CODE = "ERROR_CODE";

        
    }
    
    /**
     * The Class LK_SIGNUP_STATUS.
     */
    public static class LK_SIGNUP_STATUS {

        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_SIGNUP_STATUS";
        /**
         * The key column is STATUS_ID, and its description column uses the DESCREPTION spelling.
         */
        public final static String STATUS_ID = "STATUS_ID";
        public final static String STATUS_NAME = "STATUS_NAME";
        public final static String STATUS_DESCREPTION = "STATUS_DESCREPTION";
        
    }
    
    /**
     * The Class ENTITY_REPORT_RESULT_TYPE.
     */
    public static class ENTITY_REPORT_RESULT_TYPE {
		/**
		 * Holds one-letter codes, not column names, and has no TABLE_NAME: F, E, A and C name the
		 * four record kinds.
		 */
		public final static String FULL_RECORD = "F";
		public final static String ENTITY_RECORD = "E";
		public final static String APP_PROFILE_RECORD = "A";
		public final static String CAMPAIGN_RECORD = "C";
    }
    
    /**
     * The Class REPORTS_DEFINES.
     */
	public static class REPORTS_DEFINES {		
		/**
		 * These three fields are static but not final, so they are not constant expressions and
		 * readers get whatever value the field holds at run time.
		 */
		public static String APP_PROFILE_COMBINED_PROCEDURE = "GET_APP_PROFILES_REPORT";
		public static String ENTITY_COMBINED_PROCEDURE = "GET_ENTITIES_REPORT";
		/**
		 * ENTITY_MULTI_FILE_PROCEDURE holds the same procedure name as ENTITY_COMBINED_PROCEDURE.
		 */
		public static String ENTITY_MULTI_FILE_PROCEDURE = "GET_ENTITIES_REPORT";		
	}
	
    /**
     * The Class H_DAILY_CAMPAIGN_STATISTICS.
     */
	public static class H_DAILY_CAMPAIGN_STATISTICS {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "H_DAILY_CAMPAIGN_STATISTICS";
        /**
         * The same columns as H_CAMPAIGN_STATISTICS minus ID and its sequence, plus STATS_DATE.
         */
        public final static String CAMPAIGN_ID = "CAMPAIGN_ID";
        public final static String SENT = "SENT";
        public final static String DELIVERED = "DELIVERED";
        public final static String FAILED = "FAILED";
        public final static String START_TIME = "START_TIME";
        public final static String RATE = "RATE";
        public final static String END_TIME = "END_TIME";
        public final static String LAST_SENDING_RATE = "LAST_SENDING_RATE";
        /**
         * STATS_DATE is the one column here with no match in H_CAMPAIGN_STATISTICS.
         */
        public final static String STATS_DATE = "STATS_DATE";
        public final static String TOTAL_COUNT = "TOTAL_COUNT";
		
	}
	
    /**
     * The Class LK_CAMPAIGN_PACE_TYPE.
     */
	public static class LK_CAMPAIGN_PACE_TYPE {
        /** The Constant TABLE_NAME. */
        public final static String TABLE_NAME = "LK_CAMPAIGN_PACE_TYPE";
        /**
         * These values are lowercase, unlike every other identifier here; how they match depends
         * on the database's treatment of identifier case.
         */
        public final static String PT_ID = "pt_id";
        public final static String PT_LABEL = "pt_label";
		
	}	
	
    /**
     * The Class ADM_EXTERNAL_MAPPING.
     */
	public static class ADM_EXTERNAL_MAPPING {
        /**
         * Maps EXTERNAL_CAMPAIGN_ID to INTERNAL_CAMPAIGN_ID, the second being the name for the
         * value ADM_CAMPAIGNS stores as CAMPAIGN_ID.
         */
        public final static String TABLE_NAME = "ADM_EXTERNAL_MAPPING";
        public final static String EXTERNAL_CAMPAIGN_ID = "EXTERNAL_CAMPAIGN_ID";
        public final static String INTERNAL_CAMPAIGN_ID = "INTERNAL_CAMPAIGN_ID";        
	}
	
    /**
     * The Class ADM_PROCESS_INFO.
     */
	public static class ADM_PROCESS_INFO {
        /**
         * Pairs a PROCESS_ID with a SENDER_NAME, names that also appear in ADM_CAMPAIGNS.
         */
        public final static String TABLE_NAME = "ADM_PROCESS_INFO";
        public final static String PROCESS_ID = "PROCESS_ID";
        public final static String SENDER_NAME = "SENDER_NAME";        
	}
	
}

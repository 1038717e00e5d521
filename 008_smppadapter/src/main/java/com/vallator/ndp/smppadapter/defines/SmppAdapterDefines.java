/*
 * Holds the adapter's fixed values: a campaign status number, column names for SMS rows,
 * per-entity property keys, and the byte codes used in SMPP addressing and esm_class fields. Every
 * value is static, so callers read the nested classes directly without an instance. Extending
 * Defines puts the shared constants in the same namespace. The Spring component annotation also
 * lets the class be injected as a bean.
 */
package com.vallator.ndp.smppadapter.defines;

import com.vallator.ndp.common.defines.Defines;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * This class responsible for system's defines.
 *
 */
@Component
public class SmppAdapterDefines extends Defines {

    /**
     * Campaign status 2 held as a BigDecimal with scale 0; BigDecimal.equals also compares scale,
     * so it equals new BigDecimal(2) but not 2.0, while compareTo treats both as equal.
     */
    public static final BigDecimal CAMPAIGN_RUNNING = new BigDecimal(2);
    
    
    /**
     * Column names for SMS rows; each string is the exact column name, so lookups by these values
     * must match it character for character.
     */
    public static class SmsTable {

        // column
        public static final String STATUS = "STATUS";

        public static final String MSG_ID = "MSG_ID";

        public static final String SMS_TEXT = "SMS_TEXT";

        public static final String CAMPAIGN_ID = "CAMPAIGN_ID";

        public static final String DESCRIPTION = "DESCRIPTION";

        public static final String CONCAT_COUNT = "CONCAT_COUNT";

        public static final String DELIVERED_COUNT = "DELIVERED_COUNT";

        public static final String APP_PROFILE_ID = "APP_PROFILE_ID";

    }
    
    public static class SmppAdapterInstancesTable {

        public static final String TABLE_NAME = "";
    }

    public static class SystemProperties {

        /**
         * Keys for per-entity SMS settings; unlike the upper-case names elsewhere in this class,
         * these values are lower case and hyphenated.
         */
        public static final String GENERAL_SMS_ENTITY_ID = "entity-id";
        public static final String GENERAL_SMS_PACE_RATE = "pace-rate";
        public static final String GENERAL_SMS_QUEUE_NAME = "queue-name";
    }

    public static class SMPP {

        /**
         * Type-of-number codes for SMPP source and destination addresses; each is declared as a
         * byte because the protocol field is one byte.
         */
        public static class TON {
            
            public static final byte UNKNOWN = 0;
            public static final byte INTERNATIONAL = 1;
            public static final byte NATIONAL = 2;
            public static final byte NETWORK_SPECIFIC = 3;
            public static final byte SUBSCRIBER_NUMBER = 4;
            public static final byte ALPHANUMERIC = 5;
            public static final byte ABBREVIATED = 6;
        }

        /**
         * Numbering-plan codes; the values skip numbers, so they must be used by name and never by
         * position.
         */
        public static class NPI {
            
            public static final byte UNKNOWN = 0;
            public static final byte ISDN = 1;
            public static final byte DATA = 3;
            public static final byte TELEX = 4;
            public static final byte LAND_MOBILE = 6;
            public static final byte NATIONAL = 8;
            public static final byte PRIVATE = 9;
            public static final byte ERMES = 10;
            public static final byte INTERNET = 14;
            public static final byte WAP_CLIENT_ID = 18;
        }
         
        /**
         * Parts of the esm_class byte: messaging mode uses values 0 to 3, message type uses 8 and
         * 16, and GSM features use 64 and 128, so these bits never overlap and a full value is
         * built by OR-ing one choice from each group.
         */
        public static class ESM_CLASS {
            
            public static class MESSAGEING_MODE {
                
                public static final byte DEFAULT_SMSC_MODE = 0;
                public static final byte DATAGRAM_MODE = 1;
                public static final byte FORWARD_MODE = 2;
                public static final byte STORE_AND_FORWARD_MODE = 3;
            }
            
            public static class MESSAGE_TYPE {
                
                public static final byte DEFAULT_MESSAGE_TYPE = 0;
                public static final byte SHORT_MESSAGE_CONTAINS_ESME_DELIVERY_ACKNOWLEDGEMENT = 8;
                public static final byte SHORT_MESSAGE_CONTAINS_ESME_MANUAL_USER_DELIVERY_ACKNOWLEDGEMENT = 16;
            }
            
            public static class GSM_NETWORK_FEATURES {
                
                public static final byte NO_FEATURES_SELECTED = 0;
                public static final byte UDHI_INDICATOR = 64;
                /**
                 * Java bytes are signed, so the top bit 0x80 is written as -128;
                 * SET_UDHI_AND_REPLY_PATH is -64, which is 0xC0, the OR of 64 and this value.
                 */
                public static final byte SET_REPLY_PATH = -128;
                public static final byte SET_UDHI_AND_REPLY_PATH = -64;
            }
                
        }
    }
}

/*
 * String names for database objects, grouped in nested classes: system property keys, SMS table
 * columns, the batch enqueue stored procedure with its input and output parameter names, and the
 * campaign manager procedures with their parameter names. Callers pass these strings to database
 * calls, so each value must match the object's name in the database exactly. Only the names live
 * here; the values sent through them are supplied by the callers.
 */
package com.vallator.ndp.campaignhandler.defines;

public class DatabaseDefines
{
    public static class SystemProperties
    {
        /**
         * Unlike the other constants, these two fields are not final.
         */
        public static String GROUP_ID = "B2B_CAMPAIGN_HANDLER";
        public static String DB_UNREACHABLE_LOG_THRESHOLD = "DB_UNREACHABLE_LOG_THRESHOLD";
    }

    public static class SmsTable
    {
        public static final String STATUS = "STATUS";
        public static final String MSG_ID = "MSG_ID";
        public static final String CAMPAIGN_ID = "CAMPAIGN_ID";
    }

    public static class StoredProcedures
    {
        public static class EnqueueBatch
        {
            /**
             * Input and output parameter names for this procedure sit in the nested In and Out
             * classes, which keeps each name next to the procedure that uses it.
             */
            public static final String procedureName = "ENQ_BATCH";

            public static class In
            {
                public static final String QueueName = "queue_name";
                public static final String WaitTime = "wait_time";
                public static final String BatchSize = "batch_size";
            }


            public static class Out
            {
                public static final String OutputArray = "output_array";
                /**
                 * Array type name paired with the OutputArray parameter, kept apart from the
                 * parameter's own name.
                 */
                public static final String TypeName = "SMS_ARRAY";
            }

        }

    }

    public static class CAMPAIGN_MANAGER_PROCEDURES{
        public static final String GET_OTF_CAMPAIGN_DIALS = "GET_OTF_CAMPAIGN_DIALS";
        public static final String DISTRIBUTE_CAMPAIGN = "DISTRIBUTE_CAMPAIGN";
        public static final String DROP_OTF_PARTITION = "DROP_OTF_PARTITION";
        public static final String CLEAN_FINISHED_CAMPAIGNS = "CLEAN_FINISHED_CAMPAIGNS";
    }

    public static class CAMPAIGN_MANAGER_PROCEDURES_PARAMS{
        /**
         * Parameter names shared by the procedures listed in CAMPAIGN_MANAGER_PROCEDURES.
         */
        public static final String CAMPAIGN_ID = "P_CAMPAIGN_ID";
        public static final String LAST_DIGIT = "P_LAST_DIGIT";
        public static final String DIALS = "P_DIALS";
        public static final String STATUS = "P_STATUS";
        public static final String STATUS_MESSAGE = "P_STATUS_MESSAGE";

    }
}

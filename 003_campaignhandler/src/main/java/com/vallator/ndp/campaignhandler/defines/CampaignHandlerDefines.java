/*
 * Integer codes for message source, handler engine type and campaign shutdown signals, plus a
 * shared string key, grouped as constants in nested classes.
 */
package com.vallator.ndp.campaignhandler.defines;

public class CampaignHandlerDefines{

     public static final String TIMER_KEY_DATABASE_EXCEPTION = "DATABASE_EXCEPTION";
    public static class SRC_ID {
        public static final int B2B = 1;
        public static final int INTERNAL = 2;
    }

    public static class CAMPAIGN_HANDLER_ENGINE_TYPE{
        public static final int ENDED_CAMPAIGN = 0;
        public static final int OPEN_ENDED_CAMPAIGN = 1;
    }

    public static class CAMPAIGN_SHUTDOWN_SIGNAL{
        public static final int KEEP_RUNNING = 0;
        public static final int STOPPED = 1;
        public static final int PAUSED = 2;
        public static final int FINISHED = 3;

        /**
         * Indexed by the signal code, so entry order must match the values above;
         * CampaignHandler's monitor reads LOOKUP[flag], so a flag outside 0–3 would throw.
         */
        public static final String[] LOOKUP = {"KEEP_RUNNING"
            ,"STOPPED"
            ,"PAUSED"
            ,"FINISHED"};
    }

}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.logger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SBLogger {

    public static Logger business = LogManager.getLogger("com.vallator.smsbroker.business");

    private static final Logger ops = LogManager.getLogger("com.vallator.smsbroker.ops");

    private SBLogger() {
    }

    public static void logOpsException(Exception ex) {
        ops.error(ex.toString(), ex);
    }
}

package com.vallator.ndp.smsSender.logger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The web service's own logs: each request and its response, and the SMS that could not be sent. */
public final class NDPWebServiceLogger {

    public static final Logger requestLogger = LogManager.getLogger("NDP.request");
    public static final Logger failedLogger = LogManager.getLogger("NDP.failed");

    private NDPWebServiceLogger() {
    }
}

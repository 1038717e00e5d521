package com.vallator.ndp.common.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NDPLogger -
 * The single logging entry point of NDP: debug, info and error logs, and the users' footprints in a log of their own.
 */
public final class NDPLogger {

    private static final Logger DEBUG_LOGGER = LoggerFactory.getLogger("NDP.debug");
    private static final Logger INFO_LOGGER = LoggerFactory.getLogger("NDP.info");
    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger("NDP.error");
    private static final Logger FOOTPRINT_LOGGER = LoggerFactory.getLogger("NDP.footprint");

    private NDPLogger() {
    }

    public static void debug(String message) {
        DEBUG_LOGGER.debug(message);
    }

    public static void info(String message) {
        INFO_LOGGER.info(message);
    }

    public static void debugError(String message) {
        DEBUG_LOGGER.error(message);
    }

    public static void error(String message, Throwable... t) {
        if (t != null && t.length > 0) {
            ERROR_LOGGER.error(message, t[0]);
        } else {
            ERROR_LOGGER.error(message);
        }
    }

    public static void footPrint(String message) {
        FOOTPRINT_LOGGER.info(message);
    }
}

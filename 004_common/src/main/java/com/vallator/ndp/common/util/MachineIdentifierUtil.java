/*
 * Builds an identifier for the running machine from the local host's IP address and host name,
 * both read from InetAddress.getLocalHost. Each lookup logs and returns an empty string when the
 * host cannot be resolved, and the combined method joins the two results with a slash.
 */
package com.vallator.ndp.common.util;

import com.vallator.ndp.common.logger.NDPLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** MachineIdentifierUtil -
 * Returns the current running machine identifier
 */
public class MachineIdentifierUtil {

    /**
     * Returns Current Host IP
     * @return String
     */
    public static String getCurrentHostIP() {

        // An empty string is the result when the lookup fails.
        String hostIP = "";

        try {

            hostIP = InetAddress.getLocalHost().getHostAddress();

        } catch (UnknownHostException ex) {

            NDPLogger.debugError("error while getting local machine IPAddress !!");
			NDPLogger.error("error while getting local machine IPAddress !!");
        }

        return hostIP;
    }

    /**
     * Returns Current running machine HostName
     * @return String
     */
    public static String getCurrentHostName() {

        String hostName = "";

        try {

            hostName = InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException ex) {

            NDPLogger.debugError("error while getting local machine HostName !!");
			NDPLogger.error("error while getting local machine HostName !!");
        }

        return hostName;
    }

    /**
     * Returns Current running machine Identifier as string in the format:
     * IPAddress/HostName
     * @return String
     */
    public static String getCurrentMachineIdentifier() {

        String hostIP = "";
        String hostName = "";

        String currentMachineIdentifier = "";


        hostIP = getCurrentHostIP();

        hostName = getCurrentHostName();

        // The shape is IP/hostname; if both lookups fail the result is just "/".
        currentMachineIdentifier = hostIP + "/" + hostName;

        NDPLogger.debug(" Current Machine Identifier is " +
        		 currentMachineIdentifier);

        NDPLogger.info(" Current Machine Identifier is " +
        		 currentMachineIdentifier);

        // Trimming only affects the returned value; the logged text is untrimmed.
        return currentMachineIdentifier.trim();
    }
}

package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserFootprintModel;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * <h1> Footprint Utils</h1>
 * This class contains utilities methods that used to manage user footprints module.
 * user footprint is used to track users actions on NDP.
 *
 *
 */
@Component
public class FootprintUtils {

    /**
     * function to log the batch that failed to store in the DB to the footprint log.
     *
     * @param models
     */
    public void logFailedBatchtoFile(List<UserFootprintModel> models) {
        // Failures inside the try, such as a null list, are logged and not rethrown, so callers
        // need no handler.
        try {
            NDPLogger.info("User FootPrint logFailedBatchtoFile Started");
            NDPLogger.debug("User FootPrint logFailedBatchtoFile Started");

            // The whole batch goes into a single log line through the list's toString, which joins
            // each model's own toString.
            String logString = "failed user print insertion " + models.toString();
            NDPLogger.footPrint(logString);
        } catch (Exception e) {
            NDPLogger.info("User FootPrint logFailedBatchtoFile ended with exception");
            NDPLogger.debugError("User FootPrint logFailedBatchtoFile ended with exception ex : " + e.getMessage());
            NDPLogger.error("User FootPrint logFailedBatchtoFile ended with exception ex : " + e.getMessage(), e);
        }
        NDPLogger.info("User FootPrint logFailedBatchtoFile ended ");
        NDPLogger.debug("User FootPrint logFailedBatchtoFile ended ");
    }
}

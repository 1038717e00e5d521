/*
 * Reloads file-handler settings and refreshes the internal users cache as one task, logging when
 * it starts and ends. Settings load first, then users. FileDto beans built after a refresh pick up
 * the new pool sizes, while pools that already exist keep the sizes they were built with.
 */
package com.vallator.ndp.filehandler.command;

import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.filehandler.defines.DatabaseCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class RefreshCommand implements Runnable {
    @Autowired AdmInternalUsersCache admInternalUsersCache;
    @Autowired DatabaseCache databaseCache;

    @Override
    public void run() {
        // The start and finish log lines bracket both reloads, so a missing finish line means one
        // of the two calls failed.
        NDPLogger.info("FileHandler Refresh Started");
        databaseCache.retrieveProperties();
        admInternalUsersCache.refreshInternalUsers();
        NDPLogger.info("FileHandler Refresh Finished");
    }
}

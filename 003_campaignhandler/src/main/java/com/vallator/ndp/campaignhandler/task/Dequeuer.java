/*
 * Base task that pulls batches of dials for one campaign sub-partition and hands each accepted
 * dial to CampaignHandler.replaceSms. run claims the next sub-partition number from the handler's
 * shared counter, then calls dequeue repeatedly until a batch comes back empty or null. dequeue
 * checks the cached campaign status, fetches through the subclass's getCampaignDials, decides on
 * an empty batch whether to raise a FINISHED flag or reset the counter, and filters dials of
 * internal campaigns against the internal-users cache. Database failures feed one shared Timers
 * entry so outage length is logged at a configured interval.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.defines.CampaignHandlerDefines;
import com.vallator.ndp.campaignhandler.manager.CampaignHandler;
import com.vallator.ndp.campaignhandler.util.Timers;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.core.NestedRuntimeException;
import org.springframework.jdbc.support.MetaDataAccessException;

public abstract class Dequeuer implements Runnable {

    /**
     * Every Dequeuer uses this same key, so all of them read and update one outage timer.
     */
    private static final String DATABASE_EXCEPTION = CampaignHandlerDefines.TIMER_KEY_DATABASE_EXCEPTION;

    final CampaignHandler campaignHandler;
    AdmInternalUsersCache internalUsersCache;
    private final PropertiesCache propertiesCache;

    /**
     * campaignFacade is not stored by the base class; subclasses keep their own reference to it.
     */
    public Dequeuer(CampaignHandler campaignHandler, CampaignFacade campaignFacade, AdmInternalUsersCache internalUsersCache, PropertiesCache propertiesCache) {
        this.campaignHandler = campaignHandler;
        this.internalUsersCache = internalUsersCache;
        this.propertiesCache = propertiesCache;
    }

    /**
     * Fetches one batch for the sub-partition given as its decimal string, e.g. 3 becomes "3".
     */
    protected abstract ArrayList<B2bOtfDialInfoModel> getCampaignDials(String lastDigitIncrement) throws NDPException;

    @Override
    public final void run() {

        boolean retry = true;
        int numberOfRetry = 0;
        // Values above 10 reset the shared counter and end this run without querying, so only
        // sub-partitions up to 10 are ever fetched.
        Integer subPartition = campaignHandler.subPartitionIncreament.increment();
        if (subPartition > 10) {
            NDPLogger.info("Last digit = [" + subPartition + "] lets reset it");
            campaignHandler.subPartitionIncreament.reset();
            return;
        }
        // Repeats the same sub-partition while batches return rows; a failure during the status
        // check or fetch leaves dequeue returning null, which also ends the loop.
        while (retry) {
            numberOfRetry++;
            NDPLogger.info("Starting get campaign dials with last digit = [" + subPartition + "] for [" + numberOfRetry + "] times");
            List<B2bOtfDialInfoModel> dials = dequeue(subPartition);
            if (dials == null || dials.size() <= 0) {
                retry = false;
            } else {
                NDPLogger.info("OTF Dequeuer is Handling (" + dials.size() + ") Dials");
            }
        }
    }

    /**
     * Returns the fetched batch, or null when the status lookup or fetch fails; every Exception is
     * logged and swallowed here.
     */
    public List<B2bOtfDialInfoModel> dequeue(Integer lastTwoDigit) {
        ArrayList<B2bOtfDialInfoModel> dials = null;
        try {
            // Status comes from DynamicCache's campaign map; a campaign absent from that map
            // throws NullPointerException, which the outer catch logs, so the method returns null.
            Integer campaignStatus = DynamicCache.getDynamicCache().getCampaignsMap().get(campaignHandler.getCampaignModel().getCampaignId()).getStatus();

            NDPLogger.info("Campaign Status for Campaign (" + campaignHandler.getCampaignModel().getCampaignId() + ") IS " + campaignStatus);

            // Statuses 9 and 12, which the logs call deleted and paused, only raise a STOPPED or
            // PAUSED flag; the fetch below still runs in this call.
            if (campaignStatus == 9) {
                NDPLogger.info("Campaign " + campaignHandler.getCampaignModel().getCampaignId() + " was deleted, Stopping Handler");
                DynamicCache.getDynamicCache().putInCampaignsShutdownFlags(campaignHandler.getCampaignModel().getCampaignId(), CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.STOPPED);
            }

            if (campaignStatus == 12) {
                NDPLogger.info("Campaign " + campaignHandler.getCampaignModel().getCampaignId() + " was paused, Stopping Handler");
                DynamicCache.getDynamicCache().putInCampaignsShutdownFlags(campaignHandler.getCampaignModel().getCampaignId(), CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.PAUSED);
            }
            // Captured before the fetch so a timer started by this failure counts from the attempt
            // rather than from the catch.
            long startTime = System.currentTimeMillis();
            try {
                dials = getCampaignDials(lastTwoDigit + "");
                // A successful fetch removes any running outage timer, so the next failure starts
                // a fresh measurement.
                Long elapsedTimeSinceException = Timers.getElapsedTime(DATABASE_EXCEPTION);
                if (null != elapsedTimeSinceException) {
                    // database was down and now it's running again
                    Timers.getAndRemoveElapsedTime(DATABASE_EXCEPTION);
                }
            } catch (Exception ex) {
                // An NDPException is unwrapped to its cause so Spring exceptions wrapped inside it
                // are recognised; the original ex is still what gets rethrown.
                Exception exception = ex;
                if (ex instanceof NDPException) {
                    exception = (ex.getCause() instanceof Exception) ? (Exception) ex.getCause() : ex;
                }
                // Only Spring NestedRuntimeException and MetaDataAccessException count as the
                // database being unreachable; the timer update is passed to
                // Timers.executeAtomically with a null argument.
                if (exception instanceof NestedRuntimeException || exception instanceof MetaDataAccessException) {
                    Timers.executeAtomically(o -> logDatabaseUnreachable(startTime), null);
                }
                // Goes to the outer catch, which logs it; dials is still null, so the method
                // returns null.
                throw ex;
            }

            // On an empty batch the campaign finishes when its end date has passed, or when the
            // sub-partition exceeds 9 and it is neither distribute-paced nor open ended; e.g.
            // sub-partition 10 of an ordinary campaign with a future end date raises FINISHED,
            // while sub-partition 10 of an open-ended one resets the counter, and sub-partitions 9
            // and below only finish on a passed end date.
            if (dials == null || dials.isEmpty()) {
                final boolean campaignEndTimePassed =
                        (campaignHandler.getCampaignModel().getEndDate() != null) && campaignHandler.getCampaignModel().getEndDate().before(new Date());
                final boolean isOpenEndedCampaign = campaignHandler.getCampaignModel().getIsOpenEnded();
                // The pace type is a string, so it is compared with the decimal form of the
                // distribute constant.
                final boolean isDistributeCampaign = campaignHandler.getCampaignModel().getPaceType().equals(Integer.toString(Defines.LK_CAMPAIGN_PACE_TYPE.distribute));

                NDPLogger.info("No Dials to dequeue, [Campaign end time " + (campaignEndTimePassed ? "passed" : "didn't pass") + "]" +
                        ", [campaign is " + (isOpenEndedCampaign ? "Open Ended" : "Ended") + "],"
                        + " [All messages " + (isDistributeCampaign ? "are" : "are not") + " enqueued].");

                if (campaignEndTimePassed || (lastTwoDigit > 9 && !isDistributeCampaign && !isOpenEndedCampaign)) {
                    NDPLogger.info("Raising shutdown flag...");
                    NDPLogger.info("Raising shutdown cause campaignEndTimePassed is" + " =[" + campaignEndTimePassed + "]" + " And isNotDistributeCampaign is" + " =["
                            + isDistributeCampaign + "]" + " And isOpenEndedCampaign =[" + isOpenEndedCampaign + "]");
                    DynamicCache.getDynamicCache().putInCampaignsShutdownFlags(campaignHandler.getCampaignModel().getCampaignId(), CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.FINISHED);
                } else if (lastTwoDigit > 9 && (isDistributeCampaign || isOpenEndedCampaign)) {
                    NDPLogger.info("Reset last digit...");
                    campaignHandler.subPartitionIncreament.reset();
                }
            }
            // For an internal campaign a dial passes only if its MSISDN is in the internal-users
            // map; for other campaigns every dial goes to replaceSms.
            for (B2bOtfDialInfoModel dial : dials) {
                if (campaignHandler.getCampaignModel().getIsInternal() && internalUsersCache.getAdmInternalUsersMap().get(dial.getMsisdn()) == null) {
                    NDPLogger.info("Dial " + dial.getMsisdn() + " skipped.[CAMPAIGN IS INTERNAL AND USER IS NOT INTERNAL]");
                } else {
                    campaignHandler.replaceSms(dial);
                }
            }

        } catch (Exception e) {
            NDPLogger.error("Exception in OTF Dequeuer", e);
        } finally {
            NDPLogger.info("finished");
        }
        return dials;
    }

    /**
     * Gives the same decimal string that dequeue builds inline before calling getCampaignDials.
     */
    public String getSubPartValue(Integer digit) {
        return digit + "";
    }


    /**
     * On the first failure starts the shared timer at startTime; on later failures, once whole
     * elapsed minutes reach the configured threshold, logs the outage length and refreshes the
     * elapsed time so the next log waits another threshold. Example: threshold 5 and 300000 ms
     * elapsed give 5 minutes and a log, while 299999 ms give 4 and no log.
     */
    private Object logDatabaseUnreachable(Long startTime) {
        Long elapsedTimeSinceFirstException = Timers.getElapsedTime(DATABASE_EXCEPTION);
        if (null == elapsedTimeSinceFirstException) {
            Timers.startTimerIfAbsent(DATABASE_EXCEPTION, startTime);
        } else {
            if (null != elapsedTimeSinceFirstException) {
                // check time interval which we log it.
                if ((elapsedTimeSinceFirstException / (60 * 1000L)) >= propertiesCache.getDbUnreachableLogThreshold()) {
                    Long initialError = Timers.getInitialValue(DATABASE_EXCEPTION);
                    if (null != initialError) {
                        // the first time it was unreachable
                        long elapsed = System.currentTimeMillis() - initialError;
                        NDPLogger.error("Database unreachable for [" + (elapsed / 1000) + "] seconds.");
                        // reset the timer
                        Timers.refreshElapsedTime(DATABASE_EXCEPTION);
                    }
                }
            }
        }
        // The value is discarded; returning it only gives the lambda passed to
        // Timers.executeAtomically a result.
        return null;
    }
}

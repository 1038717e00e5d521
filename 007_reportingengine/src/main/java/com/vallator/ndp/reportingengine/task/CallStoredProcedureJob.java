package com.vallator.ndp.reportingengine.task;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.threads.ScheduleJob;
import com.vallator.ndp.reportingengine.service.CallStoredProcedureService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class class CallStoredProcedureJob to excute stored procedure every specified time.
 */
@Component
@Scope("prototype")
public class CallStoredProcedureJob extends ScheduleJob {

    /** callStoredProcedureService. */
    @Autowired
    private CallStoredProcedureService callStoredProcedureService;

    /** sPName. */
    private String sPName;

    /**
     * Instantiates a new call stored procedure job.
     */
    public CallStoredProcedureJob() {
        super();
    }

    /**
     * Instantiates a new call stored procedure job.
     *
     * @param initDelay the initial delay
     * @param delay the delay interval
     * @param timeUnit the time unit
     */
    public CallStoredProcedureJob(final long initDelay, final long delay, final TimeUnit timeUnit) {
        // Initial delay, delay and unit go unchanged to ScheduleJob.
        super(initDelay, delay, timeUnit);
    }

    /**
     * Gets the sPName.
     *
     * @return the sPName
     */
    public String getsPName() {
        return sPName;
    }

    /**
     * Sets the sPName.
     *
     * @param sPName the s pName to set
     */
    public void setsPName(final String sPName) {
        // The bean is prototype-scoped, so each instance taken from the context carries its own
        // procedure name.
        this.sPName = sPName;
    }

    /**
     * refresh.
     */
    @Override
    public void refresh() {
        // sPName should be set before the first run. A failure is logged and swallowed, so no
        // exception leaves refresh and the next scheduled run still happens.
        try {
            NDPLogger.info("Start excute stored procedure [" + sPName + "]");
            callStoredProcedureService.excuteSP(sPName);
            NDPLogger.info("Stored procedure [" + sPName + "] excuted successfully");
        } catch (final Exception ex) {
            NDPLogger.error("exception while excute procedure [" + sPName + "]", ex);
        }
    }
}

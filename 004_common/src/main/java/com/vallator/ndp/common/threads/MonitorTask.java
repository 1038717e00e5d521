package com.vallator.ndp.common.threads;

import com.vallator.ndp.common.logger.NDPLogger;

/**
 *This task is used as a super class for all classes that are needed to
 * monitor memory.
 */
public abstract class MonitorTask implements Runnable {

    /**
     * Divisor from bytes to whole megabytes; integer division truncates, so 1572863 bytes logs as
     * 1 MB.
     */
    private static final long MEGABYTES = 1024L * 1024L;

    protected void monitorMemory() {

        Runtime runtime = Runtime.getRuntime();

        StringBuilder memoryMonitorString = new StringBuilder();

        long freeMemInMegaBytes = runtime.freeMemory() / MEGABYTES;
        long totalMemInMegaBytes = runtime.totalMemory() / MEGABYTES;
        long maxMemInMegaBytes = runtime.maxMemory() / MEGABYTES;

        memoryMonitorString.append("Free Memory: ").append(freeMemInMegaBytes)
                           .append(" MB, Total Memory: ").append(totalMemInMegaBytes)
                           .append(" MB, Max Memory: ").append(maxMemInMegaBytes).append(" MB");

        NDPLogger.debug(memoryMonitorString.toString());
    }

    /**
     * This method will be implemented by the children in case they
     * need to monitor more data.
     */
    protected abstract void monitorExtraData();

    @Override
    public void run() {

        // Any Exception from either step is logged here and does not leave run(), so a periodic
        // executor keeps scheduling later runs. A failure in monitorMemory skips monitorExtraData
        // for that run.
        try {

            monitorMemory();

            monitorExtraData();

        } catch (Exception ex) {

            NDPLogger.error("Exception in monitoring task", ex);
        }
    }
}

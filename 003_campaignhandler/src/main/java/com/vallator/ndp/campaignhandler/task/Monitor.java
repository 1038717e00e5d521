/*
 * Logs, for every campaign handler held in HandlersBucket, one pool-statistics line for each of
 * its dequeuer, replacer and enqueuer executors. A try around each handler keeps one failing
 * handler from stopping the report for the others, and an outer try guards the lookup and
 * iteration themselves.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.manager.CampaignHandler;
import com.vallator.ndp.campaignhandler.manager.HandlersBucket;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.threads.MonitorTask;

public class Monitor extends MonitorTask {

    private final HandlersBucket handlersBucket;

    public Monitor(HandlersBucket handlersBucket) {
        this.handlersBucket = handlersBucket;
    }

    /**
     * Each line reports core pool size, active threads, current pool threads, completed tasks and
     * queue length, each read by its own getter call at that moment.
     */
    @Override
    protected void monitorExtraData() {
        try {
            for (CampaignHandler campaignHandler : handlersBucket.getCampaignHandlers().values()) {
                try {
                    // A section is skipped when its executor or the configuration is null; the
                    // opening separator is logged only with the dequeuer section and the closing
                    // one only with the enqueuer section.
                    if (campaignHandler.getDequeuers() != null && campaignHandler.getConfiguration() != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        NDPLogger.info(" ##################################################### ");
                        stringBuilder
                                .append(campaignHandler.getConfiguration().getCampaignIdentifier()).append("-dequeuer")
                                .append(" pool Size: ").append(campaignHandler.getDequeuers().getCorePoolSize())
                                .append(", Current Active Threads:").append(campaignHandler.getDequeuers().getActiveCount())
                                .append(", Current pool Threads: ").append(campaignHandler.getDequeuers().getPoolSize())
                                .append(", Completed tasks count: ").append(campaignHandler.getDequeuers().getCompletedTaskCount())
                                .append(", Current Queue size:").append(campaignHandler.getDequeuers().getQueue().size());
                        NDPLogger.info(stringBuilder.toString());
                    }
                    if (campaignHandler.getReplacers() != null && campaignHandler.getConfiguration() != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder
                                .append(campaignHandler.getConfiguration().getCampaignIdentifier()).append("-replacers")
                                .append(" pool Size: ").append(campaignHandler.getReplacers().getCorePoolSize())
                                .append(", Current Active Threads:").append(campaignHandler.getReplacers().getActiveCount())
                                .append(", Current pool Threads: ").append(campaignHandler.getReplacers().getPoolSize())
                                .append(", Completed tasks count: ").append(campaignHandler.getReplacers().getCompletedTaskCount())
                                .append(", Current Queue size:").append(campaignHandler.getReplacers().getQueue().size());
                        NDPLogger.info(stringBuilder.toString());
                    }
                    // The enqueuer statistics are read through getExecutor(), whereas the dequeuer
                    // and replacer pools are queried directly.
                    if (campaignHandler.getEnqueuers() != null && campaignHandler.getConfiguration() != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder
                                .append(campaignHandler.getConfiguration().getCampaignIdentifier()).append("-enquers")
                                .append(" pool Size: ").append(campaignHandler.getEnqueuers().getExecutor().getCorePoolSize())
                                .append(", Current Active Threads:").append(campaignHandler.getEnqueuers().getExecutor().getActiveCount())
                                .append(", Current pool Threads: ").append(campaignHandler.getEnqueuers().getExecutor().getPoolSize())
                                .append(", Completed tasks count: ").append(campaignHandler.getEnqueuers().getExecutor().getCompletedTaskCount())
                                .append(", Current Queue size:").append(campaignHandler.getEnqueuers().getExecutor().getQueue().size());
                        NDPLogger.info(stringBuilder.toString());
                        NDPLogger.info(" ##################################################### ");

                    }
                } catch (Exception ex) {
                    // Logs the failure and moves on to the next handler in the bucket.
                    NDPLogger.error("Exception in campaign " + campaignHandler.getConfiguration().getCampaignIdentifier(), ex);
                }
            }

        } catch (Exception ex) {
            // Catches failures of the bucket lookup or the iteration, so no Exception leaves
            // monitorExtraData.
            NDPLogger.error("Exception in monitoring", ex);
        }
    }
}

/*
 * Holds one campaign handler's settings: concurrency, pace per concurrency and queue name, keyed
 * by a campaign identifier that cannot change. A freshly read configuration is compared with
 * requiresRefresh, and update copies only the numeric settings into the existing object.
 */
package com.vallator.ndp.campaignhandler.model;

public class HandlerConfiguration {
    private final String campaignIdentifier;
    private int concurrency;
    private int pacePerConcurrency;
    private String queueName;


    public HandlerConfiguration(String campaignIdentifier, int concurrency, int pacePerConcurrency, String queueName) {
        this.campaignIdentifier = campaignIdentifier;
        this.concurrency = concurrency;
        this.pacePerConcurrency = pacePerConcurrency;
        this.queueName = queueName;
    }

    /**
     * True when the queue name, concurrency or pace differs; equals is called on this object's
     * queueName, so it must be non-null, while a null queue name on the argument yields true.
     */
    public boolean requiresRefresh(HandlerConfiguration configuration) {
        return !this.queueName.equals(configuration.getQueueName()) ||
                this.concurrency != configuration.getConcurrency() ||
                this.pacePerConcurrency != configuration.getPacePerConcurrency();
    }


    /**
     * Copies concurrency and pace only, so queueName and campaignIdentifier keep their original
     * values after the call.
     */
    public void update(HandlerConfiguration configuration) {
        this.concurrency = configuration.getConcurrency();
        this.pacePerConcurrency = configuration.getPacePerConcurrency();
    }

    public String getCampaignIdentifier() {
        return campaignIdentifier;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public int getPacePerConcurrency() {
        return pacePerConcurrency;
    }

    public String getQueueName() {
        return queueName;
    }
}

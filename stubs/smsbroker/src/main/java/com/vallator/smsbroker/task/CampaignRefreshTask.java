// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.task;

import com.vallator.smsbroker.model.AbstractSms;

/** Run every refreshInterval of its campaign while the campaign runs. */
public abstract class CampaignRefreshTask<C, S extends AbstractSms> implements Runnable {
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.task;

import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.DeliveredConcatSms;
import com.vallator.smsbroker.model.SentConcatSms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.util.ArrayList;

/** The batched history writes of a program: SMS statuses, sent parts, delivered parts. */
public abstract class UpdateTask<C, S extends AbstractSms> {

    public abstract void updateBatch(ArrayList<SmsEntityWrapper<C, S>> batchList);

    public abstract void updateConcatBatch(ArrayList<SentConcatSms> batchList);

    public abstract void updateDeliveredSms(ArrayList<DeliveredConcatSms> deliveredConcatSms);
}

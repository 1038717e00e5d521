// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.task;

import com.vallator.smsbroker.model.DeliveredConcatSms;

import java.util.ArrayList;

/** Takes the delivery receipts the engine gets, in batches. */
public interface DeliveryUpdateTask {

    void updateDeliveredSms(ArrayList<DeliveredConcatSms> deliveredConcatSms);
}

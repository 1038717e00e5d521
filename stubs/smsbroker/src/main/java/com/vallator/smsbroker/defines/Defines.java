// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.defines;

public class Defines {

    /** H_SMS.STATUS values; they only grow along the flow (008 updates a row only to a higher status). */
    public enum SmsStatus {
        EnqueuedInDatabase(1), Processed(3), Sent(4), Delivered(5),
        ProcessingFailed(6), SendingFailed(7), DeliveryFailed(8);

        public final int id;

        SmsStatus(int id) {
            this.id = id;
        }
    }
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import com.cloudhopper.smpp.pdu.SubmitSm;

/** An SMS with the submit_sm PDUs it was split into. */
public class SmsWrapper<S extends AbstractSms> {

    private final S sms;
    private final SubmitSm[] submitSmPdus;

    public SmsWrapper(S sms, SubmitSm[] submitSmPdus) {
        this.sms = sms;
        this.submitSmPdus = submitSmPdus;
    }

    public S getSms() {
        return sms;
    }

    public SubmitSm[] getSubmitSmPdus() {
        return submitSmPdus;
    }
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

public class SmsEntityWrapper<C, S extends AbstractSms> {

    public final C campaignEntity;
    public final S sms;

    public SmsEntityWrapper(C campaignEntity, S sms) {
        this.campaignEntity = campaignEntity;
        this.sms = sms;
    }
}

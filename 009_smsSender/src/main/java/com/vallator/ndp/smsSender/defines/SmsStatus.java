/*
 * Maps each SMS step to a fixed Integer code, for example ENQUEUED to 1; the code comes from
 * getValue, not from ordinal.
 */
package com.vallator.ndp.smsSender.defines;

/** H_SMS_IMMEDIATE.SMS_STATUS: the steps of one SMS. */
public enum SmsStatus {

    ENQUEUED(1), DEQUEUED(2), PROCESSED(3), PROCESS_FAILED(4), SEND(5), SENDING_FAILED(6);

    private final Integer value;

    SmsStatus(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}

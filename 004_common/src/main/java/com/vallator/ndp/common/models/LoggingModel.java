/*
 * Abstract base that fixes an int type code at construction.
 */
package com.vallator.ndp.common.models;

public abstract class LoggingModel {
    private final int type;

    public LoggingModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

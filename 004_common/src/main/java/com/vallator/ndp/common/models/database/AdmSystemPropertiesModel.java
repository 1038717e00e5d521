/*
 * Key/value pair of one system property, filled through its two setters; it exposes no getters.
 */
package com.vallator.ndp.common.models.database;

public class AdmSystemPropertiesModel {
    private String propertyKey;
    private String propertyValue;

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}

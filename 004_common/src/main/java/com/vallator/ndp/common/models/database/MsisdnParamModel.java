/*
 * Pairs an MSISDN with a parameters string and derives msisdnLastDig from it on every setMsisdn
 * call.
 */
package com.vallator.ndp.common.models.database;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class MsisdnParamModel {
    private String msisdn;
    private String parameters;

    // partition key of the dial tables: the msisdn's last digit
    @JsonIgnore
    private String msisdnLastDig;

    public MsisdnParamModel() {
    }

    public MsisdnParamModel(String msisdn, String parameters) {
        // Goes through setMsisdn rather than the field so that msisdnLastDig is derived here too;
        // for example, "5551234" gives "4".
        setMsisdn(msisdn);
        this.parameters = parameters;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        // A null or empty msisdn leaves msisdnLastDig null; setMsisdnLastDig can later override it
        // directly without touching msisdn.
        this.msisdnLastDig = (msisdn == null || msisdn.isEmpty()) ? null : msisdn.substring(msisdn.length() - 1);
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getMsisdnLastDig() {
        return msisdnLastDig;
    }

    public void setMsisdnLastDig(String msisdnLastDig) {
        this.msisdnLastDig = msisdnLastDig;
    }
}

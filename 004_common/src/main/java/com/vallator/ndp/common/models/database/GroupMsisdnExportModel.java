/*
 * Holds one msisdn with its parameters string for export. Jackson reads and writes msisdn and
 * parameters only; msisdnLastDig stays out of JSON.
 */
package com.vallator.ndp.common.models.database;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class GroupMsisdnExportModel
{
    private String msisdn;
    private String parameters;

    @JsonIgnore
    private String msisdnLastDig;

    public String getMsisdn()
    {
        return this.msisdn;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public String getParameters()
    {
        return parameters;
    }

    public void setParameters(String parameters)
    {
        this.parameters = parameters;
    }

    public String getMsisdnLastDig()
    {
        return msisdnLastDig;
    }

    public void setMsisdnLastDig(String msisdnLastDig)
    {
        this.msisdnLastDig = msisdnLastDig;
    }
}

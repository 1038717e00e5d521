/*
 * Pairs a full campaign model with one dial string for a test send.
 */
package com.vallator.ndp.b2b.model;

import com.vallator.ndp.common.models.database.AdmCampaignsModel;

/**
 * Test SMS request: the campaign settings and one dial with its parameters.
 */
public class TestSmsModel {

    private AdmCampaignsModel admCampaignsModel;
    /**
     * The dial and its parameters travel in this one string; the class neither splits nor checks
     * it.
     */
    private String dialWithParameters;

    public AdmCampaignsModel getAdmCampaignsModel() {
        return admCampaignsModel;
    }

    public void setAdmCampaignsModel(AdmCampaignsModel admCampaignsModel) {
        this.admCampaignsModel = admCampaignsModel;
    }

    public String getDialWithParameters() {
        return dialWithParameters;
    }

    public void setDialWithParameters(String dialWithParameters) {
        this.dialWithParameters = dialWithParameters;
    }

}

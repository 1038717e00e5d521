/*
 * Wraps the campaign and its uploaded file for the create call.
 */
package com.vallator.ndp.b2b.model.request;

import com.vallator.ndp.common.models.database.AdmCampaignsModel;

/**
 * Campaign create request: the campaign and its dial file.
 */
public class CampaignRequestModel {

    /**
     * CampaignController.create reads the campaign name from here for its reply text after the
     * campaign is created.
     */
    private AdmCampaignsModel campaignModel;
    private FileRequestModel fileRequestModel;

    public AdmCampaignsModel getCampaignModel() {
        return campaignModel;
    }

    public void setCampaignModel(AdmCampaignsModel campaignModel) {
        this.campaignModel = campaignModel;
    }

    public FileRequestModel getFileRequestModel() {
        return fileRequestModel;
    }

    public void setFileRequestModel(FileRequestModel fileRequestModel) {
        this.fileRequestModel = fileRequestModel;
    }
}

/*
 * Returns statistics for a campaign after first asking AdmCampaignsService for that campaign with
 * the caller's entity, user and access level.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.CampaignStatisticsModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.CampaignStatisticsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CampaignStatisticsValidator
{
	@Autowired
	CampaignStatisticsService campaignStatisticsService;
	@Autowired
	AdmCampaignsService admCampaignsService;
	
    public CampaignStatisticsModel getStat(Integer campaignId, Integer entityId, Integer userId, Integer accesslevel) throws NDPException
    {
        // The result is discarded; an NDPException thrown here stops the method before any
        // statistics are read.
        admCampaignsService.getCampaign(campaignId, userId, entityId, accesslevel);
        return campaignStatisticsService.getStat(campaignId);
    }
	

}

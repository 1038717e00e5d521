/*
 * Spring singleton that returns the statistics of one campaign by passing its id to
 * CampaignStatisticsDao.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.CampaignStatisticsDao;
import com.vallator.ndp.common.models.database.CampaignStatisticsModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("singleton")
public class CampaignStatisticsService {
	@Autowired
	CampaignStatisticsDao campaignStatisticsDao;
	
	public CampaignStatisticsModel getStat(Integer campaignId) {
		return campaignStatisticsDao.getStat(campaignId);
	}
}

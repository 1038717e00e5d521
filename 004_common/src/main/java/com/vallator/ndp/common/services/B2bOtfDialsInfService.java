package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.B2bOtfDialsInfoDao;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 *
 * <h1>B2B Service Implementations</h1>
 *
 * B2B Backend Service Implementations used to communicate with ADMDB B2B OTF
 * DAO
 *
 */
@Service
@Scope("singleton")
public class B2bOtfDialsInfService {

	@Autowired
	B2bOtfDialsInfoDao b2bOtfDialsInfoDao;

	/**
	 * The campaign id is taken as a String here, unlike the Integer ids used by the campaign
	 * service, so callers must convert it.
	 */
	public List<B2bOtfDialInfoModel> getOTFCampaignMsisdnsByCampaignId(String campaignId) {
		return b2bOtfDialsInfoDao.getOTFCampaignMsisdnsByCampaignId(campaignId);
	}
}

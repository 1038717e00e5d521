/*
 * Translates an outside system's campaign id into the NDP campaign id with one query on
 * ADM_EXTERNAL_MAPPING through the shared JdbcTemplate.
 */
package com.vallator.ndp.campaign.ws.service;

import com.vallator.ndp.common.defines.DbDefines.ADM_EXTERNAL_MAPPING;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ExternalCampaignService {

	@Autowired
	JdbcTemplate jdbcTemplate;

	/** The NDP campaign id an outside system's campaign id maps to (ADM_EXTERNAL_MAPPING), or null when unmapped. */
	public Integer getInternalCampaignID(Integer externalCampaignId) {
		String sql = "SELECT " + ADM_EXTERNAL_MAPPING.INTERNAL_CAMPAIGN_ID + " FROM " + ADM_EXTERNAL_MAPPING.TABLE_NAME
				+ " WHERE " + ADM_EXTERNAL_MAPPING.EXTERNAL_CAMPAIGN_ID + " = ?";
		// queryForList returns an empty list rather than throwing when nothing matches. With
		// several matching rows, only the first in result order is used. A null id binds as SQL
		// NULL, which matches no row with "=".
		List<Integer> ids = jdbcTemplate.queryForList(sql, Integer.class, externalCampaignId);
		NDPLogger.debug("external campaign [" + externalCampaignId + "] maps to " + ids);
		return ids.isEmpty() ? null : ids.get(0);
	}
}

/*
 * Transactional entry point that passes report requests to ReportsService; the class-level
 * annotation makes each public method run inside a Spring transaction.
 */
package com.vallator.ndp.reportingengine.db.facade;

import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.ReportsService;
import com.vallator.ndp.reportingengine.cache.CacheManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class ReportsFacade {
	@Autowired  	
	AdmCampaignsService admCampaignsService;
	private final ReportsService reportsService;
    @Autowired
    CacheManager  propertiesCache;

	@Autowired

	public ReportsFacade(ReportsService reportsService ) {
		this.reportsService = reportsService;
	}
	/**
	 * Returns the report text produced by the named procedure for the given type; ReportsHandler
	 * may pass a null type here.
	 */
	public String getReport(String prcName, Integer type){
		return reportsService.getReport(prcName, type);
	}
	 
}

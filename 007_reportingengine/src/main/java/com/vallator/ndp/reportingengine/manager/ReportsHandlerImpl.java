package com.vallator.ndp.reportingengine.manager;

import com.vallator.ndp.reportingengine.db.facade.ReportsFacade;

public class ReportsHandlerImpl extends ReportsHandler {

	public ReportsHandlerImpl(ReportsFacade campaignQueueFacade,String procedure,Integer parameter,String path) {
		super(campaignQueueFacade,procedure, parameter,path);
	}
	@Override
	public void shutdown() {super.shutdown();}
}

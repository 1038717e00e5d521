/*
 * Concrete handler that keeps the base report behaviour; shutdown only calls the base version.
 */
package com.vallator.ndp.reportingengine.manager;

import com.vallator.ndp.reportingengine.db.facade.ReportsFacade;

public class ReportsHandlerImpl extends ReportsHandler {

	public ReportsHandlerImpl(ReportsFacade reportsFacade,String procedure,Integer parameter,String path) {
		super(reportsFacade,procedure, parameter,path);
	}
	@Override
	public void shutdown() {super.shutdown();}
}

/*
 * Fetches one report through ReportsFacade by procedure name and type, then has ReportUtil save it
 * to the configured path. Subclasses may override shutdown and refresh, which do nothing here.
 */
package com.vallator.ndp.reportingengine.manager;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.util.ReportUtil;
import com.vallator.ndp.reportingengine.db.facade.ReportsFacade;

public abstract class ReportsHandler {
		protected final ReportsFacade reportfacade;
		private final String path;
		private final String procedure;
		private final Integer parameter;
		public ReportsHandler(ReportsFacade reportfacade,String proceduer ,Integer parameter,String path){
			this.reportfacade = reportfacade;
			this.path =path;
			this.procedure= proceduer;
			this.parameter=parameter;
		}
		/**
		 * A null report or one that is only whitespace logs "No Data Found" and writes no file.
		 */
		public void start() {
			NDPLogger.debug("retreving report from " +procedure+" with type "+((parameter!=null)? parameter:""));
			String reportString=reportfacade.getReport(procedure, parameter);
			NDPLogger.debug("Retrieved Report : " + reportString);
			if ((reportString != null) &&(reportString.trim().length()>0)){ 
			try {
				ReportUtil util = new ReportUtil();
				NDPLogger.debug("converting report into Model and generating csv file with path");
				// A null type goes to the facade as null but to saveReport as 1.
				int reportParam = (parameter==null)?1:parameter;
				util.saveReport(reportString,reportParam , path);
			}catch(Exception ex) {NDPLogger.error("malformed report", ex) ;return;} }
			else{
				NDPLogger.debug("No Data Found");
			}
		}
		public void shutdown() {
			
		}
		public void refresh() {
			
		}
		

	}

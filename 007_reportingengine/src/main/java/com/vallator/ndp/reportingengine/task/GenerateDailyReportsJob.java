/*
 * Generates up to two reports through ReportsHandlerImpl, each bound to a procedure constant from
 * DbDefines, an optional parameter and an output path. The constructor passes the daily time and
 * unit to DailyJob and keeps the report settings and the facade. When refresh runs, it chooses the
 * first report's procedure from report1TypeFlag and always builds the app-profile combined report.
 * The two reports run one after the other in separate try blocks, so a failure in the first is
 * logged and does not stop the second.
 */
package com.vallator.ndp.reportingengine.task;

import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.threads.DailyJob;
import com.vallator.ndp.reportingengine.db.facade.ReportsFacade;
import com.vallator.ndp.reportingengine.manager.ReportsHandlerImpl;

import java.util.concurrent.TimeUnit;

public class GenerateDailyReportsJob extends DailyJob {

    /**
     * Selects the first report: 1 uses the combined procedure with entityCombinedPath, 2 uses the
     * multi-file procedure with entityMultiFilePath, and any other value skips that report.
     */
    private Integer report1TypeFlag;
    private String entityCombinedPath;
    private String entityMultiFilePath;
    private String appProfileCombined;

    private ReportsFacade reportsFacade;

    public GenerateDailyReportsJob(final String dailyTime, final TimeUnit timeUnit, final Integer report1TypeFlag, final String entityCombinedPath, final String entityMultiFilePath, final String appProfileCombined, final ReportsFacade reportsFacade) {
        super(dailyTime, timeUnit);
        this.report1TypeFlag = report1TypeFlag;
        this.entityCombinedPath = entityCombinedPath;
        this.entityMultiFilePath = entityMultiFilePath;
        this.appProfileCombined = appProfileCombined;
        this.reportsFacade = reportsFacade;

    }

    @Override
    public void refresh() {
        NDPLogger.info("Start Generating Daily Reports");

        NDPLogger.debug("report 1 has type: " + report1TypeFlag);

        // Create Report handlers
        ReportsHandlerImpl reportType1 = null;

        // Switching on an Integer unboxes it, so a null flag throws NullPointerException here,
        // before either report runs and outside both try blocks.
        switch (report1TypeFlag) {
            case 1:

                reportType1 = new ReportsHandlerImpl(reportsFacade, DbDefines.REPORTS_DEFINES.ENTITY_COMBINED_PROCEDURE, Defines.EntityReportTypes.ENTITY_COMBINED_PROCEDURE_PARAM, entityCombinedPath);
                break;
            case 2:

                reportType1 = new ReportsHandlerImpl(reportsFacade, DbDefines.REPORTS_DEFINES.ENTITY_MULTI_FILE_PROCEDURE, Defines.EntityReportTypes.ENTITY_MULTI_FILE_PROCEDURE_PARAM, entityMultiFilePath);
                break;
            default:

                NDPLogger.debug("Report 1 type not configured");
        }

        // Built on every refresh whatever the flag is, and given a null parameter, unlike report
        // 1.
        final ReportsHandlerImpl appProfilesCombined = new ReportsHandlerImpl(reportsFacade, DbDefines.REPORTS_DEFINES.APP_PROFILE_COMBINED_PROCEDURE, null, appProfileCombined);

        try {
            NDPLogger.debug("Starting handling entityCombined report");
            // Generate Report1
            if (reportType1 != null) {
                // reportType1 stays null when the flag matched no case; in that case only the
                // app-profile report runs.
                reportType1.start();
            }

            NDPLogger.debug("Finished handling entityCombined report");
        } catch (final Throwable th) {
            NDPLogger.error("exception while handling entityCombined report", th);
        }

        try {
            NDPLogger.debug("Starting handling appProfilesCombined report");
            appProfilesCombined.start();
            NDPLogger.debug("Finished handling appProfilesCombined report");
        } catch (final Throwable th) {
            NDPLogger.error("exception while handling appProfilesCombined report", th);
        }

        // Logged whether or not either report failed.
        NDPLogger.info("Reporting Engine Finished");
    }

}

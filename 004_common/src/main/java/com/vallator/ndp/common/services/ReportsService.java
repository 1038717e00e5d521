/*
 * Fetches stored reports and builds a report for a set of entities over an optional date range,
 * returned Base64 URL-encoded. generateReport formats the dates, asks ReportsDao for the report
 * text, and treats empty text as a no-data warning. Every other failure is mapped to
 * GENERATING_REPORT_FAILD.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.ReportsDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPWarning;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.ReportRequestModel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportsService {

    private final DataSource dataSource;

    private final ReportsDao reportsDao;

    @Autowired
    ServiceErrorsService serviceErrorsService;

    /**
     * The DAO and data source come in through the constructor, while the errors service is
     * injected into its field.
     */
    @Autowired
    public ReportsService(ReportsDao reportsDao, DataSource dataSource) {
        this.reportsDao = reportsDao;
        this.dataSource = dataSource;
    }

    public String getReport(String prcName, Integer type) {
        return reportsDao.getReport(prcName, type);
    }

    public String generateReport(ReportRequestModel model) throws NDPWarning, NDPException {

        // A new formatter is created for each call, because SimpleDateFormat is not thread-safe
        // and this component is a shared singleton.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String fromDate = "";
        String toDate = "";

        try {
            // With no range or no start date, both bounds stay empty strings. A missing end date
            // reuses the start, so a one-day range has equal bounds. A range list with only one
            // element throws on get(1), and that ends as GENERATING_REPORT_FAILD.
            if (model.getDateRange() != null && model.getDateRange().get(0) != null) {
                fromDate = formatter.format(model.getDateRange().get(0));
                toDate = model.getDateRange().get(1) != null
                        ? formatter.format(model.getDateRange().get(1))
                        : fromDate;
            }

            String reportString = reportsDao.generateReportString(model.getEntityModels(), fromDate, toDate);

            if (reportString.equals("")) {
                throw new NDPWarning(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Available In That Period for Those Entities");
            }

            // The charset-name overload of getBytes declares UnsupportedEncodingException, which
            // the final catch wraps.
            return Base64.getUrlEncoder().encodeToString(reportString.getBytes(StandardCharsets.UTF_8.toString()));

        } catch (NDPWarning ndpw) {
            // A no-data warning is logged at info level and rethrown with the same code and
            // message.
            NDPLogger.info("No Data Available In That Period for Those Entities");
            throw new NDPWarning(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Available In That Period for Those Entities");

        } catch (NDPException ndpe) {
            NDPLogger.info(" generating report ended with exception");
            NDPLogger.debugError(" generating report ended with exception ex : " + ndpe.getMessage());
            NDPLogger.error(" generating report ended with exception ex : " + ndpe.getMessage(), ndpe);
            throw new NDPException(B2bCodes.ErrorCodes.GENERATING_REPORT_FAILD, ndpe);

        } catch (Exception e) {
            NDPLogger.info(" generating report ended with exception");
            NDPLogger.debugError(" generating report ended with exception ex : " + e.getMessage());
            NDPLogger.error(" generating report ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERATING_REPORT_FAILD, e);
        }
    }

}

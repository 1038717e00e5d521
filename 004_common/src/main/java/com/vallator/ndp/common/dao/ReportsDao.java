/*
 * Produces report text from the database in two ways. getReport calls a named stored procedure
 * that may take a REPORT_TYPE input and reads the REPORT_STRING CLOB output into a String.
 * generateReportString builds a grouped campaign-statistics query, optionally filtered by entity
 * ids and a date range. It hands the rows to ReportResultSetExtractor, which turns them into the
 * returned string.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.ReportResultSetExtractor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import java.sql.Clob;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Component;

@Component
public class ReportsDao {

    private JdbcTemplate jdbcTemplate;

    @Autowired
    public ReportsDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * The procedure name comes from the caller. REPORT_TYPE is declared only when type is
     * non-null, so the same method serves procedures with and without that input.
     */
    public String getReport(String prcName, Integer type) {
        SimpleJdbcCall getReport = new SimpleJdbcCall(jdbcTemplate).withProcedureName(prcName);
        Map<String, Object> inParamMap = new HashMap<>();
        if (type != null) {
            getReport.addDeclaredParameter(new SqlParameter("REPORT_TYPE", Types.INTEGER));
            inParamMap.put("REPORT_TYPE", type);
        }
        // Declaring REPORT_STRING as a CLOB makes the call return a java.sql.Clob under that key
        // in the result map.
        getReport.addDeclaredParameter(new SqlOutParameter("REPORT_STRING", Types.CLOB));
        String reportString = "";
        SqlParameterSource in = new MapSqlParameterSource(inParamMap);
        try {
            Map<String, Object> simpleJdbcCallResult = getReport.execute(in);
            Clob report = (Clob) simpleJdbcCallResult.get("REPORT_STRING");
            // Clob positions start at 1, so this reads the whole value. The length is cast to int,
            // which limits it to Integer.MAX_VALUE characters.
            reportString = report.getSubString(1, (int) report.length());
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(ReportsDao.class.getName()).log(Level.SEVERE, null, ex);
        }
        NDPLogger.info("retrieved report for procedure name(" + prcName + ") and type (" + type + ")");
        return reportString;
    }

    public String generateReportString(ArrayList<Integer> entityIds, String fromDate, String toDate) throws NDPException {


        String sql
                = " SELECT  CAMP.ENTITY_ID,"
                + "CAMP.NAME,"
                + "CAMP.START_DATE, "
                + "CAMP.END_DATE, "
                + "CAMP.SEND_START_TIME,"
                + "CAMP.SEND_END_TIME ,"
                + "CPT.pt_label," //CAMPAIGN_PACE_TYPE
                + "CAMP.SENDER_NAME, "
                + "CAMP.NOTIFICATION_TEXT,  "
                + "SUM(CSH.SENT),"
                + " SUM(CSH.DELIVERED), "
                + "SUM(CSH.FAILED), E.ENTITY_NAME, CAMP.CAMPAIGN_ID "
                + "FROM H_DAILY_CAMPAIGN_STATISTICS CSH   "
                + "JOIN  ADM_CAMPAIGNS CAMP ON CSH.CAMPAIGN_ID = CAMP.CAMPAIGN_ID "
                + "JOIN LK_CAMPAIGN_PACE_TYPE CPT ON CPT.pt_id =  CAMP.PACE_TYPE "
                + " JOIN ADM_B2B_ENTITY E ON E.ENTITY_ID =  CAMP.ENTITY_ID where 1=1 ";
        List<Object> params = new ArrayList<>();

        // Ids are appended directly into the text. For [3,7] the loop gives "in( 3 ,7 ,", the
        // extra comma gives "in( 3 ,7 ,,", and removing ",," leaves "in( 3 ,7 ", which is then
        // closed with " )".
        if (entityIds != null && entityIds.size() > 0) {
            sql += "and CAMP.ENTITY_ID in( ";
            for (int id : entityIds) {
                sql += id + " ,";
            }
            sql += ",";

            sql = sql.replace(",,", "");
            sql += " )";
        }

        // An empty string skips the date bound. fromDate and toDate must not be null, since equals
        // is called on them.
        if (!fromDate.equals("")) {
            sql += " AND  CSH.STATS_DATE >= TO_DATE(?, 'YYYY-MM-DD') ";
            params.add(fromDate);
        }
        if (!toDate.equals("")) {
            // Adding one day to toDate and using < includes every timestamp on toDate itself. For
            // example, "2020-01-31" matches anything before the start of 1 February.
            sql += " AND  CSH.STATS_DATE < TO_DATE(?, 'YYYY-MM-DD')+1 ";
            params.add(toDate);
        }

        sql += "GROUP BY  CAMP.ENTITY_ID,"
                + "CAMP.NAME,"
                + "CAMP.START_DATE, "
                + "CAMP.END_DATE, "
                + "CAMP.SEND_START_TIME,"
                + "CAMP.SEND_END_TIME ,"
                + "CPT.pt_label,"
                + "CAMP.SENDER_NAME, "
                + "CAMP.NOTIFICATION_TEXT,  "
                + "E.ENTITY_NAME, CAMP.CAMPAIGN_ID order by CAMP.ENTITY_ID,CAMP.CAMPAIGN_ID";

        NDPLogger.debug("Query => " + sql);
        // Only the date values are bound as parameters, in the order they were appended to the
        // SQL. The extractor also receives the raw dates.
        return jdbcTemplate.query(sql, new ReportResultSetExtractor(fromDate, toDate), params.toArray());
    }
}

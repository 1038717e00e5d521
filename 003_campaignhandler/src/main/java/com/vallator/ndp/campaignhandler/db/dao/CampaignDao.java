/*
 * Wraps Oracle stored procedures, each behind a SimpleJdbcCall built once per instance. The calls
 * enqueue a string array into a named queue, fetch a batch of OTF dial rows for a campaign as
 * models, distribute a campaign, drop its OTF partition, and clean finished campaigns. Input
 * values are passed by the parameter names declared on each call, and the outputs are read back
 * from the result map under those same names. Status outputs are logged and are returned only by
 * distributeCampaign.
 */
package com.vallator.ndp.campaignhandler.db.dao;

import com.vallator.ndp.campaignhandler.defines.DatabaseDefines;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Map;

import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedCaseInsensitiveMap;

@Component
public class CampaignDao extends BaseDao {

    /**
     * Field initializers run after the super(jdbcTemplate) call in the constructor, so
     * jdbcTemplate is already set when these calls are built. The in-parameter names here must
     * match the keys used in enqueueSmsBatch.
     */
    private final SimpleJdbcCall enqueueSmsBatchCall = new SimpleJdbcCall(jdbcTemplate)
            .withProcedureName("P_ENQUEUE")
            .declareParameters(
                    new SqlParameter("stringArrayIn", Types.ARRAY),
                    new SqlParameter("queueName", Types.VARCHAR)
            );
    /**
     * The cursor out parameter has no row mapper, so Spring returns its rows as a list of
     * case-insensitive column maps. The cast in getOTFDialsBatch relies on this.
     */
    private final SimpleJdbcCall getOtfDials = new SimpleJdbcCall(jdbcTemplate)
            .withProcedureName(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES.GET_OTF_CAMPAIGN_DIALS)
            .declareParameters(
                    new SqlParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.CAMPAIGN_ID, Types.INTEGER),
                    new SqlParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.LAST_DIGIT, Types.VARCHAR),
                    new SqlOutParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.DIALS, OracleTypes.CURSOR)
            );
    private final SimpleJdbcCall distributeCampaign = new SimpleJdbcCall(jdbcTemplate)
            .withProcedureName(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES.DISTRIBUTE_CAMPAIGN)
            .declareParameters(
                    new SqlParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.CAMPAIGN_ID, Types.INTEGER),
                    new SqlOutParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS, Types.INTEGER)
            );
    private final SimpleJdbcCall dropOtfPartition = new SimpleJdbcCall(jdbcTemplate)
            .withProcedureName(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES.DROP_OTF_PARTITION)
            .declareParameters(
                    new SqlParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.CAMPAIGN_ID, Types.INTEGER),
                    new SqlOutParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS, Types.INTEGER),
                    new SqlOutParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS_MESSAGE, Types.VARCHAR)
            );
    /**
     * Declares only out parameters, so it is executed with no input.
     */
    private final SimpleJdbcCall cleanFinishedCampaigns = new SimpleJdbcCall(jdbcTemplate)
            .withProcedureName(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES.CLEAN_FINISHED_CAMPAIGNS)
            .declareParameters(
                    new SqlOutParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS, Types.INTEGER),
                    new SqlOutParameter(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS_MESSAGE, Types.VARCHAR)
            );

    @Autowired
    public CampaignDao(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * Returns nothing and reads no output. A failing procedure call surfaces as a Spring
     * DataAccessException.
     */
    public void enqueueSmsBatch(ARRAY batch, String queueName) {
        SqlParameterSource in = new MapSqlParameterSource().addValue("stringArrayIn", batch)
                .addValue("queueName", queueName);
        enqueueSmsBatchCall.execute(in);
    }

    /**
     * Passes the campaign id and the lastDigitIncrement text to the procedure, then turns each
     * cursor row into a B2bOtfDialInfoModel. The elapsed time covers both the call and the
     * conversion.
     */
    public ArrayList<B2bOtfDialInfoModel> getOTFDialsBatch(int campaignID, String lastDigitIncrement) {
        long insertStartTime = System.currentTimeMillis();

        SqlParameterSource in = new MapSqlParameterSource()
                .addValue(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.CAMPAIGN_ID, campaignID)
                .addValue(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.LAST_DIGIT, lastDigitIncrement);

        ArrayList<B2bOtfDialInfoModel> retrievedDials = new ArrayList<B2bOtfDialInfoModel>();
        Map<String, Object> out = getOtfDials.execute(in);
        ArrayList<LinkedCaseInsensitiveMap> dials = (ArrayList<LinkedCaseInsensitiveMap>) out.get(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.DIALS);

        for (LinkedCaseInsensitiveMap dial : dials) {

            // a missing PROCESS_ID defaults to 0
            Object processId = dial.get("PROCESS_ID");
            // PROCESS_ID is converted through its string form, so a numeric column value such as
            // 17 becomes BigDecimal 17, and a null becomes 0.
            BigDecimal processBigDeciaml = null;
            if (processId != null) {
                processBigDeciaml = new BigDecimal(dial.get("PROCESS_ID").toString());
            } else {
                processBigDeciaml = new BigDecimal("0");
            }
            // Unlike PROCESS_ID, CAMPAIGN_ID has no default. A null value throws
            // NullPointerException, and text that is not a whole number throws
            // NumberFormatException. MSISDN and PARAMETERS are cast to String, so they must come
            // back as character values.
            retrievedDials.add(new B2bOtfDialInfoModel((new Integer(dial.get("CAMPAIGN_ID").toString())),
                    (String) dial.get("MSISDN"), (String) dial.get("PARAMETERS"), processBigDeciaml));
        }

        // The two log lines report the same row count, which equals the number of models returned.
        // The first line adds the input and the second adds the elapsed milliseconds.
        NDPLogger.info("retrieved (" + dials.size() + ") dials batch  for campaign >> "
                + campaignID + " with Input [" + lastDigitIncrement + "] ");

        NDPLogger.info("retrieved (" + dials.size() + ") dials batch  for campaign >> "
                + campaignID + " in [" + (System.currentTimeMillis() - insertStartTime) + "]ms");

        return retrievedDials;
    }

    /**
     * Returns the procedure's STATUS output as given, without checking it. Unboxing to int throws
     * NullPointerException if the status comes back null.
     */
    public int distributeCampaign(int campaignID) {
        SqlParameterSource in = new MapSqlParameterSource()
                .addValue(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.CAMPAIGN_ID, campaignID);

        Map<String, Object> out = distributeCampaign.execute(in);
        Integer distributeCampaignstatus = (Integer) out.get(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS);

        //TODO: check for error here

        NDPLogger.info("distributeCampaign finsished with status  ("
                + distributeCampaignstatus + ") for campaign >> "
                + campaignID);

        return distributeCampaignstatus;
    }

    /**
     * The status and message are only logged, so callers cannot tell from this method whether the
     * drop succeeded.
     */
    public void dropOtfPartition(int campaignID) {
        SqlParameterSource in = new MapSqlParameterSource()
                .addValue(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.CAMPAIGN_ID, campaignID);
        Map<String, Object> out = dropOtfPartition.execute(in);
        Integer status = (Integer) out.get(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS);
        String statusMsg = (String) out.get(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS_MESSAGE);
        NDPLogger.info("Dropped OTF partition for campaign (" + campaignID + ") with status " + status + " ("
                + statusMsg + ")");
    }

    /**
     * As with dropOtfPartition, the outcome is only logged and not returned.
     */
    public void cleanFinishedCampaigns() {
        Map<String, Object> out = cleanFinishedCampaigns.execute();
        Integer status = (Integer) out.get(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS);
        String statusMsg = (String) out.get(DatabaseDefines.CAMPAIGN_MANAGER_PROCEDURES_PARAMS.STATUS_MESSAGE);
        NDPLogger.info("Cleaning finished campaigns finished with status " + status + " (" + statusMsg + ")");
    }

    public void getCampaignsConfiguration() {
    }

}

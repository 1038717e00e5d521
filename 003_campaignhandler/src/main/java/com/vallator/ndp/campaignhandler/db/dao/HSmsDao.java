package com.vallator.ndp.campaignhandler.db.dao;

import com.vallator.ndp.campaignhandler.model.HSmsModel;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.smsbroker.model.Sms;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

@Component
public class HSmsDao {

    @Autowired
    private HikariDataSource dataSource;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Inserts the list as one JDBC batch. Messages that fail JSON conversion are skipped; any
     * other per-message failure aborts before anything is executed.
     */
    public void insertSmsBatch(ArrayList<Sms> smsBatch) throws SQLException, NDPException {
        String sqlQuery = "INSERT INTO H_SMS " +
                "(H_ID, MSISDN, MSISD_PART_DIGIT, SMS_TEXT, CAMPAIGN_ID, ENTRY_DATE, HISTORY_DATE, STATUS, MSG_ID, APP_PROFILE_ID, SMS_JSON, DELIVERED_COUNT, PROCESS_ID) " +
                "VALUES (H_SMS_SEQ.NEXTVAL,?,?,?,?,systimestamp,sysdate,?,?,?,?,?,?)";
        NDPLogger.debug("Query is [" + sqlQuery + "]");
        // DataSourceUtils returns the connection bound to a running Spring transaction, if there
        // is one.
        Connection con = DataSourceUtils.getConnection(dataSource);
        try(PreparedStatement ps = con.prepareStatement(sqlQuery)){
            int batchSize = 0;
            for (Sms sms : smsBatch) {
                try {
                    // Every element must be an HSmsModel; any other Sms type fails here and aborts
                    // the whole batch.
                    HSmsModel hSms = (HSmsModel) sms;
                    // Index order must follow the placeholders; H_ID, ENTRY_DATE and HISTORY_DATE
                    // are filled in by the SQL itself.
                    int index = 1;
                    ps.setString(index++, hSms.getReceiver());
                    // Last digit of the receiver, e.g. 201001234567 % 10 = 7. A non-numeric
                    // receiver throws here and aborts the batch.
                    ps.setInt(index++, (int) (Long.parseLong(hSms.getReceiver()) % 10));
                    ps.setString(index++, hSms.getSmsText());
                    ps.setInt(index++, hSms.getCampaignId());
                    ps.setInt(index++, 1);
                    ps.setString(index++, hSms.getMsgId());
                    ps.setInt(index++, hSms.getAppProfileId());
                    // Parameters already set for a message skipped here are overwritten by the
                    // next message, since every row sets all ten.
                    ps.setString(index++, objectMapper.writeValueAsString(sms));
                    ps.setInt(index++, 0);
                    ps.setBigDecimal(index++, hSms.getProcessId());
                    ps.addBatch();
                    batchSize++;
                } catch (JsonProcessingException ex) {
                    NDPLogger.error("Exception while converting object to json [" + sms + "]. Sms" +
                            " will be skipped.", ex);
                } catch (Exception ex) {
                    NDPLogger.error("Exception while adding sms [" + sms + "] to batch.", ex);
                    NDPLogger.debug("Stack Trace" + ex.getStackTrace().toString());
                    ex.printStackTrace();
                    throw ex;
                }
            }
            long updateStart = System.currentTimeMillis();
            // An empty input list, or one where every message was skipped, throws instead of
            // inserting nothing.
            if (batchSize > 0) {
                NDPLogger.debug("Executing batch of [" + batchSize + "] succsesfully parsed messages out of [" + smsBatch.size() + "]" +
                        " original messages in batch.");
                ps.executeBatch();
                NDPLogger.debug("Insert took[" + (System.currentTimeMillis() - updateStart) + "]ms for batch size[" + smsBatch.size() + "]");
            } else {
                NDPLogger.error("Not Executing as there were only [" + batchSize + "] successfully parsed messages.");
                throw new NDPException("Batch Failed to be inserted");
            }
        }
    }




}

/*
 * Writes OTF dial rows to B2B_OTF_DIAL_INFO in batches, reads them back by campaign and draws
 * process ids from a database sequence. Both insert methods borrow a connection from the Hikari
 * pool and follow the same order: turn autocommit off, bind each model into one prepared batch,
 * execute, commit, roll back and rethrow on SQLException, then restore autocommit and close. The
 * reads and the sequence call go through the shared JdbcTemplate instead. The second insert
 * variant differs only in letting the database stamp START_FROM and in logging the elapsed time.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.zaxxer.hikari.HikariDataSource;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class B2bOtfDialsInfoDao {
    
    
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    HikariDataSource dataSource;


    /**
     * Inserts the whole list as one JDBC batch in one transaction, so either every row is
     * committed or, on SQLException, all are rolled back. Placeholders are bound in column order:
     * campaign id, last-digit value, MSISDN, parameters, process id. An empty list still borrows a
     * connection, executes an empty batch and commits nothing.
     */
    public void insertOtfDialInfoBatch(List<B2bOtfDialInfoModel> dialsList) throws SQLException {
        
        String sqlQuery = "INSERT INTO B2B_OTF_DIAL_INFO"
                + " (CAMPAIGN_ID,MSISDN_LAST_DIG,MSISDN,PARAMETERS,PROCESS_ID)"
                + " VALUES"
                + " (?,?,?,?,?)";
        Connection con = null;
        PreparedStatement pst = null;
                
        try {
              con = dataSource.getConnection();
              // With autocommit off, the batch stays uncommitted until the explicit commit or
              // rollback below.
              con.setAutoCommit(false);
              pst = con.prepareCall(sqlQuery);

            for (int i = 0; i < dialsList.size(); i++) {

                B2bOtfDialInfoModel model = dialsList.get(i);
                pst.setInt(1 , model.getCampaignId());
                pst.setString(2, model.getMsisdnLastDig());
                pst.setString(3, model.getMsisdn());
                pst.setString(4, model.getParameters());
                pst.setBigDecimal(5, model.getProcessId());
                pst.addBatch();
            }
            
            pst.executeBatch();
            con.commit();
     
      } catch (SQLException e) {
            // Logs the message and the SQL text, then the full stack. The rollback undoes rows
            // already sent in this batch. The rethrown SQLException carries only the original
            // message text, so callers do not get the cause chain.
            NDPLogger.debugError("DATABASE ERROR: " + e.getMessage());
            NDPLogger.debugError("OTF BATCH QUERY WAS: " + sqlQuery);
            NDPLogger.error("DATABASE ERROR: ", e);
            if (con != null) {
                con.rollback();
            }
            throw new SQLException("DATABASE ERROR: " + e.getMessage());
        } finally {
            if (pst != null) {
                pst.close();
            }

            if (con != null) {
                // Autocommit is switched back on before close, so the connection goes back to the
                // pool in its default mode for the next borrower.
                con.setAutoCommit(true);
                con.close();
            }
        }
    }
    
    /**
     * Same batch insert, but START_FROM comes from sysdate, the database clock at execution, not
     * from the model. The five placeholders therefore bind the same five model fields as the
     * method above.
     */
    public void insertOtfDialInfoBatchWithCurrentTime(List<B2bOtfDialInfoModel> dialsList) throws SQLException {
        
        // Taken before the connection is borrowed, so the logged time covers pool wait, binding,
        // execution and commit.
        long insertStartTime = System.currentTimeMillis();
        
        String sqlQuery = "INSERT INTO B2B_OTF_DIAL_INFO"
                + " (CAMPAIGN_ID,MSISDN_LAST_DIG,MSISDN,START_FROM,PARAMETERS,PROCESS_ID)"
                + " VALUES"
                + " (?,?,?,sysdate,?,?)";
        Connection con = null;
        PreparedStatement pst = null;
                
        try {
              con = dataSource.getConnection();
              con.setAutoCommit(false);
              pst = con.prepareCall(sqlQuery);

            for (int i = 0; i < dialsList.size(); i++) {

                B2bOtfDialInfoModel model = dialsList.get(i);
                pst.setInt(1 , model.getCampaignId());
                pst.setString(2, model.getMsisdnLastDig());
                pst.setString(3, model.getMsisdn());
                pst.setString(4, model.getParameters());
                pst.setBigDecimal(5, model.getProcessId());
                pst.addBatch();
            }
            
            pst.executeBatch();
            con.commit();
            
            NDPLogger.debug("Finished BATCH SIZE: " + dialsList.size() + " in [" 
           + (System.currentTimeMillis() - insertStartTime) + "]ms");
     
      } catch (SQLException e) {
            NDPLogger.debugError("DATABASE ERROR: " + e.getMessage());
            NDPLogger.debugError("OTF BATCH QUERY WAS: " + sqlQuery);
            NDPLogger.error("DATABASE ERROR: ", e);
            if (con != null) {
                con.rollback();
            }
            throw new SQLException("DATABASE ERROR: " + e.getMessage());
        } finally {
            if (pst != null) {
                pst.close();
            }

            if (con != null) {
                con.setAutoCommit(true);
                con.close();
            }
        }
    }

    
    
    /**
     * BeanPropertyRowMapper fills each model property whose name matches a column, with
     * underscores matched to camel case, e.g. CAMPAIGN_ID to campaignId. The id is bound as a
     * String, and no rows yields an empty list.
     */
    public List<B2bOtfDialInfoModel> getOTFCampaignMsisdnsByCampaignId(String campaignId) {

        String sqlQuery = "SELECT * FROM B2B_OTF_DIAL_INFO WHERE B2B_OTF_DIAL_INFO.CAMPAIGN_ID = ? ";

        return  jdbcTemplate.query(sqlQuery, new Object[]{campaignId}, new BeanPropertyRowMapper(B2bOtfDialInfoModel.class));
    }

    
    /**
     * Each call advances B2B_DIAL_PROCESS_ID_SEQ and returns the new value. A caller that needs
     * one id shared across several rows must keep the value from a single call.
     */
    public BigDecimal getProcessId(){

        String sqlQuery = "SELECT B2B_DIAL_PROCESS_ID_SEQ.nextval from dual ";
        return  jdbcTemplate.queryForObject(sqlQuery, BigDecimal.class);
   }

}

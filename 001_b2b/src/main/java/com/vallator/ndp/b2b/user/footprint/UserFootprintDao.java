/*
 * Writes a list of footprint records to the H_USER_FOOTPRINT table in one JDBC batch through
 * JdbcTemplate. Each record fills ten placeholders. The row id comes from a database sequence and
 * the action date from the database clock. A failure while binding values or while running the
 * batch is logged, and the whole list is then handed to FootprintUtils to be written to a file
 * instead.
 */
package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserFootprintModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserFootprintDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private FootprintUtils footprintUtils;


    /**
     * The same list is indexed during binding and passed whole to the file fallback.
     */
    public void insertBatch(final List<UserFootprintModel> footprintModels) {

        try {

            NDPLogger.info("User FootPrint DAO Started");
            NDPLogger.debug("User FootPrint DAO Started");
            // The order of the placeholders sets the index each setter below uses, from 1 for the
            // user id to 10 for the status message.
            String sql = "INSERT INTO H_USER_FOOTPRINT (ID,USER_ID, ACTION_DATE,"
                    + "ACTION,ACTION_MODULE,SYSTEM_RESPONSE_TIME,SRC_IP,BROWSER,"
                    + "REQUEST,RESPONSE, STATUS, STATUS_MESSAGE)  VALUES "
                    + "( H_USER_FOOTPRINT_SEQ.NEXTVAL,  ?, sysdate,  ?,  ?,  ?,  ?,  ?,  "
                    + "?,  ?,  ?,  ? )";


            NDPLogger.debug("executing sql : " + sql);
            NDPLogger.debug("model values  : " + footprintModels.toString());

            jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

                @Override
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    UserFootprintModel footprintModel = null;
                    try {
                        footprintModel = footprintModels.get(i);
                        NDPLogger.debug("replacing values  : " + footprintModel.toString());
                        ps.setInt(1, footprintModel.getUserID());
                        ps.setString(2, footprintModel.getAction());
                        ps.setString(3, footprintModel.getActionModule());
                        ps.setLong(4, footprintModel.getResponseTime());
                        ps.setString(5, footprintModel.getSrcIP());
                        // The BROWSER and RESPONSE columns are stored as empty strings, so the
                        // response string set on the model is not written.
                        ps.setString(6, "");
                        ps.setString(7, footprintModel.getRequestString());
                        ps.setString(8, "");
                        ps.setInt(9, footprintModel.getStatus());
                        ps.setString(10, footprintModel.getStatusMsg());
                    } catch (Exception e) {
                        NDPLogger.debug("Exceptionnnnnnnnnnnnnnn  : " + e.getMessage());
                        throw new SQLException(e.getMessage(), e);
                    }


                }


                @Override
                public int getBatchSize() {
                    return footprintModels.size();
                }
            });

            NDPLogger.debug("batch inserted to the DB  : Batch size : " + footprintModels.size());

        } catch (Exception e) {
            NDPLogger.info("User FootPrint dao ended with exception");
            NDPLogger.debugError(
                    "User FootPrint dao ended with exception ex : " + e.getMessage());
            NDPLogger.error(
                    "User FootPrint dao ended with exception ex : " + e.getMessage(),
                    e);

            // An empty list has nothing to save, so the file fallback is skipped.
            if (footprintModels.size() > 0) {
                footprintUtils.logFailedBatchtoFile(footprintModels);
            }
        }

    }


}

/*
 * Writes a list of SMS log records into H_SMS_IMMEDIATE as a single JDBC batch. It takes a
 * connection from the data source and binds twelve values per record, and the database fills the
 * TIME column with systimestamp. Database errors during preparing or executing are logged, not
 * thrown.
 */
package com.vallator.ndp.smsSender.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.models.SmsLogModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

@Component
public class SmsLogDao {

    private final DataSource dataSource;

    JdbcTemplate jdbcTemplate;

    @Autowired
    public SmsLogDao(DataSource dataSource,
                     JdbcTemplate jdbcTemplate
    ) {
        this.dataSource = dataSource;
        this.jdbcTemplate = jdbcTemplate;
    }

    public int[] insertSmsRequestLog(List<SmsLogModel> smsLogList) throws SQLException {
        // Stays null when preparing, binding or executing throws SQLException, because that
        // exception is only logged. In that case callers receive null instead of update counts.
        int results[] = null;
        String inserSmsQuery = "INSERT INTO H_SMS_IMMEDIATE (SMS_STATUS,RECEIVER,REQUEST_ID,SENDER,SMSC_ACCOUNT_ID," +
                "SMSC_MSG_ID,SMSC_RESPONSE_CODE,MSG_ID ,SOURCE_IP,SMS_TEXT,FAILURE_REASON,EXTRA_PARAMETER,TIME) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,systimestamp)";
        NDPLogger.info("Query is [" + inserSmsQuery + "]");

        // DataSourceUtils returns the connection bound to the current Spring-managed transaction
        // if there is one; otherwise it gets a new connection from the data source.
        Connection con = DataSourceUtils.getConnection(dataSource);
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(inserSmsQuery);
            for (int i = 0; i < smsLogList.size(); i++) {
                SmsLogModel smsModel = smsLogList.get(i);
                // count walks the parameter indexes 1 through 12 in the INSERT's column order.
                // Adding, removing or moving a column means changing the order of these setters to
                // match.
                int count = 1;
                ps.setInt(count++, smsModel.getSmsStatus());
                ps.setString(count++, smsModel.getReceiver());
                ps.setString(count++, smsModel.getRequestId());
                ps.setString(count++, smsModel.getSender());
                ps.setString(count++, smsModel.getSmscAccountId());
                ps.setString(count++, smsModel.getSmscMsgId());
                // The response code is a reference type that may be null, so it is bound as a
                // NUMERIC SQL NULL. Passing null to setInt would throw a NullPointerException when
                // unboxing.
                if (smsModel.getSmscResponseCode() == null)
                    ps.setNull(count++, Types.NUMERIC);
                else
                    ps.setInt(count++, smsModel.getSmscResponseCode());
                ps.setString(count++, smsModel.getMsgId());
                ps.setString(count++, smsModel.getSourceIp());
                ps.setString(count++, smsModel.getSmstext());
                ps.setString(count++, smsModel.getFailureReason());
                ps.setString(count++, smsModel.getExtraParameter());

                ps.addBatch();
            }

            // Sends all queued rows in one round trip. The returned array holds one update count
            // per record, in list order.
            results = ps.executeBatch();
        } catch (SQLException ex) {
            NDPLogger.error("Error inserting SMS lOG models in database. Query was [" + inserSmsQuery + "]", ex);
        } finally {
            // The nested finally closes the connection even if closing the statement throws. An
            // SQLException from either close is not caught and leaves the method.
            try {
                if (ps != null)
                    ps.close();
            } finally {
                con.close();
            }
        }

        return results;
    }
}

/*
 * Stores and looks up password-reset codes in ADM_RESET_PASSWORD. create inserts one request,
 * taking its id from a database sequence. get returns the newest request for an email that is
 * still inside its validity window. Only DataAccessException is caught and wrapped in
 * NDPException, so other runtime errors propagate unchanged.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.b2b.model.ResetPasswordModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.sql.Types;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ResetPasswordDao {

    @Autowired
    JdbcTemplate jdbcTemplate;


    /**
     * Returns the number of rows inserted, which is 1 on success. A database error raises
     * NDPException instead of returning a count.
     */
    public Integer create(ResetPasswordModel resetPasswordModel) throws NDPException {
        int result = -1;
        try {
            // The id comes from ADM_RESET_PASSWORD_SEQ, so any id set on the model is ignored.
            final String sqlQuery = "INSERT INTO ADM_RESET_PASSWORD " +
                    "( ID,USER_ID,EMAIL, RESET_CODE, GENERATE_DATE, EXPIRY_DATE ) " +
                    " VALUES ( ADM_RESET_PASSWORD_SEQ.nextval , ?, ?, ?, ?, ? ) ";

            result = jdbcTemplate.update(sqlQuery, new Object[]{resetPasswordModel.getUserId(),
                    resetPasswordModel.getEmail(),
                    resetPasswordModel.getResetCode(),
                    resetPasswordModel.getGenerateDate(),
                    resetPasswordModel.getExpiryDate()});

        } catch (DataAccessException e) {
            NDPLogger.info(" create reset password ended with exception");
            NDPLogger.debugError(" create reset password ended with exception ex : " + e.getMessage());
            NDPLogger.error(" create reset password ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
        return result;
    }


    /**
     * Only the model's email is used as a key, and its other fields do not filter the query.
     */
    public ResetPasswordModel get(ResetPasswordModel resetPasswordModel) throws NDPException {

        ResetPasswordModel result = null;
        try {
            // The inner query keeps rows whose GENERATE_DATE to EXPIRY_DATE window contains the
            // database's current timestamp and orders them newest first. ROWNUM = 1 then keeps the
            // newest one, so an older still-valid code is never returned.
            final String sqlQuery = "SELECT * FROM ( "
                    + "SELECT * FROM ADM_RESET_PASSWORD "
                    + "WHERE ADM_RESET_PASSWORD.EMAIL= ? "
                    + " AND systimestamp BETWEEN GENERATE_DATE AND EXPIRY_DATE ORDER BY GENERATE_DATE DESC ) WHERE ROWNUM = 1 ";


            // BeanPropertyRowMapper fills the model by matching column names to properties, such
            // as USER_ID to userId. The email is bound as NVARCHAR.
            result = (ResetPasswordModel) jdbcTemplate.queryForObject(
                    sqlQuery, new Object[]{resetPasswordModel.getEmail()},
                    new int[]{Types.NVARCHAR}, new BeanPropertyRowMapper(ResetPasswordModel.class));

            return result;

        } catch (DataAccessException e) {
            NDPLogger.info(" create reset password ended with exception");
            NDPLogger.debugError(" create reset password ended with exception ex : " + e.getMessage());
            NDPLogger.error(" create reset password ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_CODE, e);
        }
    }

}

/*
 * Loads every row of the LK_FILE_TYPE lookup table as LkFileTypeModel beans through the injected
 * JdbcTemplate, matching result columns to bean properties by name. A failed query is logged and
 * rethrown as NDPException, so callers get an exception rather than a null list.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.LkFileTypeModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LkFileTypeDao {
	
 @Autowired
 JdbcTemplate jdbcTemplate;
 
    public List<LkFileTypeModel> loadFileTypes() throws NDPException {
        
        List<LkFileTypeModel> result = null;
        String query;
        try {
            query = "SELECT * FROM LK_FILE_TYPE";
            // BeanPropertyRowMapper fills each LkFileTypeModel by pairing column names with setter
            // names, so a column without a matching property is left unset.
            result =  jdbcTemplate.query(query, new BeanPropertyRowMapper(LkFileTypeModel.class));
        } catch (DataAccessException ex) {
	   	NDPLogger.error(" load File Types ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" load File Types ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        
        return result;
    }
    
}

/*
 * Stores and reads the sender name recorded for a process id in ADM_PROCESS_INFO; the insert and
 * the lookup are keyed by the same PROCESS_ID column.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmProcessInfoModel;

import java.math.BigDecimal;
import java.sql.Types;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class AdmProcessInfoDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * Returns the processId it was given, so the id is chosen by the caller, not generated here.
	 * The BigDecimal is bound as INTEGER. A failed insert, such as a duplicate id, is logged and
	 * rethrown unchanged.
	 */
	public BigDecimal insertProcessInfo(BigDecimal processId, String fakeSender) {

		String sqlQuery = "INSERT INTO ADM_PROCESS_INFO( PROCESS_ID, SENDER_NAME) VALUES (?,?) ";
		try {
			jdbcTemplate.update(sqlQuery, new Object[] { processId, fakeSender },
					new int[] { java.sql.Types.INTEGER, java.sql.Types.NVARCHAR });
		} catch (DataAccessException e) {
			NDPLogger.info("Exception while saving process info");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
			throw e;
		}
		return processId;
	}
	
	
	/**
	 * Reads both columns for one id. queryForObject throws EmptyResultDataAccessException when no
	 * row has that id.
	 */
	public AdmProcessInfoModel getProcessInfo(Integer processId) throws DataAccessException {

		String sql = " SELECT ADM_PROCESS_INFO.PROCESS_ID ,"
				+ " ADM_PROCESS_INFO.SENDER_NAME FROM ADM_PROCESS_INFO"
				+ " WHERE ADM_PROCESS_INFO.PROCESS_ID = ?";
				
		return jdbcTemplate.queryForObject(sql, new Object[] { processId }, new int[] { Types.INTEGER }, 
				new BeanPropertyRowMapper<AdmProcessInfoModel>(AdmProcessInfoModel.class));

	}

}

/*
 * Data-access class that receives a DataSource and a JdbcTemplate through its constructor. Its
 * batch insert method returns 0 without using either one.
 */
package com.vallator.ndp.smsSender.dao;

import com.vallator.ndp.smsSender.models.SmsLogModel;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class RequestLogDao {

	private final DataSource dataSource;

	JdbcTemplate jdbcTemplate;

	@Autowired
	public RequestLogDao(DataSource dataSource, JdbcTemplate jdbcTemplate) {
		this.dataSource = dataSource;
		this.jdbcTemplate = jdbcTemplate;

	}

	/**
	 * The list is never read, so a null, empty or populated list all give 0.
	 */
	public int insertSmsRequestLog(
			List<SmsLogModel> smsLogList) throws SQLException {
		return 0;
	}

}

/*
 * Base for DAOs that share one JdbcTemplate given at construction.
 */
package com.vallator.ndp.reportingengine.db.dao;

import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseDao {

	protected final JdbcTemplate jdbcTemplate;

	public BaseDao(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * The sequence name is placed into Oracle-style nextval-from-dual SQL exactly as passed.
	 */
	protected long getSequenceNextVal(String sequenceName){
		return jdbcTemplate.queryForObject("Select "+sequenceName+".nextval from dual" , Long.class);
	}


}

/*
 * Loads every row of ADM_SYSTEM_MAILS as a list of maps from column name to value, holding KEY,
 * SUBJECT, BODY and FROM_MAIL.
 */
package com.vallator.ndp.common.dao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AdmSystemMailDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	public List<Map<String, Object>> loadMailTemplates() {
		String query="SELECT KEY,SUBJECT,BODY,FROM_MAIL FROM ADM_SYSTEM_MAILS";
		return jdbcTemplate.queryForList(query);
	}

}

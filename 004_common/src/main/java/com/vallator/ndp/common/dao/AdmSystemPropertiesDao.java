/*
 * Reads key/value rows from ADM_SYSTEM_PROPERTIES for a requested group together with the general
 * group.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.DbDefines;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AdmSystemPropertiesDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	public List<Map<String, Object>> loadByGroupId(String groupId) {
		// Properties of the GENERAL group plus those of the given group
		String query="SELECT KEY,VALUE FROM ADM_SYSTEM_PROPERTIES WHERE GROUP_NAME='" + DbDefines.ADM_SYSTEM_PROPERTIES.GENERAL_GROUP_ID + "' OR GROUP_NAME= ?";
		
		// A key defined in both groups comes back as two rows. The query sets no row order, so a
		// caller that merges the rows into a map decides which value wins.
		return jdbcTemplate.queryForList(query,new String[]{groupId},DbDefines.ADM_SYSTEM_PROPERTIES.GROUP_ID_TYPE);
	}

	
	/**
	 * Builds a SELECT of the key and value columns filtered by a named :groupIds placeholder. The
	 * groupIds values are not written into the text, so they must be bound by name when the query
	 * runs.
	 */
	private String buildQuery(String...groupIds) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT ").append(DbDefines.ADM_SYSTEM_PROPERTIES.KEY).append(",").append(DbDefines.ADM_SYSTEM_PROPERTIES.VALUE)
		.append(" FROM ").append(DbDefines.ADM_SYSTEM_PROPERTIES.TABLE_NAME)
		.append(" WHERE ").append(DbDefines.ADM_SYSTEM_PROPERTIES.GROUP_ID).append("IN (:groupIds)");
		return queryBuilder.toString();
		
	}

	
}

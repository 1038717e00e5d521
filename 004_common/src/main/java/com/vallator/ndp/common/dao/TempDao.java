/*
 * Returns every row of the demo table as a list of column-name-to-value maps using
 * JdbcTemplate.queryForList, with no model class.
 */
package com.vallator.ndp.common.dao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository("TempDao")
public class TempDao {

	@Autowired
    private JdbcTemplate jdbcTemplate;   
	
	public List<Map<String, Object>> selectTemp(){
		String sql="select * from demo";
		return jdbcTemplate.queryForList(sql);
	}
}

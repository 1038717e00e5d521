/*
 * Row mapper that copies the KEY and VALUE columns of one row into a new AdmSystemPropertiesModel;
 * the row index argument is not used.
 */
package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.models.database.AdmSystemPropertiesModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AdmSystemPropertiesMapper implements RowMapper<AdmSystemPropertiesModel> {

	@Override
	public AdmSystemPropertiesModel mapRow(ResultSet rs, int i) throws SQLException {
		
		AdmSystemPropertiesModel prop = new AdmSystemPropertiesModel();
		
		// the result set is already positioned on the current row
		prop.setPropertyKey(rs.getString("KEY"));
		prop.setPropertyValue(rs.getString("VALUE"));
		
		return prop;
	}
}

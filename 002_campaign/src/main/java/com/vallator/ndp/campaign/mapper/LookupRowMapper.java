/*
 * Spring JDBC RowMapper that builds one LookupModel per result row from the ID, LABEL and
 * DESCRIPTION columns. getInt yields 0 for a SQL NULL id.
 */
package com.vallator.ndp.campaign.mapper;

import com.vallator.ndp.campaign.ws.model.LookupModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class LookupRowMapper implements RowMapper<LookupModel> {

	@Override
	public LookupModel mapRow(ResultSet rs, int rowNum) throws SQLException {
		LookupModel lookupModel = new LookupModel();

		lookupModel.setId(rs.getInt("ID"));
		lookupModel.setLabel(rs.getString("LABEL"));
		lookupModel.setDescription(rs.getString("DESCRIPTION"));

		return lookupModel;
	}

}

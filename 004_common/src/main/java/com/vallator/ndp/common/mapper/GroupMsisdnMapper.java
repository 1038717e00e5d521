/*
 * Turns every row of a JDBC result into a GroupMsisdnModel holding the group id, MSISDN and
 * parameters columns, keeping the row order.
 */
package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.models.database.GroupMsisdnModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class GroupMsisdnMapper implements ResultSetExtractor<List<GroupMsisdnModel>> {
@Override
public List<GroupMsisdnModel> extractData(ResultSet rs) throws SQLException, DataAccessException {
        // A result with no rows yields this empty list rather than null.
        List<GroupMsisdnModel> list = new ArrayList<GroupMsisdnModel>();
        while(rs.next()){
        GroupMsisdnModel group = new GroupMsisdnModel();
        // A SQL NULL group id comes back from getInt as 0.
        group.setGroupId(rs.getInt("GROUP_ID"));
        group.setMsisdn(rs.getString("MSISDN"));
        group.setParameters(rs.getString("PARAMETERS"));
        list.add(group);
        }
        return list;
        }
        }

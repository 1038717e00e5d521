/*
 * Reads every row's MSISDN column into a HashMap whose keys are the numbers and whose values are
 * all TRUE, so callers test membership with containsKey.
 */
package com.vallator.ndp.common.mapper;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * GroupMSISDNResultSetExtractor -
 * Maps each MSISDN of a group to true, for fast existence checks.
 */
public class GroupMSISDNResultSetExtractor implements ResultSetExtractor<HashMap<String, Boolean>> {

    @Override
    public HashMap<String, Boolean> extractData(ResultSet rs) throws SQLException, DataAccessException {
        HashMap<String, Boolean> msisdns = new HashMap<>();
        while (rs.next()) {
            // A repeated MSISDN collapses into one key, and an SQL NULL becomes the map's single
            // null key. No rows yields an empty map, not null.
            msisdns.put(rs.getString("MSISDN"), Boolean.TRUE);
        }
        return msisdns;
    }
}

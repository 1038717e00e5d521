/*
 * Reads the privilege tables with JdbcTemplate and turns the rows into in-memory structures. These
 * are a map of privileges keyed by action URL, the raw non-inherited privilege rows, a map from
 * role to privilege access levels, and the access-level lookup list. Each method is independent
 * and runs one query. Any failure is logged at three levels and rethrown as NDPException with the
 * cause attached.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.b2b.dao.rowmapper.LookupRowMapper;
import com.vallator.ndp.b2b.model.LookupModel;
import com.vallator.ndp.b2b.model.PrivilegeModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@Repository
public class PrivilegeDao {

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Builds a map from trimmed ACTION_URL to its PrivilegeModel for caching. ID,
     * ACCESS_THROUGH_PARENT, ACTION_URL, LABEL and NEEDS_ACCESS_LEVEL are read without null
     * checks, and the numeric ones are cast to BigDecimal. A null in one of them, or a different
     * driver type, therefore ends in the catch and becomes an NDPException.
     */
    public HashMap<String, PrivilegeModel> loadAllPrivilegeActionsForCache() throws NDPException {

        HashMap<String, PrivilegeModel> returnVal = new HashMap<>();
        try {
            NDPLogger.info("start getting PrivilegeActions");
            NDPLogger.debug("start getting PrivilegeActions");

            String sql = "select ID,ACTION_URL , PARENT_ID , ACCESS_THROUGH_PARENT , "
                            + "LABEL , NEEDS_ACCESS_LEVEL  from LK_PRIVILEGE";

            NDPLogger.debug("excecuting the sql : " + sql);

            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql);

            for (Map row : rows) {

                PrivilegeModel privilegeModel = new PrivilegeModel();

                // Only the value 1 counts as true; 0, 2 or any other number gives false.
                privilegeModel.setAccessThroughParent(
                        ((BigDecimal) row.get("ACCESS_THROUGH_PARENT")).intValue() == 1 ? true : false);
                // A null PARENT_ID is stored as 0, so 0 stands for a privilege without a parent.
                privilegeModel.setParentId(row.get("PARENT_ID") != null
                        ? ((BigDecimal) row.get("PARENT_ID")).intValue() : 0);

                privilegeModel.setActionUrl(row.get("ACTION_URL").toString().trim());
                privilegeModel.setId(((BigDecimal) row.get("ID")).intValue());
                privilegeModel.setLabel(row.get("LABEL").toString().trim());

                // Compares the column's text form, so a numeric 1 and a string "1" both give true.
                if ("1".equals(row.get("NEEDS_ACCESS_LEVEL").toString())) {
                    privilegeModel.setNeedsAccessLevel(true);
                } else {
                    privilegeModel.setNeedsAccessLevel(false);
                }

                // The key is trimmed like the stored URL, so " /home " and "/home" share one
                // entry. If two rows trim to the same URL, the later row replaces the earlier one.
                returnVal.put(row.get("ACTION_URL").toString().trim(), privilegeModel);
            }

            NDPLogger.debug("return with " + rows.size() + "recorde");
            return returnVal;
        } catch (Exception e) {
            NDPLogger.info(" loadAllPrivilegeActions ended with exception");
            NDPLogger.debugError(" loadAllPrivilegeActions ended with exception ex : " + e.getMessage());
            NDPLogger.error(" rloadAllPrivilegeActions ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(9, e);
        }

    }

    public List<Map<String, Object>> loadAllPrivilege() throws NDPException {
        try {
            NDPLogger.info("start getting loadAllPrivilege");
            NDPLogger.debug("start getting loadAllPrivilege");

            // Returns only privileges not reached through a parent, as raw column maps ordered by
            // PARENT_ID descending. Under Oracle's default ordering, rows with a null PARENT_ID
            // come first.
            String sql = "select *  from LK_PRIVILEGE  where ACCESS_THROUGH_PARENT = 0 order by PARENT_ID desc ";
            NDPLogger.debug("excecuting the sql : " + sql);

            return jdbcTemplate.queryForList(sql);
        } catch (Exception e) {
            NDPLogger.info(" loadAllPrivilege ended with exception");
            NDPLogger.debugError(" loadAllPrivilege ended with exception ex : " + e.getMessage());
            NDPLogger.error(" loadAllPrivilege ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(0, e);
        }
    }

    /**
     * Returns role id mapped to a map of privilege id to access level.
     */
    public HashMap<Integer, HashMap<Integer, Integer>> getPrivilegeLevel() throws NDPException {
        try {
            String sql = "SELECT DISTINCT "
                            + "LK_USER_ROLES.ID,"
                            + "ROLE_PRIVILEGE.PRIVILEGE_ID, "
                            + "ROLE_PRIVILEGE.ACCESS_LEVEL "
                            + "FROM LK_USER_ROLES "
                            + "LEFT JOIN ROLE_PRIVILEGE "
                            + "ON LK_USER_ROLES.ID = ROLE_PRIVILEGE.ROLE_ID";

            // The extractor walks the whole result set itself, so it builds the nested map in one
            // pass.
            return jdbcTemplate.query(sql, new ResultSetExtractor<HashMap<Integer, HashMap<Integer, Integer>>>() {
                @Override
                public HashMap<Integer, HashMap<Integer, Integer>> extractData(ResultSet rs)
                                 throws SQLException, DataAccessException {
                    HashMap<Integer, HashMap<Integer, Integer>> finalMap = new HashMap<>();

                    while (rs.next()) {

                        // The first row of each role creates that role's inner map, and later rows
                        // of the role add to it.
                        if(finalMap.get(rs.getInt("ID")) == null ){
                            finalMap.put(rs.getInt("ID"), new HashMap<>());
                        }
                        // Because of the LEFT JOIN, a role with no privileges yields null
                        // PRIVILEGE_ID and ACCESS_LEVEL, which getInt reads as 0. For example,
                        // rows (1,5,2), (1,6,1) and (2,null,null) give {1:{5:2, 6:1}, 2:{0:0}}. If
                        // one role and privilege appear with two levels, the last row read wins.
                        finalMap.get(rs.getInt("ID")).put(rs.getInt("PRIVILEGE_ID"), rs.getInt("ACCESS_LEVEL"));
                    }
                    return finalMap;
                }
            });
        } catch (Exception e) {
            NDPLogger.info(" getPrivilegeLevel ended with exception");
            NDPLogger.debugError(" getPrivilegeLevel ended with exception ex : " + e.getMessage());
            NDPLogger.error(" getPrivilegeLevel ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Maps every LK_ACCESS_LEVEL row through LookupRowMapper, and an empty table gives an empty
     * list.
     */
    public List<LookupModel> getAccessLevel() throws NDPException {
        try {
            String sql = "SELECT * FROM LK_ACCESS_LEVEL";

            return jdbcTemplate.query(sql, new LookupRowMapper());

        } catch (Exception ex) {
            NDPLogger.info(" getPrivilegeLevel ended with exception");
            NDPLogger.debugError(" getPrivilegeLevel ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" getPrivilegeLevel ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }
}

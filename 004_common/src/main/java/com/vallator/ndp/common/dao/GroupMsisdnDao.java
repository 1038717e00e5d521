/*
 * Maintains group membership rows in GROUP_MSISDN. A single insert runs through JdbcTemplate with
 * autocommit. Batch insert, update and delete each borrow a pooled connection and run in their own
 * transaction: autocommit off, bind every model, execute, commit, roll back and rethrow on
 * SQLException, then restore autocommit and close. Update and delete locate rows by group id,
 * last-digit value and MSISDN together. Two reads return a group's rows either as mapped models or
 * as a map built by a result set extractor.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.GroupMSISDNResultSetExtractor;
import com.vallator.ndp.common.mapper.GroupMsisdnMapper;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope("singleton")
public class GroupMsisdnDao {

    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    HikariDataSource dataSource;

    /**
     * One autocommitted insert. Spring reports failures as DataAccessException rather than
     * SQLException. Values and the types array are both ordered GROUP_ID, MSISDN_LAST_DIG, MSISDN,
     * PARAMETERS, matching the column list.
     */
    public void insertGroupMsisdn(GroupMsisdnModel model) throws DataAccessException {

        String sqlQuery = "INSERT INTO GROUP_MSISDN"
                + " (GROUP_ID,MSISDN_LAST_DIG,MSISDN,PARAMETERS)"
                + " VALUES (?,?,?,?)";
        Integer GROUP_ID = model.getGroupId();
        String MSIS = model.getMsisdn();
        String PARA = model.getParameters();
        String HASH = model.getMsisdnLastDig();

        jdbcTemplate.update(sqlQuery,
                new Object[]{GROUP_ID, HASH, MSIS, PARA},
                new int[]{Types.INTEGER, Types.INTEGER, Types.NVARCHAR, Types.NVARCHAR});

    }

    /**
     * Batch form of the insert above, committed as one transaction. The query and list size are
     * logged before the connection is borrowed, so an empty list logs size 0 and commits nothing.
     */
    public void insertGroupMsisdnBatch(List<GroupMsisdnModel> dialsList) throws SQLException {

        String sqlQuery = "INSERT INTO GROUP_MSISDN"
                + " (GROUP_ID,MSISDN_LAST_DIG,MSISDN,PARAMETERS)"
                + " VALUES"
                + " (?,?,?,?)";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            NDPLogger.debug("GROUP BATCH QUERY: " + sqlQuery);
            NDPLogger.debug("BATCH SIZE: " + dialsList.size());
            con = dataSource.getConnection();
            con.setAutoCommit(false);
            pst = con.prepareStatement(sqlQuery);

            for (int i = 0; i < dialsList.size(); i++) {

                GroupMsisdnModel model = dialsList.get(i);

                pst.setInt(1, model.getGroupId());
                pst.setString(2, model.getMsisdnLastDig());
                pst.setString(3, model.getMsisdn());
                pst.setString(4, model.getParameters());

                pst.addBatch();

            }

            pst.executeBatch();
            // Reached only if every batched statement succeeded; any failure skips the commit and
            // goes to the rollback.
            con.commit();

        } catch (SQLException e) {
            NDPLogger.debug("DATABASE ERROR: " + e.getMessage());
            NDPLogger.error("DATABASE ERROR: ", e);
            if (con != null) {
                // Undoes any rows of this batch already applied, so a failed batch leaves the
                // table as it was before the call.
                con.rollback();
            }
            // Only the original message is kept; the full stack was logged just above.
            throw new SQLException("DATABASE ERROR: " + e.getMessage());
        } finally {
            if (pst != null) {
                pst.close();
            }

            if (con != null) {
                // Restores the pool default before handing the connection back.
                con.setAutoCommit(true);
                con.close();
            }
        }
    }

    /**
     * Rows are mapped by GroupMsisdnMapper. A group with no rows gives an empty list, while any
     * exception is printed to stderr and gives null, so callers must check for null.
     */
    public List<GroupMsisdnModel> getGroupMsisdnByGroupId(int groupId) {
        List<GroupMsisdnModel> result = null;

        try {
            String sqlQuery = "SELECT * FROM GROUP_MSISDN WHERE GROUP_MSISDN.GROUP_ID = ?";
            result = jdbcTemplate.query(
                    sqlQuery,
                    new Object[]{groupId},
                    new int[]{Types.INTEGER},
                    new GroupMsisdnMapper()
            );

        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Selects only the MSISDN column, so GroupMSISDNResultSetExtractor sees just that column when
     * building the map. As with the method above, a failure is printed and null is returned.
     */
    public HashMap<String, Boolean> getMsisdnByGroupId(int groupId) {
        HashMap<String, Boolean> result = null;

        try {
            String sqlQuery = "SELECT GROUP_MSISDN.MSISDN FROM GROUP_MSISDN WHERE GROUP_MSISDN.GROUP_ID = ?";
            result = jdbcTemplate.query(
                    sqlQuery,
                    new Object[]{groupId},
                    new int[]{Types.INTEGER},
                    new GroupMSISDNResultSetExtractor()
            );

        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets PARAMETERS on each row matching last-digit value, group id and MSISDN. Bind order
     * follows the SQL text: parameters, last digit, group id, MSISDN, which differs from the
     * delete. A model matching no row updates nothing and raises no error, since the batch update
     * counts are not checked.
     */
    public void updateGroupMsisdnBatch(ArrayList<GroupMsisdnModel> updateBatchList) throws SQLException {

        String sqlQuery = "update GROUP_MSISDN "
                + "    SET PARAMETERS = ? "
                + "    where MSISDN_LAST_DIG =? and GROUP_ID = ? and MSISDN =? ";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            NDPLogger.debug("Update GROUP BATCH QUERY: " + sqlQuery);
            NDPLogger.debug("Update BATCH SIZE: " + updateBatchList.size());
            con = dataSource.getConnection();
            con.setAutoCommit(false);
            pst = con.prepareStatement(sqlQuery);

            for (int i = 0; i < updateBatchList.size(); i++) {

                GroupMsisdnModel model = updateBatchList.get(i);

                pst.setString(1, model.getParameters());
                pst.setString(2, model.getMsisdnLastDig());
                pst.setInt(3, model.getGroupId());
                pst.setString(4, model.getMsisdn());

                pst.addBatch();

            }

            pst.executeBatch();
            con.commit();

        } catch (SQLException e) {
            NDPLogger.debug("DATABASE ERROR: " + e.getMessage());
            NDPLogger.error("DATABASE ERROR: ", e);
            if (con != null) {
                con.rollback();
            }
            throw new SQLException("DATABASE ERROR: " + e.getMessage());
        } finally {
            if (pst != null) {
                pst.close();
            }

            if (con != null) {
                con.setAutoCommit(true);
                con.close();
            }
        }
    }

    /**
     * Removes each row matching group id, last-digit value and MSISDN, bound in that order. A
     * model with no matching row deletes nothing without error, and the whole list commits or
     * rolls back together.
     */
    public void deleteGroupMsisdnByGroupIDAndLastDigAndMsisdn(ArrayList<GroupMsisdnModel> deleteBatchList) throws SQLException {

        String sqlQuery = "delete from GROUP_MSISDN "
                + "where GROUP_ID = ? and MSISDN_LAST_DIG =? and MSISDN =? ";
        Connection con = null;
        PreparedStatement pst = null;

        try {
            NDPLogger.debug("Delete GROUP BATCH QUERY: " + sqlQuery);
            NDPLogger.debug("Delete BATCH SIZE: " + deleteBatchList.size());
            con = dataSource.getConnection();
            con.setAutoCommit(false);
            pst = con.prepareStatement(sqlQuery);

            for (int i = 0; i < deleteBatchList.size(); i++) {

                GroupMsisdnModel model = deleteBatchList.get(i);

                pst.setInt(1, model.getGroupId());
                pst.setString(2, model.getMsisdnLastDig());
                pst.setString(3, model.getMsisdn());

                pst.addBatch();

            }

            pst.executeBatch();
            con.commit();

        } catch (SQLException e) {
            NDPLogger.debug("DATABASE ERROR: " + e.getMessage());
            NDPLogger.error("DATABASE ERROR: ", e);
            if (con != null) {
                con.rollback();
            }
            throw new SQLException("DATABASE ERROR: " + e.getMessage());
        } finally {
            if (pst != null) {
                pst.close();
            }

            if (con != null) {
                con.setAutoCommit(true);
                con.close();
            }
        }
    }

}

/*
 * Loads every row of ADM_SMSC_ACCOUNTS_IMMEDIATE through the shared JdbcTemplate and returns each
 * row as an SMSCAccountModel.
 */
package com.vallator.ndp.smsSender.dao;

import com.vallator.ndp.smsSender.models.SMSCAccountModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SMSCAccountsDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<SMSCAccountModel> getAllSMSCAccounts() {

        String sqlQuery = "select * from ADM_SMSC_ACCOUNTS_IMMEDIATE";

        // BeanPropertyRowMapper matches columns to properties by name, treating underscored names
        // as camel case. Columns with no matching property are ignored, and an empty table gives
        // an empty list.
        List<SMSCAccountModel> smscAccounts = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<SMSCAccountModel>(SMSCAccountModel.class));
        return smscAccounts;
    }

}

/*
 * Gives DAO subclasses a shared JdbcTemplate and a helper that reads the next value of a named
 * database sequence.
 */
package com.vallator.ndp.campaignhandler.db.dao;

import org.springframework.jdbc.core.JdbcTemplate;

public  abstract class BaseDao {

    protected final JdbcTemplate jdbcTemplate;

    public BaseDao(final JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * The name is pasted into the SQL text rather than bound as a parameter. "nextval from dual"
     * is Oracle syntax.
     */
    protected long getSequenceNextVal(String sequenceName) {
        long id = jdbcTemplate.queryForObject("Select " + sequenceName + ".nextval from dual", Long.class);
        return id;
    }
}

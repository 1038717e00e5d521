/*
 * Fetches the single statistics row of a campaign whose TOTAL_COUNT is set, mapping it onto
 * CampaignStatisticsModel and turning every failure into a logged null.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.CampaignStatisticsModel;
import com.zaxxer.hikari.HikariDataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope("singleton")
public class CampaignStatisticsDao {

    @Autowired
    HikariDataSource dataSource;
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * queryForObject needs exactly one row. No row raises EmptyResultDataAccessException, logged
     * at info and error level. More than one row raises another DataAccessException, which the
     * generic branch catches. Both paths reach the final return, so null means "no single row or
     * any error".
     */
    public CampaignStatisticsModel getStat(Integer campaignId) {
        String sqlQuery = "SELECT * FROM H_CAMPAIGN_STATISTICS "
                + "WHERE CAMPAIGN_ID = ? "
                + "AND TOTAL_COUNT IS NOT NULL";

        CampaignStatisticsModel statsModel = null;
        try {
            statsModel = (CampaignStatisticsModel) jdbcTemplate.queryForObject(sqlQuery
                    , new Object[]{campaignId}, new BeanPropertyRowMapper(CampaignStatisticsModel.class));
            return statsModel;
        } catch (EmptyResultDataAccessException e) {
            NDPLogger.info("No Data Found for Campaign id=" + campaignId);
            NDPLogger.error("No Data Found for Campaign id=" + campaignId, e);
        } catch (Exception e) {

            NDPLogger.error("Error Retrieving Stats ", e);
        }
        return null;
    }

}

/*
 * Loads every row of ADM_CAMPAIGNS through the injected JdbcTemplate.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class CampaignDao {
    
     @Autowired
     JdbcTemplate jdbcTemplate;

     public List<Map<String, Object>> loadAllCampaigns(){
         String query = "SELECT * FROM ADM_CAMPAIGNS";
         NDPLogger.info("query=" + query);
         // Returns one map per row, keyed by column label, with no filter or ordering.
         return jdbcTemplate.queryForList(query);
     
     }
}

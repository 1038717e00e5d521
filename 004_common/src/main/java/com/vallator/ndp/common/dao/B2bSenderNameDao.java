/*
 * Reads the sender names of one entity from B2B_SENDER_NAME as B2bSenderNameModel beans through
 * the shared JdbcTemplate, serving as the list operation of TemplateDao.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.models.database.B2bSenderNameModel;

import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = "singleton")
public class B2bSenderNameDao implements TemplateDao<B2bSenderNameModel>{

    @Autowired
    JdbcTemplate jdbcTemplate;
    
    /**
     * The argument is bound as an INTEGER to ENTITY_ID. Rows are sorted by IS_DEFAULT descending,
     * so higher IS_DEFAULT values come first. An entity with no rows yields an empty list. Columns
     * map to bean properties by matching name through BeanPropertyRowMapper.
     */
    @Override
    public List<B2bSenderNameModel> list(Integer entity) {
        
        String sqlQuery = "SELECT * FROM B2B_SENDER_NAME "
                + "WHERE ENTITY_ID = ? ORDER BY IS_DEFAULT DESC";
        
        return jdbcTemplate.query(sqlQuery
                    , new Object[]{entity},new int[]{Types.INTEGER},new BeanPropertyRowMapper(B2bSenderNameModel.class));
        
    }

    @Override
    public B2bSenderNameModel get(Integer id, Integer userId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer create(B2bSenderNameModel t, Integer userId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer update(B2bSenderNameModel t, Integer userId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer delete(Integer id, Integer userId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

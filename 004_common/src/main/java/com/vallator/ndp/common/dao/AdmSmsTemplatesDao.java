/*
 * Stores and reads SMS templates in ADM_SMS_TEMPLATES and limits what a caller sees by joining the
 * template's CREATED_BY to USERS. A single template is returned only when its creator belongs to
 * the caller's entity. The list call chooses its filter by access level: queryAccessLevelBuilder
 * returns the SQL fragment, and getSmsTemplates binds the matching parameter. The two switches
 * must stay in step, because each level's fragment has exactly the number of placeholders its
 * branch binds.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.AdmSmsTemplatesModel;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class AdmSmsTemplatesDao {

	@Autowired
	JdbcTemplate jdbcTemplate;
	
	/**
	 * count(*) always returns one row, so the unboxing to int cannot meet null.
	 */
	public boolean smsTemplateExists(Integer id) {
		String sql = "SELECT count(*) FROM ADM_SMS_TEMPLATES WHERE ID = ? ";
		
		int count = jdbcTemplate.queryForObject(sql, new Object[] { id }, Integer.class);
		
		return count > 0;
	}
	
	/**
	 * The second join yields one row for each user of the entity, so the count can be higher than
	 * the number of matching templates. For example, one matching template in an entity of 3 users
	 * counts 3, which still gives true.
	 */
	public boolean smsTemplateExistsPerEntity(Integer entityId, String title) {
		String sql = "SELECT count(*) FROM ADM_SMS_TEMPLATES ADMS "
				   + "inner join USERS U  ON U.ID =  ADMS.CREATED_BY "
				   + "INNER JOIN USERS ADME  ON ADME.ENTITY_ID = U.ENTITY_ID "
				   + "WHERE ADME.ENTITY_ID = ?  AND ADMS.TITLE = ? ";
		
		int count = jdbcTemplate.queryForObject(sql, new Object[] { entityId, title }, Integer.class);
		
		return count > 0;
	}
	
	/**
	 * The entityId sits in the JOIN and the id in the WHERE, so entityId is bound first. A
	 * template made by another entity, or a missing id, makes queryForObject throw
	 * EmptyResultDataAccessException.
	 */
	public AdmSmsTemplatesModel getSmsTemplate(Integer id, Integer entityId) throws DataAccessException {
					
		String sql = " SELECT ADM_SMS_TEMPLATES.ID ,"
				+ " ADM_SMS_TEMPLATES.TITLE ,"
				+ " ADM_SMS_TEMPLATES.TEXT ,"
				+ " ADM_SMS_TEMPLATES.LANGUAGE ,"
				+ " ADM_SMS_TEMPLATES.CREATED_BY FROM ADM_SMS_TEMPLATES"
				+ " INNER JOIN USERS ON ADM_SMS_TEMPLATES.CREATED_BY = USERS.ID AND USERS.ENTITY_ID = ?"
				+ " WHERE ADM_SMS_TEMPLATES.ID = ?";
			
		return jdbcTemplate.queryForObject(sql, new Object[] { entityId, id }, new int[] { Types.INTEGER, Types.INTEGER }, 
				new BeanPropertyRowMapper<AdmSmsTemplatesModel>(AdmSmsTemplatesModel.class));
		
	}
	
	/**
	 * Returns every template with no filter by creator or entity.
	 */
	public List<AdmSmsTemplatesModel> getSmsTemplates() throws DataAccessException {
		
		String sqlQuery = "SELECT * FROM ADM_SMS_TEMPLATES";
		
		return jdbcTemplate
				.query(sqlQuery,
						new BeanPropertyRowMapper<AdmSmsTemplatesModel>(AdmSmsTemplatesModel.class));
	}
	
	
	/**
	 * The fragment is appended right after the JOIN's ON clause, so it narrows the join condition.
	 * For example, level 1 limits it to the creator's user id, level 2 to the creator's entity,
	 * and level 3 adds an always-true test with no placeholder. Any other level throws
	 * NDPException with ACCESS_LEVEL_ERROR, and a null level throws NullPointerException.
	 */
	public String queryAccessLevelBuilder(Integer accessLevel) throws NDPException {
		
		switch (accessLevel.intValue()) {
		case 1:
			// Show User Templates
			return " AND USERS.ID =? ";
	    case 2:
			// Show all templates of the user's entity
	    	return " AND USERS.ENTITY_ID =? ";
	    	
	    case 3:
	    	// Show everything
			return " AND 1=1";
			
		
		default:
			throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);
		}
		
	}

	/**
	 * The SQL is built before this switch, so any level other than 1 to 3 has already thrown in
	 * queryAccessLevelBuilder. For example, level 2 with entityId 7 ends the SQL with "AND
	 * USERS.ENTITY_ID =?" and binds 7.
	 */
	public List<AdmSmsTemplatesModel> getSmsTemplates(Integer userId, Integer entityId, Integer accessLevel) throws DataAccessException, NDPException {
		
		String sql = " SELECT ADM_SMS_TEMPLATES.ID ,"
				+ " ADM_SMS_TEMPLATES.TITLE ,"
				+ " ADM_SMS_TEMPLATES.TEXT ,"
				+ " ADM_SMS_TEMPLATES.LANGUAGE ,"
				+ " ADM_SMS_TEMPLATES.CREATED_BY FROM ADM_SMS_TEMPLATES INNER JOIN USERS ON ADM_SMS_TEMPLATES.CREATED_BY = USERS.ID"+queryAccessLevelBuilder(accessLevel);
		
		switch (accessLevel.intValue()) {
		case 1:
			// Show User Templates
			return jdbcTemplate.query(sql, 
					new Object[] {userId}, new int[] {Types.INTEGER},
					new BeanPropertyRowMapper<AdmSmsTemplatesModel>(AdmSmsTemplatesModel.class));
			
	    case 2:
			// Show all templates of the user's entity
	    	return jdbcTemplate.query(sql, 
					new Object[] {entityId}, new int[] {Types.INTEGER},
					new BeanPropertyRowMapper<AdmSmsTemplatesModel>(AdmSmsTemplatesModel.class));
	    	
	    case 3:
	    	// Show everything
			return jdbcTemplate.query(sql, 
					new BeanPropertyRowMapper<AdmSmsTemplatesModel>(AdmSmsTemplatesModel.class));
			
		
		default:
			return new ArrayList<AdmSmsTemplatesModel>();
		}
		
	}
	
	/**
	 * The id comes from ADM_SMS_TEMPLATES_SEQ inside the SQL and is not returned; the result is
	 * the insert count, 1 on success.
	 */
	public int insertSmsTemplate(AdmSmsTemplatesModel smsTemplate, Integer userId) throws DataAccessException {
		
		String sqlQuery = "INSERT INTO ADM_SMS_TEMPLATES (ID,TEXT,LANGUAGE,TITLE,CREATED_BY) VALUES (ADM_SMS_TEMPLATES_SEQ.NEXTVAL,?,?,?, "+userId+")";
		
		String text = smsTemplate.getText();
		Integer language = smsTemplate.getLanguage();
		String title = smsTemplate.getTitle();
		
		return jdbcTemplate.update(sqlQuery,
				new Object[] {text, language, title},
				new int[] {Types.NVARCHAR, Types.INTEGER, Types.NVARCHAR});
	}
	
	/**
	 * Returns false when no template has this id; the delete does not check who created the
	 * template.
	 */
	public boolean deleteSmsTemplate(Integer id) throws DataAccessException {
		
		String sqlQuery = "DELETE FROM ADM_SMS_TEMPLATES WHERE ID = ?";
		
		return jdbcTemplate.update(sqlQuery, new Integer[]{id}, new int[] {Types.INTEGER}) > 0;
	}
	
	/**
	 * Changes only the text and title; language and creator stay as they were, and an unknown id
	 * updates nothing without any error.
	 */
	public void updateSmsTemplate(AdmSmsTemplatesModel smsTemplate) throws DataAccessException {
		String sqlQuery = "UPDATE ADM_SMS_TEMPLATES SET TEXT = ? ,"
				+ "TITLE = ? WHERE ID = ?";
		
		jdbcTemplate.update(sqlQuery, new Object[] { smsTemplate.getText(), smsTemplate.getTitle(), smsTemplate.getId() },
					new int[] { Types.NVARCHAR, Types.NVARCHAR, Types.INTEGER});
	}
	
}

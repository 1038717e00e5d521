/*
 * Reads and writes rows of the ADM_FILE table through the shared Spring JdbcTemplate. A file row
 * is added with an id taken from a database sequence; later calls update its status, its failed
 * path and the failed-dials content, and other calls read rows by campaign, by group or all at
 * once. Error handling differs by method. Some log the error and return a sentinel (-1 or null).
 * Some wrap a DataAccessException in an NDPException with GENERAL_ERROR. The rest let the Spring
 * exception reach the caller unchanged.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.AdmFileMapper;
import com.vallator.ndp.common.models.database.AdmFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class AdmFileDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * Streams the file into the FAILED_DIALS_FILE CLOB of the row with this FILE_ID and returns
	 * the update count: 1 when the row exists, 0 when no row has that id. It returns -1 when
	 * opening the file or running the update fails, because both exceptions are logged here and
	 * not rethrown.
	 */
	public int saveFailedDialsFile(File file, int fileId) {
		String sqlQuery = "UPDATE ADM_FILE SET FAILED_DIALS_FILE = ? WHERE FILE_ID = ? ";
		int result = -1;
		// Try-with-resources closes the stream only after the update returns; SqlLobValue reads
		// the stream while the statement runs, not when it is constructed.
		try (InputStream fileIs = new FileInputStream(file)) {
			LobHandler lobHandler = new DefaultLobHandler();
			// The file length is narrowed to int, so the length is only correct for files up to
			// Integer.MAX_VALUE bytes. With Types.CLOB, SqlLobValue hands the stream to the driver
			// as an ASCII stream.
			result = jdbcTemplate.update(sqlQuery, new Object[] { new SqlLobValue(fileIs, (int) file.length(), lobHandler), fileId },
					new int[] { java.sql.Types.CLOB, java.sql.Types.NUMERIC });
		} catch (DataAccessException e) {
			NDPLogger.info("Exception while saving failed dials");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
		} catch (IOException e) {
			NDPLogger.info("Exception while saving failed dials");
			NDPLogger.error("Exception ex : " + e.getMessage(), e);
		}
		return result;
	}

	/**
	 * STATUS_DATE is set from systimestamp, so the time comes from the database server, not the
	 * JVM. A DataAccessException propagates to the caller, and an unknown id changes zero rows
	 * without any error.
	 */
	public void updateFileStatus(Integer fileId, Integer status) {
		String sqlQuery = "UPDATE ADM_FILE SET FILE_STATUS = ?,STATUS_DATE = systimestamp WHERE FILE_ID = ? ";

		jdbcTemplate.update(sqlQuery, new Object[] { status, fileId }, new int[] { java.sql.Types.INTEGER, java.sql.Types.INTEGER });

	}

	/**
	 * getFailedFilesByGroupId picks rows whose FAILED_PATH is not null, so setting a path here is
	 * what makes a file show up as failed there.
	 */
	public void updateFileFailedPath(Integer fileId, String path) {
		String sqlQuery = "UPDATE ADM_FILE SET FAILED_PATH = ? WHERE FILE_ID = ? ";

		jdbcTemplate.update(sqlQuery, new Object[] { path, fileId }, new int[] { java.sql.Types.NVARCHAR, java.sql.Types.INTEGER });

	}

	/**
	 * Returns every row mapped by AdmFileMapper, or null when any exception occurs, since errors
	 * are only printed. Callers must treat null (failure) differently from an empty list (no
	 * rows).
	 */
	public List<AdmFileModel> getAllFiles() {
		List<AdmFileModel> result = null;
		try {
			String sqlQuery = "SELECT * FROM ADM_FILE";
			result = jdbcTemplate.query(sqlQuery, new AdmFileMapper());
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Maps columns to AdmFileModel properties by name, not through AdmFileMapper. queryForObject
	 * throws EmptyResultDataAccessException when no row has this campaign and
	 * IncorrectResultSizeDataAccessException when several do; both reach the caller as Spring
	 * exceptions, not as NDPException.
	 */
	public AdmFileModel getFileByCampaignId(Integer campaignId) throws NDPException {
		AdmFileModel result = null;
		String sqlQuery = "SELECT * FROM ADM_FILE WHERE CAMPAIGN_ID = ?";
		
		result = jdbcTemplate.queryForObject(sqlQuery, new Object[] { campaignId },
				new BeanPropertyRowMapper<AdmFileModel>(AdmFileModel.class));

		return result;
	}

	/**
	 * Returns an empty list when the group has no files; a database failure is logged and rethrown
	 * as an NDPException with GENERAL_ERROR.
	 */
	public List<AdmFileModel> getFilesByGroupId(int groupId) throws NDPException {
		List<AdmFileModel> result = null;
		try {

			String sqlQuery = "SELECT * FROM ADM_FILE WHERE ADM_FILE.GROUP_ID = ?";
			result = jdbcTemplate.query(sqlQuery, new Object[] { groupId }, new int[] { Types.INTEGER }, new AdmFileMapper());
		} catch (DataAccessException e) {
			NDPLogger.info(" addGroup ended with exception");
			NDPLogger.debugError(" addGroup ended with exception ex : " + e.getMessage());
			NDPLogger.error(" addGroup ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}

		return result;

	}

	/**
	 * Same as getFilesByGroupId, limited to rows whose FAILED_PATH was set, for example through
	 * updateFileFailedPath.
	 */
	public List<AdmFileModel> getFailedFilesByGroupId(int groupId) throws NDPException {
		List<AdmFileModel> result = null;
		try {

			String sqlQuery = "SELECT * FROM ADM_FILE WHERE ADM_FILE.GROUP_ID = ? AND ADM_FILE.FAILED_PATH IS NOT NULL";
			result = jdbcTemplate.query(sqlQuery, new Object[] { groupId }, new int[] { Types.INTEGER }, new AdmFileMapper());
		} catch (DataAccessException e) {
			NDPLogger.info(" addGroup ended with exception");
			NDPLogger.debugError(" addGroup ended with exception ex : " + e.getMessage());
			NDPLogger.error(" addGroup ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}

		return result;

	}

	/**
	 * Runs in two steps: it takes the next ADM_FILE_ID_SEQ value, then inserts the row with that
	 * id and RECIEVED_DATE set to systimestamp. It returns the insert count (1 on success), not
	 * the new FILE_ID. A sequence value already taken stays used even if the insert then fails.
	 */
	public int addFile(AdmFileModel model) throws NDPException {
		int result = -1;
		int id = -1;
		try {
			String sql = "SELECT ADM_FILE_ID_SEQ.NEXTVAL FROM DUAL";
			id = jdbcTemplate.queryForObject(sql, Integer.class);

			String sqlQuery = "INSERT INTO ADM_FILE(FILE_ID, CAMPAIGN_ID, GROUP_ID, FILE_STATUS, RECIEVED_DATE, FILE_PATH, FILE_TYPE, MACHINE_IDENTIFIER) VALUES (?, ?, ?, ?, systimestamp, ?, ?,?) ";
			// The argument order must follow the column list minus RECIEVED_DATE, which has no
			// placeholder. No type array is passed, so JdbcTemplate infers each parameter type
			// from its value.
			result = jdbcTemplate.update(sqlQuery, new Object[] { id, model.getCampaignId(), model.getGroupId(), model.getFileStatus(), model.getFilePath(), model.getFileType(),
					model.getMachineIdentifier() });
		} catch (DataAccessException e) {
			NDPLogger.info(" addGroup ended with exception");
			NDPLogger.debugError(" addGroup ended with exception ex : " + e.getMessage());
			NDPLogger.error(" addGroup ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}
		return result;

	}

	/**
	 * Deletes every file row of the group and returns how many were removed, 0 when there were
	 * none.
	 */
	public Integer deleteByGroupId(Integer groupId) throws NDPException {
		Integer result = null;
		try {
			String sqlQuery = "DELETE FROM ADM_FILE WHERE ADM_FILE.GROUP_ID = ?";
			result = jdbcTemplate.update(sqlQuery, new Object[] { groupId });
		} catch (DataAccessException e) {
			NDPLogger.info(" addGroup ended with exception");
			NDPLogger.debugError(" addGroup ended with exception ex : " + e.getMessage());
			NDPLogger.error(" addGroup ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}
		return result;
	}

}

/*
 * Maps each ADM_FILE row to its own AdmFileModel, with no merging, and keeps result-set order.
 * When the FAILED_DIALS_FILE CLOB is non-null, readClob turns it into a string; a null column
 * leaves that field unset. Any exception during mapping is replaced by a SQLException with no
 * message or cause.
 */
package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmFileModel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class AdmFileMapper implements ResultSetExtractor<List<AdmFileModel>> {

	/**
	 * map list of sql resultset of ADM_FILE to list of AdmFileModel
	 * 
	 * @param rs
	 * @return fileModelsList
	 */
	@Override
	public List<AdmFileModel> extractData(ResultSet rs) throws SQLException, DataAccessException {
		try {
			List<AdmFileModel> list = new ArrayList<AdmFileModel>();

			while (rs.next()) {

				AdmFileModel fileModel = new AdmFileModel();
				fileModel.setFileId(rs.getInt("FILE_ID"));
				fileModel.setCampaignId(rs.getInt("CAMPAIGN_ID"));
				fileModel.setGroupId(rs.getInt("GROUP_ID"));
				fileModel.setFileStatus(rs.getInt("FILE_STATUS"));
				fileModel.setFilePath(rs.getString("FILE_PATH"));
				// Read under the label RECIEVED_DATE, which has to match the column label the
				// query returns.
				fileModel.setReceivedDate(rs.getTimestamp("RECIEVED_DATE"));
				fileModel.setStatusDate(rs.getTimestamp("STATUS_DATE"));
				fileModel.setFileType(rs.getInt("FILE_TYPE"));
				fileModel.setFailedPath(rs.getString("FAILED_PATH"));

				// The column is fetched as Object and cast, so the driver has to return a Clob
				// here; a ClassCastException would end up as the generic SQLException below.
				Clob clobObject = (Clob) rs.getObject("FAILED_DIALS_FILE");
				if (clobObject != null) {
					fileModel.setFailedDialsFileString(readClob(clobObject));
				}

				list.add(fileModel);
			}
			return list;
		} catch (Exception ex) {
			throw new SQLException();
		}

	}

	/**
	 * read the clob object from the database
	 * @param clobObject
	 * @return String
	 * @throws SQLException
	 */
	private String readClob(Clob clobObject) throws SQLException {

		StringBuilder sb = new StringBuilder();
		String failedDialsFileString = "";
		BufferedInputStream br = null;
		try {
			// Reads the CLOB as an ASCII stream one byte at a time and casts each byte to a char,
			// so the text is kept as is only for single-byte ASCII content.
			InputStream reader = clobObject.getAsciiStream();
			br = new BufferedInputStream(reader);
			int b;
			while (-1 != (b = br.read())) {
				sb.append((char) b);
			}
			br.close();
			failedDialsFileString = sb.toString();
		} catch (Exception e) {
			NDPLogger.info(" readClob ended with exception");
			NDPLogger.debugError(" readClob ended with exception ex : " + e.getMessage());
			NDPLogger.error(" readClob ended with exception ex : " + e.getMessage(), e);
			// Read failures are logged at three levels and rethrown with their cause, but
			// extractData then replaces this with a SQLException that has no cause.
			throw new SQLException(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					NDPLogger.info(" readClob ended with exception");
					NDPLogger.debugError(" readClob ended with exception ex : " + e.getMessage());
					NDPLogger.error(" readClob ended with exception ex : " + e.getMessage(), e);
				}
			}
		}
		return failedDialsFileString;

	}

}

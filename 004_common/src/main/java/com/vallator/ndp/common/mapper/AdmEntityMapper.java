/*
 * Turns a joined result set, which may hold several rows per business entity, into one
 * BusinessEntityModel per ENTITY_ID. The first row for an id fills every entity column. Each row
 * may also attach a fake sender (ID column) and a group (GROUP_ID), but only when those ids are
 * positive and not already present on that entity. The merged models are sorted by the model's own
 * ordering before they are returned. Any failure is rethrown as a SQLException with no message or
 * cause.
 */
package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.models.FakerSenderModel;
import com.vallator.ndp.common.models.Lk_group;
import com.vallator.ndp.common.models.database.BusinessEntityModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AdmEntityMapper implements ResultSetExtractor<List<BusinessEntityModel>> {
	 
	
	/**
	 * map list of sql resultset of business entity to list of BusinessEntityModel
	 * 
	 * @param rs
	 * @return businessEntityModelList
	 */
	@Override
	public List<BusinessEntityModel> extractData(ResultSet rs) throws SQLException, DataAccessException {
		try {

			// Keys entities by ENTITY_ID so that repeated join rows fold into one model; HashMap
			// iteration has no order, hence the sort at the end.
			Map<Integer, BusinessEntityModel> tempMap = new HashMap<>();
			List<BusinessEntityModel> list = new ArrayList<BusinessEntityModel>();
			while (rs.next()) {
				// getInt returns 0 for SQL NULL, so rows with a null ENTITY_ID all fold into
				// entity 0.
				Integer entityid = rs.getInt("ENTITY_ID");
				if (tempMap.get(entityid) == null) {
					BusinessEntityModel entityModel = new BusinessEntityModel();
					entityModel.setEntityId(rs.getInt("ENTITY_ID"));
					entityModel.setEntityName(rs.getString("ENTITY_NAME"));
					entityModel.setIsLimited(rs.getBoolean("IS_LIMITED"));
					entityModel.setDailyQuota(rs.getInt("DAILY_QUOTA"));
					entityModel.setQuotaLimit(rs.getInt("QUOTA_LIMIT"));
					entityModel.setIsDeleted(rs.getBoolean("IS_DELETED"));
					entityModel.setDeletionDate(rs.getDate("DELETION_DATE"));
					entityModel.setCreatedBy(rs.getInt("CREATED_BY"));
					entityModel.setDeletedBy(rs.getInt("DELETED_BY"));
					entityModel.setDeliveryReport(rs.getBoolean("DELIVERY_REPORT"));
					entityModel.setAppProfileId(rs.getInt("APP_PROFILE_ID"));
					entityModel.setCreationDate(rs.getDate("CREATION_DATE"));
					entityModel.setIsInternal(rs.getBoolean("IS_INTERNAL"));
					entityModel.setAppProfileName(rs.getString("APP_PROFILE_NAME"));
					entityModel.setCreatorFName(rs.getString("CREATION_FNAME"));
					entityModel.setCreatorLName(rs.getString("CREATION_LNAME"));
					entityModel.setCreatorEntityId(rs.getInt("CREATION_ENTITY_ID"));
					entityModel.setDeletedByFName(rs.getString("DELEATION_FNAME"));
					entityModel.setDeletedByLName(rs.getString("DELEATION_LNAME"));
					entityModel.setUpdatedFName(rs.getString("UPDATE_FNAME"));
					entityModel.setUpdatedLName(rs.getString("UPDATE_LNAME"));
					entityModel.setUpdatedDate(rs.getDate("UPDATE_DATE"));
					entityModel.setActive(rs.getBoolean("IS_ACTIVE"));
					entityModel.setRemainingDailyQuota(rs.getInt("REMAINING_DAILY_QUOTA"));
					entityModel.setCanAddFakeSenders(rs.getBoolean("CAN_ADD_FAKE_SENDERS"));
					entityModel.setBalance(rs.getInt("BALANCE"));
					entityModel.setSmsScript(rs.getString("DEFAULT_SMS_SCRIPT"));
					entityModel.setMaxThroughput(rs.getInt("MAX_THROUGHPUT"));
					entityModel.setTimeWindowStart(rs.getTimestamp("TIME_WINDOW_START"));
					entityModel.setTimeWindowEnd(rs.getTimestamp("TIME_WINDOW_END"));
					
					// A positive ID means the row carries a fake sender; 0, which is also what a
					// NULL reads as, means it has none.
					if (rs.getInt("ID") > 0) {
						FakerSenderModel fakerSenderModel = new FakerSenderModel();
						fakerSenderModel.setId(rs.getInt("ID"));
						fakerSenderModel.setFakeSenderName(rs.getString("SENDER_NAME"));
						fakerSenderModel.setIsDefault(rs.getBoolean("IS_DEFAULT"));
						entityModel.addFakeSendrName(fakerSenderModel);
					}
					// The same positive-id test decides whether the row carries a group.
					if (rs.getInt("GROUP_ID") > 0) {
						Lk_group lk_group = new Lk_group(rs.getString("GROUP_NAME"), rs.getInt("GROUP_ID"));
						entityModel.addGroup(lk_group);
					}
					tempMap.put(entityid, entityModel);
				} else {
					Integer FakerSenderid = rs.getInt("ID");
					// The sender map is looked up by sender id, so a sender already added from an
					// earlier row is not added again.
					if (FakerSenderid > 0 && tempMap.get(entityid).getFakeSendrNameMap().get(FakerSenderid) == null) {
						FakerSenderModel fakerSenderModel = new FakerSenderModel();
						fakerSenderModel.setFakeSenderName(rs.getString("SENDER_NAME"));
						fakerSenderModel.setIsDefault(rs.getBoolean("IS_DEFAULT"));
						fakerSenderModel.setId(rs.getInt("ID"));
						tempMap.get(entityid).addFakeSendrName(fakerSenderModel);
					}
					// Groups are deduplicated the same way, by GROUP_ID lookup in the entity's
					// group map.
					if (rs.getInt("GROUP_ID") > 0
							&& tempMap.get(entityid).getGroups().get(rs.getInt("GROUP_ID")) == null) {
						Lk_group lk_group = new Lk_group(rs.getString("GROUP_NAME"), rs.getInt("GROUP_ID"));
						tempMap.get(entityid).addGroup(lk_group);
					}

				}

			}
			list.addAll(tempMap.values());
			// Requires BusinessEntityModel to be Comparable; the order is whatever its compareTo
			// defines.
			Collections.sort(list);
			return list;
		} catch (Exception ex) {
			// Any error, including a null pointer or a cast failure, becomes a new SQLException,
			// and the underlying exception is not attached.
			throw new SQLException();
		}
	}

	
}

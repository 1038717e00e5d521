/*
 * Builds one AdmCampaignsModel per CAMPAIGN_ID from rows that carry both campaign and file
 * columns, and attaches the file data to its campaign. The first row for a campaign fills the
 * campaign fields. Every row, including that first one, adds an AdmFileModel only when its
 * FILE_STATUS is 1. The output follows HashMap iteration order, not query order. All working state
 * is in local variables, so the singleton bean can be reused across calls.
 */
package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.AdmFileModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class CampaignModelMapper implements ResultSetExtractor<List<AdmCampaignsModel>>{

    @Override
    public List<AdmCampaignsModel> extractData(ResultSet rs) throws SQLException, DataAccessException {
        Map<Integer, AdmCampaignsModel> map = new HashMap<Integer, AdmCampaignsModel>();

        while (rs.next()) {

            // getInt returns 0 for a NULL CAMPAIGN_ID, so such rows would merge under campaign 0.
            int id = rs.getInt("CAMPAIGN_ID");
            AdmCampaignsModel campaign = map.get(id);

            if (campaign == null) {
                campaign = new AdmCampaignsModel();
                campaign.setCampaignId(id);
                campaign.setCampaignType(rs.getInt("CAMPAIGN_TYPE"));
                campaign.setChannel(rs.getInt("CHANNEL"));
                campaign.setStatus(rs.getInt("STATUS"));
                // Most text columns are read with getNString as national-character strings;
                // LANGUAGE alone uses getString.
                campaign.setName(rs.getNString("NAME"));
                campaign.setStartDate(rs.getTimestamp("START_DATE"));
                campaign.setEndDate(rs.getTimestamp("END_DATE"));
                campaign.setPriority(rs.getInt("PRIORITY"));
                campaign.setNotificationText(rs.getNString("NOTIFICATION_TEXT"));
                campaign.setIpAddress(rs.getNString("IP_ADDRESS"));
                campaign.setIsInternal(rs.getBoolean("IS_INTERNAL"));
                campaign.setIsDeleted(rs.getBoolean("IS_DELETED"));
                campaign.setCreationTime(rs.getTimestamp("CREATION_TIME"));
                campaign.setDeletionTime(rs.getTimestamp("DELETION_TIME"));
                campaign.setCreatedBy(rs.getInt("CREATED_BY"));
                campaign.setDeletedBy(rs.getInt("DELETED_BY"));
                campaign.setPaceType(rs.getNString("PACE_TYPE"));
                campaign.setSenderName(rs.getNString("SENDER_NAME"));
                campaign.setEntityId(rs.getInt("ENTITY_ID"));
                campaign.setPaceRate(rs.getInt("PACE_RATE"));
                campaign.setStatusMessage(rs.getNString("STATUS_MESSAGE"));
                campaign.setLanguage(rs.getString("LANGUAGE"));
                campaign.setGroupId(rs.getInt("GROUP_ID"));
                campaign.setHandlersCount(rs.getInt("HANDLERS_COUNT"));
                campaign.setIsCritical(rs.getBoolean("IS_CRITICAL"));
                campaign.setDeliveryReport(rs.getBoolean("DELIVERY_REPORT"));
                campaign.setSendStartTime(rs.getTimestamp("SEND_START_TIME"));
                campaign.setSendEndTime(rs.getTimestamp("SEND_END_TIME"));

                map.put(id, campaign);
            }
            // The list is created on first need, so a campaign with no qualifying file still
            // returns an empty list rather than null.
            ArrayList<AdmFileModel> admFileList = campaign.getAdmFiles();
            if (admFileList == null) {
                admFileList = new ArrayList<>();
                campaign.setAdmFiles(admFileList);
            }
            // Example: rows (C1, F10, status 1), (C1, F11, status 2), (C2, NULL) give C1 with
            // [F10] and C2 with an empty list; a NULL status reads as 0 and is skipped.
            if (rs.getInt("FILE_STATUS") == 1) {
                // No duplicate check is made here, so a status-1 file that appears on several rows
                // is added once per row.
                AdmFileModel file = new AdmFileModel();
                file.setFileId(rs.getInt("FILE_ID"));
                // CAMPAIGN_ID and GROUP_ID come from the current row, not from the campaign
                // object, so each file keeps its own row's values.
                file.setCampaignId(rs.getInt("CAMPAIGN_ID"));
                file.setGroupId(rs.getInt("GROUP_ID"));
                // FILE_PATH is read with getNString, like the campaign's text columns.
                file.setFilePath(rs.getNString("FILE_PATH"));
                file.setFileStatus(rs.getInt("FILE_STATUS"));
                file.setFileType(rs.getInt("FILE_TYPE"));
                file.setReceivedDate(rs.getTimestamp("RECIEVED_DATE"));
                file.setStatusDate(rs.getTimestamp("STATUS_DATE"));

                admFileList.add(file);
            }

        }

        // The map values are copied into a new list; the models inside are the same objects that
        // were built above.
        return new ArrayList<AdmCampaignsModel>(map.values());
    }

}

package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.models.database.GroupsModel;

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
public class GroupMapper implements ResultSetExtractor<List<GroupsModel>>{

    @Override
    public List<GroupsModel> extractData(ResultSet rs) throws SQLException, DataAccessException {
        
         // map list of sql resultset of groups to list of GroupsModel, one per group id holding all its files
       
        List<GroupsModel> list = new ArrayList<GroupsModel>();
        Map<Integer, GroupsModel> groups = new HashMap<>();
        while (rs.next()) {

            // A full model is built for every row. For an already-seen GROUP_ID it is thrown away
            // and the stored one is used.
            GroupsModel group = new GroupsModel();
            group.setGroupId(rs.getInt("GROUP_ID"));
            group.setGroupName(rs.getString("GROUP_NAME"));
            group.setGroupStatus(rs.getInt("STATUS"));
            group.setIsB2b(rs.getBoolean("IS_B2B"));
            group.setDialsCount(rs.getInt("DIALS_COUNT"));
            group.setCreatedDate(rs.getDate("CREATE_DATE"));
            group.setCreatedBy(rs.getInt("CREATED_BY"));
            group.setLastUpdateBy(rs.getInt("LAST_UPDATE_BY"));
            group.setOwnerEntity(rs.getInt("OWNER_ENTITY"));
            // putIfAbsent returns null only for a new id. This keeps the list in first-seen order,
            // unlike the map-based mappers.
            if (groups.putIfAbsent(group.getGroupId(), group) == null) {
                list.add(group);
            } else {
                group = groups.get(group.getGroupId());
            }

            ArrayList<AdmFileModel> admFileList = group.getAdmFiles();
            if (admFileList == null) {
                admFileList = new ArrayList<>();
                group.setAdmFiles(admFileList);
            }

            // Every row adds a file, with no status filter or de-duplication. A row with NULL file
            // columns adds a file with id 0 and a null path.
            AdmFileModel file = new AdmFileModel();
            file.setFileId(rs.getInt("FILE_ID"));
            file.setCampaignId(rs.getInt("CAMPAIGN_ID"));
            file.setGroupId(rs.getInt("GROUP_ID"));
            file.setFilePath(rs.getNString("FILE_PATH"));
            file.setFileStatus(rs.getInt("FILE_STATUS"));
            file.setFileType(rs.getInt("FILE_TYPE"));
            file.setReceivedDate(rs.getTimestamp("RECIEVED_DATE"));
            file.setStatusDate(rs.getTimestamp("STATUS_DATE"));
            admFileList.add(file);

        }
        return list;
    }

}

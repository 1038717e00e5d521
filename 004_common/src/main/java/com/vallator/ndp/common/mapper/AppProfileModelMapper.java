/*
 * Collapses a result set into one AdmAppProfileModel per APP_PROFILE_ID and fills each model from
 * the first row seen for that id. Later rows with the same id are read but add nothing, so any
 * columns that differ between them are ignored. The returned list comes from HashMap values and so
 * has no defined order. The bean is a singleton but keeps no state between calls, because the map
 * is local to each extraction.
 */
package com.vallator.ndp.common.mapper;

import com.vallator.ndp.common.models.database.AdmAppProfileModel;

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
public class AppProfileModelMapper implements ResultSetExtractor<List<AdmAppProfileModel>> {

    @Override
    public List<AdmAppProfileModel> extractData(ResultSet rs) throws SQLException, DataAccessException {
        Map<Integer, AdmAppProfileModel> map = new HashMap<>();
        
        while (rs.next()) {
            
            // getInt turns a NULL id into 0, so all such rows merge into a single profile with id
            // 0.
            int id = rs.getInt("APP_PROFILE_ID");
            AdmAppProfileModel appProfile = map.get(id);
            
            if(appProfile == null) {
                appProfile = new AdmAppProfileModel();
                appProfile.setAppProfileId(id);
                appProfile.setAppProfileName(rs.getString("APP_PROFILE_NAME"));
                appProfile.setDescription(rs.getString("DESCRIPTION"));
                appProfile.setMaximumDailyQuota(rs.getInt("MAXIMUM_DAILY_QUOTA"));
                appProfile.setNumberOfSessions(rs.getInt("NUMBER_OF_SESSIONS"));
                appProfile.setRequiresDeliveryReport(rs.getBoolean("REQUIRES_DELIVERY_REPORT"));
                appProfile.setCanAddFakeSenders(rs.getBoolean("CAN_ADD_FAKE_SENDERS"));
    
                appProfile.setTimeWindowStart(rs.getTimestamp("TIME_WINDOW_START"));
                appProfile.setTimeWindowEnd(rs.getTimestamp("TIME_WINDOW_END"));
                appProfile.setMaxThroughput(rs.getInt("MAX_THROUGHPUT"));
                
                appProfile.setCreatedBy(rs.getInt("CREATED_BY"));
                appProfile.setCreatedOn(rs.getTimestamp("CREATED_ON"));
                appProfile.setUpdatedBy(rs.getInt("UPDATED_BY"));
                appProfile.setUpdatedOn(rs.getTimestamp("UPDATED_ON"));
                
                map.put(id, appProfile);
            } 
        }
        
        // Example: rows with ids 3, 7 and 3 give two profiles, 3 and 7, in hash order rather than
        // query order.
        return new ArrayList<>(map.values());
    }

}

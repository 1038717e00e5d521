/*
 * Builds CSV-style report text from campaign rows, grouping consecutive rows by the entity id in
 * column 1. Each group becomes an entity line with the entity name, the constructor's from and to
 * dates and summed submitted, delivered and failed counts, then a campaigns header and one line
 * per campaign. A group closes only when the id changes, so each entity's rows must be adjacent.
 */
package com.vallator.ndp.common.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ReportResultSetExtractor implements ResultSetExtractor<String> {

    private final String fromDate;
    private final String toDate;

    public ReportResultSetExtractor(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
        StringBuilder reportStr = new StringBuilder();
        StringBuilder campaignsStr = new StringBuilder();
        String EntityHeaders = "\n\n Business Entity Name,Usage Start Date,Usage End Date,Total submitted messages count,Total delivered messages count,Total failed messages count\n";
        String CampaignsHeaders = "\n Campaigns \nCampaign Name,Campaign ID,Start Date/time,End Date/time,Time Window Start,Time Window End,Pacing Type,Fake sender,SMS script,Submitted messages count,Delivered messages count,Failed messages count \n";
        // Starts at -1 so a first row with a non-negative id opens a new entity; with no rows the
        // closing block is skipped and an empty string is returned.
        Integer entityId = -1;
        Integer totalSubmittedMessagesCount = 0;
        Integer totaldeliveredMessagesCount = 0;
        Integer totalFailedMessagesCount = 0;
        String entityName = "";
        int entityNumber = 0;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (rs.next()) {
            if (!(rs.getInt(1) == entityId)) {
                // The previous entity's block is flushed before entityName is overwritten below;
                // e.g. rows with ids 5, 5, 7 flush entity 5 with two campaign lines when the 7
                // arrives, then the totals reset.
                if (entityNumber > 0) {
                    reportStr.append(EntityHeaders).append(entityName).append(",").append(fromDate).append(",").append(toDate).append(",")
                    .append(totalSubmittedMessagesCount).append(",").append(totaldeliveredMessagesCount).append(",").append(totalFailedMessagesCount)
                    .append(CampaignsHeaders).append(campaignsStr);
                    campaignsStr = new StringBuilder();
                    totalFailedMessagesCount = totaldeliveredMessagesCount = totalSubmittedMessagesCount = 0;
                }
                entityNumber++;
            }
            entityId = rs.getInt(1);
            // Columns: 2 campaign name, 3 to 6 dates and window times, 7 pacing type, 8 fake
            // sender, 9 SMS script, 10 to 12 counts, 13 entity name, 14 campaign id.
            entityName = rs.getString(13);
            // Null timestamps print as the word null; the script is quoted, with inner double
            // quotes made single so it stays one field.
            campaignsStr.append(rs.getString(2)).append(",")
                    .append(rs.getInt(14)).append(",")
                    .append(rs.getTimestamp(3) == null ? "null" : formater.format(rs.getTimestamp(3))).append(",")
                    .append(rs.getTimestamp(4) == null ? "null" : formater.format(rs.getTimestamp(4))).append(",")
                    .append(rs.getTimestamp(5) == null ? "null" : formater.format(rs.getTimestamp(5))).append(",")
                    .append(rs.getTimestamp(6) == null ? "null" : formater.format(rs.getTimestamp(6))).append(",")
                    .append(rs.getString(7)).append(",")
                    .append(rs.getString(8)).append(",\"")
                    .append(rs.getString(9) == null ? "null" : rs.getString(9).replaceAll("\"", "'")).append("\",")
                    .append(rs.getInt(10)).append(",")
                    .append(rs.getInt(11)).append(",")
                    .append(rs.getInt(12))
                    .append("\n");
            // getInt gives 0 for a SQL NULL count, so such rows add nothing to the totals.
            totalSubmittedMessagesCount += rs.getInt(10);
            totaldeliveredMessagesCount += rs.getInt(11);
            totalFailedMessagesCount += rs.getInt(12);
        }
        // Emits the last entity, which the loop never flushes because no later id change occurs.
        if(entityId >= 0) {
            reportStr.append(EntityHeaders).append(entityName).append(",").append(fromDate).append(",").append(toDate).append(",")
                    .append(totalSubmittedMessagesCount).append(",").append(totaldeliveredMessagesCount).append(",").append(totalFailedMessagesCount)
                    .append(CampaignsHeaders).append(campaignsStr);
        }
        return reportStr.toString();
    }
}

/*
 * Turns a delimited report string into CSV files. Records are separated by "$$", and each splits
 * at "@@" into a comma-separated header and comma-separated detail lines, where ":::" inside a
 * detail stands for a literal comma. In combined mode, child records are grouped under their
 * parents by id and everything goes into one timestamped file. In multi-file mode, each record
 * becomes its own file. getInitDelay separately computes the seconds until a daily time of day
 * next occurs.
 */
package com.vallator.ndp.common.util;

import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.ChildReportModel;
import com.vallator.ndp.common.models.ParentReportModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ReportUtil {

    /**
     * The multi-file branch returns null even when files were written; the combined branch returns
     * the file, or null if writing failed.
     */
    public File saveReport(String reportString, Integer type, String path) {
        if (type.equals(Defines.EntityReportTypes.ENTITY_MULTI_FILE_PROCEDURE_PARAM)) {
            // multiple files
            ParentReportModel report = getMultiFilesRecord(reportString);
            saveMultiCSVfiles(report, path);
            return null;
        } else {
            // combined file
            HashMap<Integer, ParentReportModel> report = getCombinedRecord(reportString);
            return saveCSVfile(report, path);
        }
    }

    private HashMap<Integer, ParentReportModel> getCombinedRecord(String reportString) {
        // The dollar signs are escaped because split takes a regex, and a bare $ is an end anchor.
        String[] reportLines = reportString.split("\\$\\$");
        HashMap<Integer, ParentReportModel> report = new HashMap<>();
        ChildReportModel child;
        ParentReportModel parent;
        for (String line : reportLines) {
            String[] reportParams = line.split("@@");
            String reportHeader = reportParams[0];
            // Every record must contain "@@", or reading the second part is out of range.
            String reportDetails = reportParams[1];
            String[] headerDetails = reportHeader.split(",");
            String[] detailsLines = reportDetails.split(",");
            // The first header field selects parent or child; parents use the header form
            // TYPE,parentId and children use TYPE,parentId,childId.
            if (headerDetails[0].equalsIgnoreCase(DbDefines.ENTITY_REPORT_RESULT_TYPE.ENTITY_RECORD) || headerDetails[0].equalsIgnoreCase(DbDefines.ENTITY_REPORT_RESULT_TYPE.APP_PROFILE_RECORD)) {
                // this a parent report
                parent = new ParentReportModel();
                parent.setId(Integer.parseInt(headerDetails[1]));
                for (String detail : detailsLines) {
                    // Each comma-separated detail becomes one CSV row, so "a:::b,c" gives the rows
                    // "a,b" and "c".
                    parent.getReportDetails().add(detail.replace(":::", ","));
                }
                // A repeated parent id replaces the earlier parent and its children.
                report.put(parent.getId(), parent);
            } else {
                // this is a child report
                child = new ChildReportModel();
                child.setParentId(Integer.parseInt(headerDetails[1]));
                child.setId(Integer.parseInt(headerDetails[2]));
                for (String detail : detailsLines) {
                    child.getReportDetails().add(detail.replace(":::", ","));
                }
                // A child's parent must appear earlier in the string, because the lookup happens
                // as each record is read.
                report.get(child.getParentId()).getChildReports().add(child);
            }
        }
        return report;
    }

    private ParentReportModel getMultiFilesRecord(String reportString) {
        // Here the record type is ignored, and every record becomes a child of one container
        // parent that has no id.
        String[] reportLines = reportString.split("\\$\\$");
        ChildReportModel child;
        ParentReportModel parent = new ParentReportModel();
        for (String line : reportLines) {
            String[] reportParams = line.split("@@");
            String reportHeader = reportParams[0];
            String reportDetails = reportParams[1];
            String[] headerDetails = reportHeader.split(",");
            String[] detailsLines = reportDetails.split(",");
            child = new ChildReportModel();
            child.setParentId(Integer.parseInt(headerDetails[1]));
            child.setId(Integer.parseInt(headerDetails[2]));
            for (String detail : detailsLines) {
                child.getReportDetails().add(detail.replace(":::", ","));
            }
            parent.getChildReports().add(child);
        }
        return parent;
    }

    public File saveCSVfile(HashMap<Integer, ParentReportModel> report, String path) {
        try {
            // The path is used as a prefix, so the timestamp and ".csv" are appended directly; two
            // saves in the same second target the same name.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String today = formatter.format(Calendar.getInstance().getTime());
            path = path + today + ".csv";
            NDPLogger.debug("saving report: " + path);
            File file = new File(path);
            // PrintWriter creates or truncates the file; a missing directory throws, and the
            // method then returns null.
            PrintWriter writer = new PrintWriter(file);
            StringBuilder sb = new StringBuilder();
            // Parents come out in HashMap order, not input order; each block holds the parent
            // rows, a Campaigns heading, then each child's rows followed by a blank line.
            for (Map.Entry<Integer, ParentReportModel> entry : report.entrySet()) {
                ParentReportModel parent = entry.getValue();
                for (String line : parent.getReportDetails()) {
                    sb.append(line + "\n");
                }
                sb.append("\n");
                sb.append("Campaigns \n\n");
                for (ChildReportModel child : parent.getChildReports()) {
                    for (String line : child.getReportDetails()) {
                        sb.append(line + "\n");
                    }
                    sb.append("\n");
                }
                sb.append("\n\n\n");
            }
            writer.write(sb.toString());
            writer.close();
            NDPLogger.debug("finished saving report: " + path);
            return file;
        } catch (Exception e) {
            NDPLogger.error("Exception on saving report :" + path, e);
            return null;
        }
    }

    public long getInitDelay(String time) {
        // The result is the number of seconds from now until the given HH:mm or HH:mm:ss time next
        // occurs in the Africa/Cairo zone.
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Africa/Cairo"));
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
        // Parsing needs a full date-time, so a fixed date is prepended; only the hour, minute and
        // second are used.
        ZonedDateTime zonedDateTime = LocalDateTime.parse("2018-09-16T" + time).atZone(ZoneId.of("Africa/Cairo"));
        ZonedDateTime nextRun = now.withHour(zonedDateTime.getHour()).withMinute(zonedDateTime.getMinute())
                .withSecond(zonedDateTime.getSecond());
        // A time already passed today moves to tomorrow: at 10:00, "09:30" gives 84600 and "11:15"
        // gives 4500, while an exactly equal time gives 0.
        if (now.compareTo(nextRun) > 0)
            nextRun = nextRun.plusDays(1);

        Duration duration = Duration.between(now, nextRun);
        return duration.getSeconds();
    }

    public void saveMultiCSVfiles(ParentReportModel parent, String path) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String today = formatter.format(Calendar.getInstance().getTime());
            for (ChildReportModel child : parent.getChildReports()) {
                StringBuilder sb = new StringBuilder();
                // All files share one timestamp, and each is named path + childId + "_" +
                // timestamp + ".csv".
                PrintWriter writer = new PrintWriter(new File(path + child.getId() + "_" + today + ".csv"));
                NDPLogger.debug("saving report: " + path + child.getId() + "_" + today + ".csv");
                for (String line : child.getReportDetails()) {
                    sb.append(line + "\n");
                }
                writer.write(sb.toString());
                writer.close();
            }
            NDPLogger.debug("finished saving report: " + path);
        } catch (FileNotFoundException e) {
            NDPLogger.error("Exception on saving report :" + path, e);
        }
    }
}

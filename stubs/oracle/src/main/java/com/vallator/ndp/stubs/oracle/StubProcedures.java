/*
 * Stands in for the PL/SQL stored procedures and functions of the NDP Oracle schema. Each does its work on the
 * tables; the AQ queues are rows of SB_QUEUE (oracle-stub/queues.sql). The procedures that the programs call through
 * JDBC CallableStatements are listed in PROCEDURES with their parameters as Oracle's dictionary describes them and
 * are run by OracleStubDriver; the public static methods are registered as H2 aliases (oracle-stub/procedures.sql).
 */
package com.vallator.ndp.stubs.oracle;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public final class StubProcedures {

    /** H_SMS.STATUS values the statistics count: sent (4) and delivered (5); failed is any other above 5 but 9 (deleted). */
    private static final String SENT = "STATUS IN (4, 5)", DELIVERED = "STATUS = 5", FAILED = "STATUS > 5 AND STATUS <> 9";
    /** Campaign statuses whose dials and queue are cleaned: finished, deleted, all failed. */
    private static final String FINISHED = "SELECT CAMPAIGN_ID FROM ADM_CAMPAIGNS WHERE STATUS IN (5, 9, 13)";
    private static final int DIALS_BATCH = 1000;
    private static final Pattern MSG_ID = Pattern.compile("\"msgId\"\\s*:\\s*\"([^\"]*)\"");

    interface Body {
        void run(Connection c, Object[] p) throws Exception;
    }

    /** A procedure: parameter names, IN/OUT modes, SQL types and type names in declaration order. */
    static final class Procedure {
        final String name;
        final String[] names, typeNames;
        final boolean[] out;
        final int[] types;
        final Body body;

        Procedure(String name, Body body, String... params) {
            this.name = name;
            this.body = body;
            int n = params.length;
            names = new String[n];
            typeNames = new String[n];
            out = new boolean[n];
            types = new int[n];
            for (int i = 0; i < n; i++) {
                String[] p = params[i].split(" ", 3);
                names[i] = p[0];
                out[i] = p[1].equals("OUT");
                typeNames[i] = p[2];
                types[i] = p[2].equals("NUMBER") ? Types.NUMERIC : p[2].equals("VARCHAR2") ? Types.VARCHAR
                        : p[2].equals("CLOB") ? Types.CLOB : p[2].equals("REF CURSOR") ? Types.OTHER
                        : p[2].endsWith("ARRAY") ? Types.ARRAY : Types.STRUCT;
            }
        }

        /** Runs the body in one transaction; a failure comes back in P_STATUS/P_STATUS_MESSAGE where they exist. */
        void run(Connection c, Object[] p) throws SQLException {
            boolean auto = c.getAutoCommit();
            c.setAutoCommit(false);
            try {
                body.run(c, p);
                if (auto) c.commit();
            } catch (Exception e) {
                if (auto) c.rollback();
                int status = Arrays.asList(names).indexOf("P_STATUS");
                if (status < 0) throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString(), e);
                p[status] = -1;
                if (status + 1 < names.length) p[status + 1] = e.toString();
            } finally {
                c.setAutoCommit(auto);
            }
        }
    }

    static final Map<String, Procedure> PROCEDURES = new LinkedHashMap<>();

    static {
        def(new Procedure("CACHE_MSISDNS_SNAP", StubProcedures::cacheMsisdnsSnap, "P_CAMPAIGN_ID IN NUMBER", "P_GROUP_ID IN NUMBER"));
        def(new Procedure("CREATE_SMS_QUEUE", StubProcedures::createSmsQueue, "QUEUE_NAME IN VARCHAR2"));
        def(new Procedure("ENQUEUE_SMS", StubProcedures::enqueueSms,
                "JSON_SMS IN SMS_OBJ", "MSGID IN SMS_OBJ", "MSISDN IN SMS_OBJ", "QUEUE_NAME IN VARCHAR2"));
        def(new Procedure("P_ENQUEUE", StubProcedures::pEnqueue, "STRINGARRAYIN IN STRING_ARRAY", "QUEUENAME IN VARCHAR2"));
        def(new Procedure("GET_OTF_CAMPAIGN_DIALS", StubProcedures::getOtfCampaignDials,
                "P_CAMPAIGN_ID IN NUMBER", "P_LAST_DIGIT IN VARCHAR2", "P_DIALS OUT REF CURSOR"));
        def(new Procedure("DISTRIBUTE_CAMPAIGN", StubProcedures::distributeCampaign, "P_CAMPAIGN_ID IN NUMBER", "P_STATUS OUT NUMBER"));
        def(new Procedure("DROP_OTF_PARTITION", StubProcedures::dropOtfPartition,
                "P_CAMPAIGN_ID IN NUMBER", "P_STATUS OUT NUMBER", "P_STATUS_MESSAGE OUT VARCHAR2"));
        def(new Procedure("CLEAN_FINISHED_CAMPAIGNS", StubProcedures::cleanFinishedCampaigns,
                "P_STATUS OUT NUMBER", "P_STATUS_MESSAGE OUT VARCHAR2"));
        def(new Procedure("GET_ENTITIES_REPORT", StubProcedures::getEntitiesReport, "REPORT_TYPE IN NUMBER", "REPORT_STRING OUT CLOB"));
        def(new Procedure("GET_APP_PROFILES_REPORT", StubProcedures::getAppProfilesReport, "REPORT_STRING OUT CLOB"));
    }

    private StubProcedures() {
    }

    private static void def(Procedure p) {
        PROCEDURES.put(p.name, p);
    }

    static Procedure get(Object name) {
        return name == null ? null : PROCEDURES.get(name.toString().toUpperCase());
    }

    // ---- procedures called through CallableStatements

    /** Copies a group's dials into the campaign's dial list (Oracle: into its partition PART_<campaignId>). */
    static void cacheMsisdnsSnap(Connection c, Object[] p) throws SQLException {
        update(c, "INSERT INTO B2B_OTF_DIAL_INFO (CAMPAIGN_ID, MSISDN, PARAMETERS, MSISDN_LAST_DIG) "
                + "SELECT ?, MSISDN, PARAMETERS, MSISDN_LAST_DIG FROM GROUP_MSISDN WHERE GROUP_ID = ?", num(p[0]), num(p[1]));
    }

    /** Creates the queue Q_<campaignId>; the caller passes the campaign id. */
    static void createSmsQueue(Connection c, Object[] p) throws SQLException {
        String queue = "Q_" + str(p[0]);
        update(c, "INSERT INTO SB_QUEUES (QUEUE_NAME) SELECT ? FROM DUAL WHERE NOT EXISTS "
                + "(SELECT 1 FROM SB_QUEUES WHERE QUEUE_NAME = ?)", queue, queue);
    }

    /** Enqueues one SMS (JSON payload) with its message id; the MSISDN travels inside the JSON. */
    static void enqueueSms(Connection c, Object[] p) throws SQLException {
        enqueue(c, str(p[3]), str(p[1]), str(p[0]));
    }

    /** Enqueues a batch of SMS JSON strings. */
    static void pEnqueue(Connection c, Object[] p) throws SQLException {
        for (Object sms : list(p[0])) {
            String json = str(sms);
            Matcher m = MSG_ID.matcher(json);
            enqueue(c, str(p[1]), m.find() ? m.group(1) : null, json);
        }
    }

    /** Hands out (and removes) a batch of the campaign's due dials whose MSISDN ends with the given digit. */
    static void getOtfCampaignDials(Connection c, Object[] p) throws SQLException {
        SimpleResultSet dials = new SimpleResultSet();
        dials.addColumn("CAMPAIGN_ID", Types.NUMERIC, 10, 0);
        dials.addColumn("MSISDN", Types.VARCHAR, 20, 0);
        dials.addColumn("PARAMETERS", Types.VARCHAR, 4000, 0);
        dials.addColumn("PROCESS_ID", Types.NUMERIC, 38, 0);
        List<Object> rowIds = new ArrayList<>();
        try (PreparedStatement ps = c.prepareStatement("SELECT _ROWID_, CAMPAIGN_ID, MSISDN, PARAMETERS, PROCESS_ID "
                + "FROM B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = ? AND MSISDN_LAST_DIG = ? "
                + "AND (START_FROM IS NULL OR START_FROM <= SYSDATE) ORDER BY _ROWID_ FETCH FIRST " + DIALS_BATCH
                + " ROWS ONLY FOR UPDATE")) {
            ps.setLong(1, num(p[0]));
            ps.setLong(2, num(p[1]));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rowIds.add(rs.getObject(1));
                    dials.addRow(rs.getBigDecimal(2), rs.getString(3), rs.getString(4), rs.getBigDecimal(5));
                }
            }
        }
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM B2B_OTF_DIAL_INFO WHERE _ROWID_ = ?")) {
            for (Object rowId : rowIds) {
                ps.setObject(1, rowId);
                ps.addBatch();
            }
            if (!rowIds.isEmpty()) ps.executeBatch();
        }
        p[2] = dials;
    }

    /** Spreads the pending dials of a DISTRIBUTE-paced campaign evenly over the rest of its date window (START_FROM). */
    static void distributeCampaign(Connection c, Object[] p) throws SQLException {
        long campaign = num(p[0]);
        Timestamp from = null, to = null;
        try (PreparedStatement ps = c.prepareStatement("SELECT C.START_DATE, C.END_DATE FROM ADM_CAMPAIGNS C "
                + "JOIN LK_CAMPAIGN_PACE_TYPE P ON P.PT_ID = C.PACE_TYPE WHERE C.CAMPAIGN_ID = ? AND P.PT_LABEL = 'DISTRIBUTE'")) {
            ps.setLong(1, campaign);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    from = rs.getTimestamp(1);
                    to = rs.getTimestamp(2);
                }
            }
        }
        long start = Math.max(System.currentTimeMillis(), from == null ? 0 : from.getTime());
        if (to != null && to.getTime() > start) {
            List<Object> rowIds = new ArrayList<>();
            try (PreparedStatement ps = c.prepareStatement("SELECT _ROWID_ FROM B2B_OTF_DIAL_INFO "
                    + "WHERE CAMPAIGN_ID = ? AND START_FROM IS NULL ORDER BY _ROWID_")) {
                ps.setLong(1, campaign);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) rowIds.add(rs.getObject(1));
                }
            }
            double step = (double) (to.getTime() - start) / Math.max(rowIds.size(), 1);
            try (PreparedStatement ps = c.prepareStatement("UPDATE B2B_OTF_DIAL_INFO SET START_FROM = ? WHERE _ROWID_ = ?")) {
                for (int i = 0; i < rowIds.size(); i++) {
                    ps.setTimestamp(1, new Timestamp(start + (long) (i * step)));
                    ps.setObject(2, rowIds.get(i));
                    ps.addBatch();
                }
                if (!rowIds.isEmpty()) ps.executeBatch();
            }
        }
        p[1] = 0;
    }

    /** Drops the campaign's dial list (Oracle: partition PART_<campaignId>). */
    static void dropOtfPartition(Connection c, Object[] p) throws SQLException {
        int dials = update(c, "DELETE FROM B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = ?", num(p[0]));
        p[1] = 0;
        p[2] = "PARTITION PART_" + num(p[0]) + " DROPPED (" + dials + " DIALS)";
    }

    /** Drops the dial lists and queues of finished, deleted and failed campaigns. */
    static void cleanFinishedCampaigns(Connection c, Object[] p) throws SQLException {
        update(c, "DELETE FROM B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID IN (" + FINISHED + ")");
        String queues = "SELECT 'Q_' || CAMPAIGN_ID FROM (" + FINISHED + ")";
        update(c, "DELETE FROM SB_QUEUE WHERE QUEUE_NAME IN (" + queues + ")");
        int dropped = update(c, "DELETE FROM SB_QUEUES WHERE QUEUE_NAME IN (" + queues + ")");
        p[0] = 0;
        p[1] = "DROPPED " + dropped + " QUEUES OF FINISHED CAMPAIGNS";
    }

    /** Entity report: type 1 one record per entity and per campaign, type 2 one full record (file) per entity. */
    static void getEntitiesReport(Connection c, Object[] p) throws SQLException {
        p[1] = clob(report(c, "E.ENTITY_ID", "E.ENTITY_NAME", "E", "Entity", num(p[0]) == 2));
    }

    /** App-profile report: one record per app profile and per campaign of its entities. */
    static void getAppProfilesReport(Connection c, Object[] p) throws SQLException {
        p[0] = clob(report(c, "A.APP_PROFILE_ID", "A.APP_PROFILE_NAME", "A", "App Profile", false));
    }

    /**
     * Report text as ReportUtil reads it: records split by $$, each HEADER@@DETAILS; DETAILS are lines split by ","
     * whose fields are split by ":::". Built from H_CAMPAIGN_STATISTICS.
     */
    private static String report(Connection c, String idCol, String nameCol, String tag, String label, boolean multi)
            throws SQLException {
        String head = "Campaign ID:::Campaign:::Status:::Start Date:::End Date:::Total:::Sent:::Delivered:::Failed";
        Map<Long, List<String>> campaigns = new LinkedHashMap<>();
        Map<Long, String> names = new LinkedHashMap<>();
        Map<Long, long[]> sums = new LinkedHashMap<>();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try (PreparedStatement ps = c.prepareStatement("SELECT " + idCol + ", " + nameCol + ", C.CAMPAIGN_ID, C.NAME, "
                + "S.LABEL, C.START_DATE, C.END_DATE, NVL(H.TOTAL_COUNT, 0), NVL(H.SENT, 0), NVL(H.DELIVERED, 0), "
                + "NVL(H.FAILED, 0) FROM ADM_CAMPAIGNS C JOIN ADM_B2B_ENTITY E ON E.ENTITY_ID = C.ENTITY_ID "
                + "JOIN ADM_APP_PROFILE A ON A.APP_PROFILE_ID = E.APP_PROFILE_ID "
                + "LEFT JOIN LK_CAMPAIGN_STATUS S ON S.ID = C.STATUS "
                + "LEFT JOIN H_CAMPAIGN_STATISTICS H ON H.CAMPAIGN_ID = C.CAMPAIGN_ID "
                + "WHERE C.IS_DELETED = 0 ORDER BY 1, C.CAMPAIGN_ID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                long id = rs.getLong(1);
                names.put(id, rs.getString(2));
                long[] sum = sums.computeIfAbsent(id, k -> new long[5]);
                sum[0]++;
                for (int i = 1; i < 5; i++) sum[i] += rs.getLong(7 + i);
                campaigns.computeIfAbsent(id, k -> new ArrayList<>()).add(fields(rs.getLong(3), rs.getString(4),
                        rs.getString(5), rs.getTimestamp(6) == null ? "" : date.format(rs.getTimestamp(6)),
                        rs.getTimestamp(7) == null ? "" : date.format(rs.getTimestamp(7)),
                        rs.getLong(8), rs.getLong(9), rs.getLong(10), rs.getLong(11)));
            }
        }
        List<String> records = new ArrayList<>();
        for (Map.Entry<Long, List<String>> group : campaigns.entrySet()) {
            long id = group.getKey();
            long[] s = sums.get(id);
            String parent = fields(label + " ID", label, "Campaigns", "Total", "Sent", "Delivered", "Failed") + ","
                    + fields(id, names.get(id), s[0], s[1], s[2], s[3], s[4]);
            if (multi) {
                records.add("F," + id + "," + id + "@@" + parent + "," + head + "," + String.join(",", group.getValue()));
                continue;
            }
            records.add(tag + "," + id + "@@" + parent);
            for (String campaign : group.getValue()) {
                records.add("C," + id + "," + campaign.substring(0, campaign.indexOf(':')) + "@@" + head + "," + campaign);
            }
        }
        return String.join("$$", records);
    }

    private static String fields(Object... values) {
        StringBuilder line = new StringBuilder();
        for (Object v : values) {
            if (line.length() > 0) line.append(":::");
            line.append(String.valueOf(v == null ? "" : v).replace(",", " ").replace("$$", "$").replace("@@", "@")
                    .replace(":::", " "));
        }
        return line.toString();
    }

    // ---- functions and procedures called from SQL (H2 aliases)

    /** Number of messages waiting in a queue; 0 = empty. */
    public static long campaignQueueIsNotEmpty(Connection c, String queue) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM SB_QUEUE WHERE QUEUE_NAME = ?")) {
            ps.setString(1, queue);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /** Brings H_CAMPAIGN_STATISTICS (one row per campaign) up to date from H_SMS. */
    public static void updateCampaignStatistics(Connection c) throws SQLException {
        update(c, "INSERT INTO H_CAMPAIGN_STATISTICS (ID, CAMPAIGN_ID, TOTAL_COUNT) SELECT CAMPAIGNS_STAT_SEQ.NEXTVAL, "
                + "X.CAMPAIGN_ID, X.TOTAL FROM (SELECT CAMPAIGN_ID, COUNT(*) TOTAL FROM H_SMS H WHERE CAMPAIGN_ID IS NOT NULL "
                + "AND NOT EXISTS (SELECT 1 FROM H_CAMPAIGN_STATISTICS S WHERE S.CAMPAIGN_ID = H.CAMPAIGN_ID) "
                + "GROUP BY CAMPAIGN_ID) X");
        String sms = "FROM H_SMS H WHERE H.CAMPAIGN_ID = S.CAMPAIGN_ID AND H.";
        update(c, "UPDATE H_CAMPAIGN_STATISTICS S SET SENT = (SELECT COUNT(*) " + sms + SENT + "), "
                + "DELIVERED = (SELECT COUNT(*) " + sms + DELIVERED + "), FAILED = (SELECT COUNT(*) " + sms + FAILED + "), "
                + "START_TIME = (SELECT MIN(H.ENTRY_DATE) FROM H_SMS H WHERE H.CAMPAIGN_ID = S.CAMPAIGN_ID), "
                + "END_TIME = (SELECT MAX(H.HISTORY_DATE) " + sms + SENT + "), "
                + "LAST_SENDING_RATE = (SELECT COUNT(*) " + sms + SENT + " AND H.HISTORY_DATE > SYSTIMESTAMP - INTERVAL '1' MINUTE) / 60 "
                + "WHERE EXISTS (SELECT 1 FROM H_SMS H WHERE H.CAMPAIGN_ID = S.CAMPAIGN_ID)");
        update(c, "UPDATE H_CAMPAIGN_STATISTICS SET RATE = SENT / GREATEST(DATEDIFF('SECOND', START_TIME, END_TIME), 1) "
                + "WHERE END_TIME IS NOT NULL");
    }

    /** Rewrites today's rows of H_DAILY_CAMPAIGN_STATISTICS from the SMS entered today. */
    public static void updateDailyCampaignStatistics(Connection c) throws SQLException {
        update(c, "DELETE FROM H_DAILY_CAMPAIGN_STATISTICS WHERE STATS_DATE = TRUNC(SYSDATE)");
        update(c, "INSERT INTO H_DAILY_CAMPAIGN_STATISTICS (CAMPAIGN_ID, SENT, DELIVERED, FAILED, RATE, LAST_SENDING_RATE, "
                + "TOTAL_COUNT, START_TIME, END_TIME, STATS_DATE) SELECT H.CAMPAIGN_ID, "
                + "SUM(CASE WHEN H." + SENT + " THEN 1 ELSE 0 END), SUM(CASE WHEN H." + DELIVERED + " THEN 1 ELSE 0 END), "
                + "SUM(CASE WHEN H." + FAILED + " THEN 1 ELSE 0 END), MAX(S.RATE), MAX(S.LAST_SENDING_RATE), "
                + "MAX(S.TOTAL_COUNT), MIN(H.ENTRY_DATE), MAX(H.HISTORY_DATE), TRUNC(SYSDATE) FROM H_SMS H "
                + "LEFT JOIN H_CAMPAIGN_STATISTICS S ON S.CAMPAIGN_ID = H.CAMPAIGN_ID "
                + "WHERE H.ENTRY_DATE >= TRUNC(SYSDATE) AND H.CAMPAIGN_ID IS NOT NULL GROUP BY H.CAMPAIGN_ID");
    }

    // ---- helpers

    private static void enqueue(Connection c, String queue, String msgId, String payload) throws SQLException {
        update(c, "INSERT INTO SB_QUEUE (ID, QUEUE_NAME, MSG_ID, PAYLOAD, ENQ_TIME) "
                + "VALUES (SB_QUEUE_SEQ.NEXTVAL, ?, ?, ?, SYSTIMESTAMP)", queue, msgId, payload);
    }

    private static int update(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            return ps.executeUpdate();
        }
    }

    private static long num(Object v) throws SQLException {
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(str(v).trim());
    }

    /** A value as text: an Oracle object (STRUCT) gives its first attribute, a CLOB its content. */
    private static String str(Object v) throws SQLException {
        if (v instanceof Struct) return str(((Struct) v).getAttributes()[0]);
        if (v instanceof Clob) return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
        return v == null ? null : v.toString();
    }

    private static List<Object> list(Object v) throws SQLException {
        if (v instanceof java.sql.Array) v = ((java.sql.Array) v).getArray();
        if (v instanceof Collection) return new ArrayList<>((Collection<?>) v);
        return v == null ? new ArrayList<>() : Arrays.asList((Object[]) v);
    }

    /** A read-only java.sql.Clob holding the text (what Oracle hands back for a CLOB OUT parameter). */
    static Clob clob(String text) {
        // Unlike an Oracle CLOB, this value supports only length, getSubString, getCharacterStream
        // and free. getAsciiStream, position, the setters and truncate throw SQLException, and
        // free leaves the value readable where java.sql.Clob requires later calls to fail.
        return (Clob) Proxy.newProxyInstance(Clob.class.getClassLoader(), new Class<?>[]{Clob.class}, (proxy, m, a) -> {
            switch (m.getName()) {
                case "length":
                    return (long) text.length();
                case "getSubString":
                    // A position below 1 throws StringIndexOutOfBoundsException here, where
                    // java.sql.Clob specifies SQLException.
                    int from = (int) ((long) (Long) a[0] - 1);
                    return text.substring(from, Math.min(text.length(), from + (Integer) a[1]));
                case "getCharacterStream":
                    return (Reader) new StringReader(text);
                case "toString":
                    return text;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == a[0];
                case "free":
                    return null;
                default:
                    throw new SQLException(m.getName() + " is not supported on a CLOB OUT value");
            }
        });
    }
}

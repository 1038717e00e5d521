/*
 * Stands in for Oracle's JDBC driver in front of the NDP database stand-in (H2 in Oracle mode).
 * URLs jdbc:ndporacle:<rest> open jdbc:h2:<rest> in Oracle mode; a fresh database gets db/schema.sql,
 * oracle-stub/queues.sql, oracle-stub/procedures.sql and db/seed.sql on its first connection (in-memory ones live
 * until the JVM ends). The connection reports itself as "Oracle" and describes the stand-in procedures
 * (StubProcedures), so Spring's SimpleJdbcCall reads their parameters as it does from Oracle's dictionary;
 * prepareCall of such a procedure returns a CallableStatement that runs it and serves its OUT values
 * (numbers, text, a CLOB, a REF CURSOR as a ResultSet). Everything else is H2's.
 */
package com.vallator.ndp.stubs.oracle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;
import org.h2.tools.SimpleResultSet;

public class OracleStubDriver implements Driver {

    public static final String PREFIX = "jdbc:ndporacle:";
    static final String H2_SETTINGS = ";MODE=Oracle;NON_KEYWORDS=KEY,VALUE;DEFAULT_NULL_ORDERING=HIGH";
    static final String[] SCRIPTS = {"db/schema.sql", "oracle-stub/queues.sql", "oracle-stub/procedures.sql", "db/seed.sql"};
    private static final Pattern CALL = Pattern.compile("\\s*\\{?\\s*call\\s+(?:\\w+\\.)*(\\w+)\\s*(\\(.*\\))?\\s*}?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Driver H2 = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new OracleStubDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String rest = url.substring(PREFIX.length());
        Connection h2 = H2.connect("jdbc:h2:" + rest + H2_SETTINGS + (rest.startsWith("mem:") ? ";DB_CLOSE_DELAY=-1" : ""), info);
        createIfFresh(h2);
        return wrap(h2);
    }

    /** Runs the schema, queue, procedure and seed scripts on a database that has no NDP tables yet. */
    private static synchronized void createIfFresh(Connection h2) throws SQLException {
        try (Statement st = h2.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'ADM_SYSTEM_PROPERTIES'")) {
            rs.next();
            if (rs.getInt(1) > 0) return;
        }
        for (String script : SCRIPTS) {
            InputStream in = OracleStubDriver.class.getClassLoader().getResourceAsStream(script);
            if (in == null) throw new SQLException("classpath resource " + script + " not found");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                RunScript.execute(h2, reader);
            } catch (java.io.IOException e) {
                throw new SQLException(e);
            }
        }
    }

    private static Connection wrap(Connection h2) {
        return proxy(Connection.class, h2, (self, m, a) -> {
            switch (m.getName()) {
                case "prepareCall":
                    Matcher call = CALL.matcher((String) a[0]);
                    StubProcedures.Procedure p = call.matches() ? StubProcedures.get(call.group(1)) : null;
                    return p != null ? callableStatement(p, h2, (Connection) self) : invoke(h2, m, a);
                case "getMetaData":
                    return metaData(h2.getMetaData(), (Connection) self);
                case "createStruct":
                    return struct((String) a[0], (Object[]) a[1]);
                default:
                    return invoke(h2, m, a);
            }
        });
    }

    private static DatabaseMetaData metaData(DatabaseMetaData h2, Connection connection) {
        return proxy(DatabaseMetaData.class, h2, (self, m, a) -> {
            switch (m.getName()) {
                case "getDatabaseProductName":
                    return "Oracle";
                case "getConnection":
                    return connection;
                case "getProcedures":
                case "getProcedureColumns":
                    // Oracle treats the name as a LIKE pattern and applies the catalog and
                    // column-name pattern arguments. Here a known procedure is matched by its
                    // exact name, ignoring case, every one of its parameters is listed, and the
                    // schema argument is only echoed back.
                    StubProcedures.Procedure p = StubProcedures.get(a[2]);
                    if (p == null) return invoke(h2, m, a);
                    return m.getName().equals("getProcedures") ? procedureRow(p, a[1]) : columnRows(p, a[1]);
                default:
                    return invoke(h2, m, a);
            }
        });
    }

    /**
     * Only four of the nine columns JDBC defines for getProcedures are built, so PROCEDURE_TYPE is
     * column 4 here rather than 8, and REMARKS and SPECIFIC_NAME are absent; reading by column
     * name works, reading by position does not.
     */
    private static ResultSet procedureRow(StubProcedures.Procedure p, Object schema) {
        SimpleResultSet rs = new SimpleResultSet();
        for (String column : new String[]{"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME"}) {
            rs.addColumn(column, Types.VARCHAR, 128, 0);
        }
        rs.addColumn("PROCEDURE_TYPE", Types.SMALLINT, 5, 0);
        rs.addRow(null, schema, p.name, DatabaseMetaData.procedureNoResult);
        return rs;
    }

    /**
     * Likewise only eight of the twenty getProcedureColumns columns exist: PRECISION, LENGTH,
     * SCALE and the rest are absent, and NULLABLE is column 8 here instead of 12.
     */
    private static ResultSet columnRows(StubProcedures.Procedure p, Object schema) {
        SimpleResultSet rs = new SimpleResultSet();
        for (String column : new String[]{"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME"}) {
            rs.addColumn(column, Types.VARCHAR, 128, 0);
        }
        rs.addColumn("COLUMN_TYPE", Types.SMALLINT, 5, 0);
        rs.addColumn("DATA_TYPE", Types.INTEGER, 10, 0);
        rs.addColumn("TYPE_NAME", Types.VARCHAR, 128, 0);
        rs.addColumn("NULLABLE", Types.SMALLINT, 5, 0);
        for (int i = 0; i < p.names.length; i++) {
            rs.addRow(null, schema, p.name, p.names[i],
                    p.out[i] ? DatabaseMetaData.procedureColumnOut : DatabaseMetaData.procedureColumnIn,
                    p.types[i], p.typeNames[i], DatabaseMetaData.procedureNullable);
        }
        return rs;
    }

    /** Collects the IN values by position, runs the procedure on execute and serves the OUT values by position. */
    private static CallableStatement callableStatement(StubProcedures.Procedure p, Connection h2, Connection connection) {
        Object[] values = new Object[p.names.length];
        Object[] last = new Object[1];
        boolean[] closed = new boolean[1];
        // Unlike Oracle's CallableStatement, this one silently accepts registerOutParameter,
        // parameters given by name, addBatch and any other unlisted call and does nothing with
        // them. Calls made after close still work instead of throwing SQLException.
        return proxy(CallableStatement.class, null, (self, m, a) -> {
            String name = m.getName();
            switch (name) {
                case "execute":
                case "executeUpdate":
                    p.run(h2, values);
                    // execute always returns false, even when a REF CURSOR was produced; a get
                    // made before execute returns the IN value set at that index.
                    return name.equals("execute") ? (Object) false : (Object) 0;
                case "getUpdateCount":
                    return -1;
                case "getMoreResults":
                case "isWrapperFor":
                    return false;
                case "wasNull":
                    return last[0] == null;
                case "getConnection":
                    return connection;
                case "close":
                    closed[0] = true;
                    return null;
                case "isClosed":
                    return closed[0];
                case "clearParameters":
                    Arrays.fill(values, null);
                    return null;
                default:
            }
            boolean byIndex = a != null && a.length > 0 && a[0] instanceof Integer;
            if (byIndex && name.startsWith("set") && a.length > 1) {
                values[(Integer) a[0] - 1] = name.equals("setNull") ? null : a[1];
                return null;
            }
            if (byIndex && name.startsWith("get")) {
                last[0] = values[(Integer) a[0] - 1];
                return convert(last[0], m.getReturnType());
            }
            if (m.getReturnType() == void.class || !m.getReturnType().isPrimitive()) return null;
            return m.getReturnType() == boolean.class ? (Object) false : (Object) 0;
        });
    }

    private static Object convert(Object v, Class<?> type) {
        if (type == String.class) return v == null ? null : v.toString();
        if (type == BigDecimal.class) return v == null ? null : new BigDecimal(v.toString());
        if (type == int.class) return v == null ? 0 : ((Number) v).intValue();
        if (type == long.class) return v == null ? 0L : ((Number) v).longValue();
        return v;
    }

    /** An Oracle object value (what Connection.createStruct gives with ojdbc). */
    private static Struct struct(String typeName, Object[] attributes) {
        return proxy(Struct.class, null, (self, m, a) -> m.getName().equals("getSQLTypeName") ? typeName : attributes);
    }

    /** A proxy whose Object methods work on the proxy itself. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Object target, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(OracleStubDriver.class.getClassLoader(), new Class<?>[]{type}, (self, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals":
                        return self == a[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return type.getSimpleName() + "@OracleStub(" + target + ")";
                }
            }
            return handler.invoke(self, m, a);
        });
    }

    private static Object invoke(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger(OracleStubDriver.class.getPackage().getName());
    }
}

/*
 * Stands in for the NDP Oracle database server: an in-memory H2 database in Oracle mode, created from the schema,
 * seed, queue and procedure scripts, served over TCP on localhost (port 1521, or the first argument).
 * Programs connect with driver OracleStubDriver, URL jdbc:ndporacle:tcp://localhost:1521/ndp, user ndp, password ndp.
 */
package com.vallator.ndp.stubs.oracle;

import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.Server;

public final class OracleStubServer {

    public static final String USER = "ndp";
    public static final String PASSWORD = "ndp";

    private OracleStubServer() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("h2.bindAddress", "localhost");
        String port = args.length > 0 ? args[0] : "1521";
        Connection database = DriverManager.getConnection(OracleStubDriver.PREFIX + "mem:ndp", USER, PASSWORD);
        Server server = Server.createTcpServer("-tcpPort", port, "-key", "ndp", "mem:ndp").start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            try {
                database.close();
            } catch (Exception ignored) {
                // the JVM is ending
            }
        }));
        System.out.println("Oracle stand-in listening on localhost:" + server.getPort()
                + " (URL " + OracleStubDriver.PREFIX + "tcp://localhost:" + server.getPort() + "/ndp, user " + USER + ")");
    }
}

// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import java.util.Objects;

public class SmscServer {

    private final String id;
    private final String ip;
    private final Integer port;
    private final String systemType;

    public SmscServer(String id, String ip, Integer port, String systemType) {
        this.id = id;
        this.ip = ip;
        this.port = port;
        this.systemType = systemType;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public String getSystemType() {
        return systemType;
    }

    boolean sameAddress(SmscServer other) {
        return Objects.equals(ip, other.ip) && Objects.equals(port, other.port) && Objects.equals(systemType, other.systemType);
    }
}

/*
 * Describes one user request: who made it, the action and module, how long the response took, the
 * source IP, the request and response text, and the resulting status and message. Its toString
 * flattens all of these into one line.
 */
package com.vallator.ndp.common.models;

public class UserFootprintModel {
    private Integer userID;
    private String action;
    private String actionModule;
    /**
     * A primitive long, so it starts at 0 rather than null, unlike every other field here.
     */
    private long responseTime;
    private String srcIP;
    private String requestString;
    private String responseString;
    private Integer status;
    private String statusMsg;

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionModule() {
        return actionModule;
    }

    public void setActionModule(String actionModule) {
        this.actionModule = actionModule;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getSrcIP() {
        return srcIP;
    }

    public void setSrcIP(String srcIP) {
        this.srcIP = srcIP;
    }

    public String getRequestString() {
        return requestString;
    }

    public void setRequestString(String requestString) {
        this.requestString = requestString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    @Override
    public String toString() {
        // Concatenates name=value pairs in field order, separated by commas, and prints nulls as
        // the word null. A model with only userID 7 and responseTime 120 set begins userID=7,
        // action=null, actionModule=null, responseTime=120. Request and response strings appear in
        // full, however long.
        return "userID=" + userID +
                ", action=" + action +
                ", actionModule=" + actionModule +
                ", responseTime=" + responseTime +
                ", srcIP=" + srcIP +
                ", requestString=" + requestString +
                ", responseString=" + responseString +
                ", status=" + status +
                ", statusMsg=" + statusMsg;
    }
}

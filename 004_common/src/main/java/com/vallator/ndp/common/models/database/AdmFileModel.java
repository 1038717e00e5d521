/*
 * Holds one file row's values as a mutable bean: identifiers for the file, campaign and group, a
 * status code with its timestamp, stored and failure paths, a type code, and three free-form
 * strings. No method checks or converts anything. Each getter returns exactly what its setter last
 * stored, and every field starts null. Because Spring creates the bean with prototype scope, each
 * lookup from the context yields a new instance, so state set on one never reaches another.
 */
package com.vallator.ndp.common.models.database;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AdmFileModel {
    private Integer fileId;
    private Integer campaignId;
    private Integer groupId;
    private Integer fileStatus;
    /**
     * receivedDate and statusDate are java.sql.Timestamp values, which keep fractional seconds,
     * unlike the java.sql.Date fields in BusinessEntityModel and GroupsModel.
     */
    private Timestamp receivedDate;
    private Timestamp statusDate;
    private String filePath;
    private String failedPath;
    private Integer fileType;
    private String b64String;
    private String machineIdentifier;
    private String failedDialsFileString;

    public String getMachineIdentifier() {
        return machineIdentifier;
    }

    public void setMachineIdentifier(String machineIdentifier) {
        this.machineIdentifier = machineIdentifier;
    }

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(Integer fileStatus) {
        this.fileStatus = fileStatus;
    }

    public Timestamp getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Timestamp receivedDate) {
        this.receivedDate = receivedDate;
    }

    public Timestamp getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(Timestamp statusDate) {
        this.statusDate = statusDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getB64String() {
        return b64String;
    }

    public void setB64String(String b64String) {
        this.b64String = b64String;
    }

    public String getFailedPath() {
        return failedPath;
    }

    public void setFailedPath(String failedPath) {
        this.failedPath = failedPath;
    }

    public String getFailedDialsFileString() {
        return failedDialsFileString;
    }

    public void setFailedDialsFileString(String failedDialsFileString) {
        this.failedDialsFileString = failedDialsFileString;
    }

    @Override
    public String toString() {
        // Builds the text from eight fields only. failedPath, b64String, machineIdentifier and
        // failedDialsFileString are left out, so a new field appears here only if it is added by
        // hand. Null fields print as the word null, so a fresh instance shows fileId=null and the
        // same for every other entry.
        return "AdmFileModel{" +
                "fileId=" + fileId +
                ", campaignId=" + campaignId +
                ", groupId=" + groupId +
                ", fileStatus=" + fileStatus +
                ", receivedDate=" + receivedDate +
                ", statusDate=" + statusDate +
                ", filePath=" + filePath +
                ", fileType=" + fileType +
                '}';
    }
}

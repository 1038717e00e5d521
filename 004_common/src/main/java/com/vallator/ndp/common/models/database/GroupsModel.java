/*
 * Holds one group's record: id, name, a B2B flag, status, dial count, creation and update data,
 * owning entity, a type code, its list of AdmFileModel entries and its parameters in two forms.
 * The fields have package access, so classes in this package can read and write them directly
 * without the accessors. Each Spring lookup gets a new instance because of the prototype scope.
 */
package com.vallator.ndp.common.models.database;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class GroupsModel {
    Integer groupId;
    String groupName;

    Boolean isB2b;
    Integer groupStatus;
    /**
     * dialsCount is stored as given and is not recomputed from admFiles or any other field.
     */
    Integer dialsCount;
    Date createdDate;
    Integer createdBy;
    Integer lastUpdateBy;
    Integer ownerEntity;

    /**
     * parametersString and the parameters map are stored independently; setting one does not
     * update the other.
     */
    String parametersString;
    Integer fileType;




    /**
     * admFiles and parameters are not initialised, so their getters return null on a new instance
     * until a setter runs. A caller must set them before adding entries.
     */
    ArrayList<AdmFileModel> admFiles;
    HashMap<String,Boolean> parameters;


    public GroupsModel() {
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Boolean getIsB2b() {
        return isB2b;
    }

    public void setIsB2b(Boolean isB2b) {
        this.isB2b = isB2b;
    }

    public Integer getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(Integer groupStatus) {
        this.groupStatus = groupStatus;
    }

    public Integer getDialsCount() {
        return dialsCount;
    }

    public void setDialsCount(Integer dialsCount) {
        this.dialsCount = dialsCount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(Integer lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public Integer getOwnerEntity() {
        return ownerEntity;
    }

    public void setOwnerEntity(Integer ownerEntity) {
        this.ownerEntity = ownerEntity;
    }

    public ArrayList<AdmFileModel> getAdmFiles() {
        return admFiles;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setAdmFiles(ArrayList<AdmFileModel> admFiles) {
        this.admFiles = admFiles;
    }

    public String getParametersString() {
        return parametersString;
    }

    public void setParametersString(String parametersString) {
        this.parametersString = parametersString;
    }

    public HashMap<String, Boolean> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, Boolean> parameters) {
        this.parameters = parameters;
    }

    public Integer getFileType() {
       return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }
}

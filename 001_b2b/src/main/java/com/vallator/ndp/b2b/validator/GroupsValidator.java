/*
 * Validates group requests that pair a group with an uploaded member file, then hands storage and
 * dial queries to GroupsService. Create and update convert the request with B2bGroupMapper and
 * AdmFileMapper and require a group name, a file type and file content. Create also rejects a name
 * already found for the entity. Update and delete first load the group through getGroupById with
 * the caller's entity, user and access level, so a failed lookup stops the call; delete also
 * refuses groups used by running campaigns.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.dao.rowmapper.AdmFileMapper;
import com.vallator.ndp.b2b.dao.rowmapper.B2bGroupMapper;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.GroupsRequestModel;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.exceptions.NDPWarning;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.models.database.GroupMsisdnExportModel;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.vallator.ndp.common.models.database.GroupsModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.GroupsService;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class GroupsValidator extends NDPFacade {

    @Autowired
    GroupsService groupService;

    @Autowired
    ApplicationContext applicationContext;

    @Autowired
    B2bGroupMapper groupMapper;
    @Autowired
    AdmFileMapper admFileMapper;
    @Autowired
    AdmCampaignsService admCampaignsService;

    public GroupsValidator() {
	super("/groups");

    }

    @Override
    public GroupsModel get(Integer groupId, Integer entityId,
	    Integer userId, Integer accessLevel) throws NDPException {
	return groupService.getGroupById(groupId, entityId, userId, accessLevel);
    }

    public List<GroupsModel> getAll(Integer entityId, Integer userId, Integer accessLevel) throws NDPException, Exception {
	return groupService.getAllGroups(entityId, userId, accessLevel);
    }

    /**
     * The cheap field checks run before the name lookup. NDP exceptions, including the validation
     * ones thrown here, are rethrown unchanged, while any other exception from the mappers or
     * service is logged and wrapped as GENERAL_ERROR.
     */
    public int create(ApiRequest<GroupsRequestModel> groupsRequestModel, Integer entityId) throws NDPException {
	// The -1 is never returned: every path either returns the result of createGroup or throws.
	int id = -1;
	try {
	    NDPLogger.debug("Validating group Merge Started");

	    GroupsModel groupModel = groupMapper.requestToModel(groupsRequestModel);
	    if (groupModel.getGroupName() == null) {
		NDPLogger.debugError(" group name is mandatory ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.GROUP_NAME_NOT_SET);
	    }

	    AdmFileModel admFileModel = admFileMapper
		    .requestToModel(groupsRequestModel.getRequest().getFileRequestModel());
	    if (admFileModel.getFileType() == null) {
		NDPLogger.debugError(" file type is mandatory ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.FILE_TYPE_MANDATORY);
	    }

	    if (admFileModel.getB64String() == null) {
		NDPLogger.debugError(" file is mandatory ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.FILE_NOT_SET);
	    }

	    // The lookup is by name and entityId, and any non-null result counts as a clash and stops
	    // creation.
	    if (groupService.getGroupByGroupName(groupModel.getGroupName(), entityId) != null) {
		NDPLogger.debugError(" group name already exists ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.GROUP_ALREADY_EXISTS);
	    }

	    id = groupService.createGroup(groupModel, admFileModel,entityId);
	    NDPLogger.debug("Validating group Merge Ended");
	    return id;
	} catch (NDPValidationException ex) {
	    throw ex;
	} catch (NDPException ex) {
	    throw ex;
	} catch (Exception ex) {
	    NDPLogger.error(" groupMergeValidate ended with exception ex : " + ex.getMessage(), ex);
	    throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
	}
    }

    /**
     * Unlike create, this checks access through getGroupById before validating, and it does not
     * check for a duplicate name.
     */
    public int update(ApiRequest<GroupsRequestModel> groupsRequestModel, Integer entityId,
	    Integer userId, Integer accessLevel) throws NDPException {
	int id = -1;
	try {
	    NDPLogger.debug("Validating group Merge Started");
	    GroupsModel groupModel = groupMapper.requestToModel(groupsRequestModel);
	    // The result is discarded; the call serves only to throw when the lookup or the access
	    // check fails.
	    groupService.getGroupById(groupModel.getGroupId(), entityId, userId, accessLevel);
	    if (groupModel.getGroupName() == null) {
		NDPLogger.debugError(" group name is mandatory ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.GROUP_NAME_NOT_SET);
	    }

	    AdmFileModel admFileModel = admFileMapper
		    .requestToModel(groupsRequestModel.getRequest().getFileRequestModel());
	    if (admFileModel.getFileType() == null) {
		NDPLogger.debugError(" file type is mandatory ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.FILE_TYPE_MANDATORY);
	    }
	    // File content is mandatory on update too, so every update must carry a file along with
	    // the group fields.
	    if (admFileModel.getB64String() == null) {
		NDPLogger.debugError(" file is mandatory ");
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.FILE_NOT_SET);
	    }
	    id = groupService.updateGroup(groupModel, admFileModel);

	    NDPLogger.debug("Validating group Merge Ended");
	    return id;
	} catch (NDPValidationException ex) {
	    throw ex;
	} catch (NDPException ex) {
	    throw ex;
	} catch (Exception ex) {
	    NDPLogger.error(" groupMergeValidate ended with exception ex : " + ex.getMessage(), ex);
	    throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
	}
    }

    /**
     * Loads the group first so access is checked, and takes the id passed to deleteGroup from the
     * stored model.
     */
    public int delete(Integer groupId, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
	GroupsModel groupsModel = null;
	try {
	    groupsModel = groupService.getGroupById(groupId, entityId, userId, accessLevel);
	    /**
	     * get number of running campaigns by group id ,if there is any running campaign the group can't be
	     * deleted
	     */
	    if (admCampaignsService.getNumberOfRunningCampaignsByGroupId(groupId) > 0) {
		throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR,
			WarnningCodes.GROUP_RELATED_WITH_CAMPAIGN);
	    }
	} catch (NDPException e) {
	    // ACCESS_LEVEL_ERROR is rethrown as a fresh exception holding only that code, and any
	    // other caught NDPException is rethrown unchanged.
	    if (Objects.equals(e.getErrorCode(), ErrorCodes.ACCESS_LEVEL_ERROR))
		throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);
	    else
		throw e;
	}
	return groupService.deleteGroup(groupsModel.getGroupId());
    }

    public List<GroupMsisdnExportModel> getAllDialsByGroupId(Integer groupId) throws NDPException {
	return groupService.getAllDialsByGroupId(groupId);
    }

    public List<GroupMsisdnModel> getDialsByGroupId(GroupMsisdnModel model) throws NDPException {
	return groupService.getDialsByGroupId(model);
    }

    public Integer deleteDial(GroupMsisdnModel model) throws NDPException {
	return groupService.deleteDial(model);
    }

    public List<String> getFailedDials(Integer groupId) throws NDPWarning, NDPException {
	return groupService.getFailedDials(groupId);
    }

    @Override
    public List list(Integer entityId, Integer userId, Integer accessLevel) throws Exception {
	// Listing is the same as getAll for the caller's entity, user and access level.
	return this.getAll(entityId, userId, accessLevel);
    }
}

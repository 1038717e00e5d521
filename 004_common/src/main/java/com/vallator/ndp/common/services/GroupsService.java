/*
 * Manages dial groups: it reads them from GroupsDao, turns each group's stored parameter string
 * into a placeholder map, and creates, updates and deletes groups together with their uploaded
 * file records. Creation and update run in a transaction that also writes the upload to disk
 * through FileService, under a subdirectory named after the group id. Status, dial and failed-dial
 * operations pass through to the DAOs, and deleteDial also decrements the group's dial count.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmFileDao;
import com.vallator.ndp.common.dao.GroupsDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPWarning;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.models.database.GroupMsisdnExportModel;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.vallator.ndp.common.models.database.GroupsModel;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Scope(value = "singleton")
public class GroupsService {

	@Autowired
	GroupsDao groupsDao;

	@Autowired
	AdmFileDao admFileDao;

	@Autowired
	private FileService fileService;

	public GroupsModel getGroupById(Integer groupId, Integer entityId, Integer userId, Integer accessLevel)
			throws NDPException {
		GroupsModel group = groupsDao.getGroupById(groupId, entityId, userId, accessLevel);
		// Replaces the raw parameter string with the placeholder map before the group leaves the
		// service.
		fillGroupParameters(group);
		return group;
	}

	public GroupsModel getGroupByGroupName(String name, Integer entityId) throws NDPException {
		GroupsModel group = groupsDao.getGroupByGroupName(name, entityId);
		if (group != null) {
			fillGroupParameters(group);
		}
		return group;
	}

	public List<GroupsModel> getAllGroups(Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
		List<GroupsModel> groups = groupsDao.getAllGroups(entityId, userId, accessLevel);
		if (groups != null) {
			fillGroupsParameters(groups);
		}
		return groups;
	}

	public List<GroupMsisdnModel> getDialsByGroupId(GroupMsisdnModel model) throws NDPException {
		return groupsDao.getDialsByGroupId(model);
	}

	public List<GroupMsisdnExportModel> getAllDialsByGroupId(Integer groupId) throws NDPException {

		List<GroupMsisdnExportModel> dials = groupsDao.getAllDialsByGroupId(groupId);

		for (GroupMsisdnExportModel dial : dials) {
			try {
				// Only single-parameter dials are changed: "Name=John" becomes "John", while
				// "Name=John,Age=30" is left as it is. A failure on one dial is logged, and the
				// loop continues with the next.
				if (dial.getParameters() != null && !dial.getParameters().contains(","))
					dial.setParameters(dial.getParameters().replace("Name=", ""));
			} catch (Exception ex) {
				NDPLogger.error("error with dial [" + dial.getMsisdn() + "] in group [" + groupId + "]", ex);
			}
		}

		return dials;
	}

	public int deleteGroup(Integer groupId) throws NDPException {
		// Deletes the file records first, then the entity link, then the group row. The returned
		// count comes from the group delete only.
		admFileDao.deleteByGroupId(groupId);
		groupsDao.deleteEntityGroupById(groupId);
		return groupsDao.deleteGroupById(groupId);
	}

	@Transactional(rollbackFor = Exception.class)
	public int createGroup(GroupsModel groupModel, AdmFileModel admFileModel, Integer entityId) throws NDPException {
		int result = -1;
		try {
			// The group id used below is read from groupModel after these inserts.
			groupsDao.createGroup(groupModel);
			groupsDao.createEntityGroup(groupModel, entityId);

			admFileModel.setGroupId(groupModel.getGroupId());

			// create file on disk with group id
			File file = new File(admFileModel.getFilePath());
			String fileName = file.getName();
			String dirName = file.getParent();

			// Inserts the group id as a directory level: with group id 42, "/up/list.csv" becomes
			// "/up/42/list.csv", which is then made absolute and normalized.
			Path fullPath = Paths.get(dirName, String.valueOf(admFileModel.getGroupId()), fileName).toAbsolutePath()
					.normalize();

			admFileModel.setFilePath(fullPath.toString());
			admFileModel.setMachineIdentifier(Defines.MACHINE_IDENTIFIER.CURRENT_MACHINE_IDENTIFIER);

			// The file record is inserted before the file is written. If storeFile throws, the
			// exception leaves this transactional method, so the rows written above fall under its
			// rollbackFor rule.
			result = admFileDao.addFile(admFileModel);

			fileService.storeFile(admFileModel);

			return result;

		} catch (NDPException e) {
			throw e;
		} catch (Exception e) {
			NDPLogger.error(" mergeGroup ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}
	}

	@Transactional(rollbackFor = Exception.class)
	public Integer updateGroup(GroupsModel groupModel, AdmFileModel admFileModel) throws NDPException {
		int result = -1;
		try {

			groupsDao.updateGroup(groupModel);

			admFileModel.setGroupId(groupModel.getGroupId());

			// create file on disk with group id
			File file = new File(admFileModel.getFilePath());
			String fileName = file.getName();
			String dirName = file.getParent();

			Path fullPath = Paths.get(dirName, String.valueOf(admFileModel.getGroupId()), fileName).toAbsolutePath()
					.normalize();

			admFileModel.setFilePath(fullPath.toString());
			// Unlike createGroup, this writes the file before the record is added. If addFile then
			// fails, the new file stays on disk while the database work is subject to rollback.
			fileService.storeFile(admFileModel);

			admFileModel.setMachineIdentifier(Defines.MACHINE_IDENTIFIER.CURRENT_MACHINE_IDENTIFIER);

			result = admFileDao.addFile(admFileModel);

		} catch (NDPException e) {
			throw e;
		} catch (Exception e) {
			NDPLogger.error(" mergeGroup ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}
		return result;
	}

	public List<GroupsModel> getReadyGroupsWithFiles() throws NDPException {
		return groupsDao.getReadyGroupsWithFiles();
	}

	public void updateGroupsWithStatus(List<Map<String, Object>> rows, String status) throws NDPException {
		groupsDao.updateGroupsWithStatus(rows, status);
	}

	public void updateGroupStatus(Integer id, Integer status) throws NDPException {
		groupsDao.updateGroupStatus(id, status);
	}

	public Integer deleteDial(GroupMsisdnModel model) throws NDPException {
		groupsDao.deleteDial(model);
		// Decrements the group's dial count by one after the delete and returns the DAO's result
		// for that update.
		return groupsDao.updateGroupDialsCount(model.getGroupId(), -1);
	}

	public List<String> getFailedDials(Integer groupId) throws NDPWarning, NDPException {

		List<String> allFailedDials = new ArrayList<>();

		List<AdmFileModel> admFileModels = admFileDao.getFailedFilesByGroupId(groupId);

		// An empty result is reported as a warning, so callers never receive an empty list from
		// this method.
		if (admFileModels.isEmpty()) {
			throw new NDPWarning(B2bCodes.ErrorCodes.GENERAL_ERROR, "No Failed Dials");
		}

		for (AdmFileModel admFileModel : admFileModels) {
			allFailedDials.add(admFileModel.getFailedDialsFileString());
		}

		return allFailedDials;
	}

	/**
	 * Turns "Name=a,Age=b" into the keys {Name} and {Age}, each mapped to true. The appended
	 * newline marks the end: after {Name} the string becomes "Age=b\n", and with no comma left it
	 * is cut to "\n", whose newline index of 0 ends the loop. Values are dropped, and the raw
	 * string is cleared afterwards.
	 */
	private void fillGroupParameters(GroupsModel group) {
		String parametersString = group.getParametersString();
		if (parametersString != null) {
			HashMap<String, Boolean> parameters = new HashMap<>();
			parametersString += '\n';

			do {
				parameters.put('{' + parametersString.substring(0, parametersString.indexOf('=')) + '}', true);
				parametersString = parametersString.substring(parametersString.indexOf(',') > 0
						? parametersString.indexOf(',') + 1 : parametersString.indexOf('\n'));
			} while (parametersString.indexOf('\n') > 0);

			group.setParameters(parameters);
			group.setParametersString(null);
		}
	}

	/**
	 * Applies fillGroupParameters to each group in place.
	 */
	private void fillGroupsParameters(List<GroupsModel> groups) {
		if (groups != null) {
			for (GroupsModel group : groups) {
				fillGroupParameters(group);
			}
		}
	}
}

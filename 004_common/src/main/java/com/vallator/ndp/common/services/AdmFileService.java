/*
 * Spring singleton whose methods each pass straight through to AdmFileDao to update a file's
 * status or failed path, list all file records, add a record, or save a failed-dials file for a
 * file id.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmFileDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.AdmFileModel;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 *
 * <h1>ADMDB Backend Service Implementations</h1>
 *
 * Backend Service Implementations used to communicate with ADMDB DAO
 *
 */
@Service
@Scope("singleton")
public class AdmFileService {

	@Autowired
	AdmFileDao admFileDao;

	public void updateFileStatus(Integer fileId, Integer status) {
		admFileDao.updateFileStatus(fileId, status);
	}
	
	public void updateFileFailedPath(Integer fileId, String path) {
		admFileDao.updateFileFailedPath(fileId, path);
	}

	public List<AdmFileModel> getAllFiles() {
		return admFileDao.getAllFiles();
	}

	/**
	 * Returns whatever int the DAO's addFile gives back, and lets its NDPException propagate.
	 */
	public int addAdmFile(AdmFileModel model) throws NDPException {
		return admFileDao.addFile(model);
	}
	
	/**
	 * The java.io.File and the numeric file id are passed unchanged, and the DAO's int result is
	 * returned as is.
	 */
	public int saveFailedDialsFile(File file, int fileId) {
		return admFileDao.saveFailedDialsFile(file,fileId);
	}
}

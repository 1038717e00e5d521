/*
 * Exposes the file-type lookup list from LkFileTypeDao to callers without changing it.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.LkFileTypeDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.LkFileTypeModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LkFileTypeService {

    @Autowired
    private LkFileTypeDao lkFileTypeDao;

    /**
     * Returns the DAO's file types as loaded, and lets any NDPException it throws propagate.
     */
    public List<LkFileTypeModel> loadFileTypes() throws NDPException {
        return lkFileTypeDao.loadFileTypes();
    }
}

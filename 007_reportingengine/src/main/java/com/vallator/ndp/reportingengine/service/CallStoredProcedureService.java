package com.vallator.ndp.reportingengine.service;

import com.vallator.ndp.reportingengine.db.dao.CallStoredProcedureDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The Class class CallStoredProcedureService to invoke call stored procedure from dao.
 */
@Service
public class CallStoredProcedureService {

    /** callStoredProcedureDao. */
    @Autowired
    private CallStoredProcedureDao callStoredProcedureDao;

    /**
     * excuteSP.
     *
     * @param sPName the stored procedure name
     */
    public void excuteSP(final String sPName) {
        // Delegates straight to the DAO with the procedure name unchanged, so any exception thrown
        // by the DAO reaches the caller.
        callStoredProcedureDao.excuteSP(sPName);
    }

}

/*
 * Role operations all go through RoleDao, with failures reshaped on the way. insertRole, editRole,
 * deleteRole and checkRoleWithUser log an unexpected exception at info, debug-error and error
 * level and rethrow it as a GENERAL_ERROR NDPException. getAllRoles and both getRole lookups pass
 * DAO exceptions through untouched. The scoped getRole turns a missing or id-less result into
 * NoDataFoundException, while the one-argument getRole returns whatever the DAO gives, null
 * included.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.RoleDao;
import com.vallator.ndp.b2b.model.RoleModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleService {
    @Autowired
    RoleDao roleDao;

    /**
     * The DAO's Integer is returned as is; roleModel and userid are not checked at this level.
     */
    public Integer insertRole(RoleModel roleModel,int userid) throws NDPException, Exception {
        try {
            return roleDao.insertRole(roleModel,userid);
        } catch (NDPException ex) {
            // NDPException is rethrown unchanged, so a specific error code from the DAO survives
            // instead of being replaced by GENERAL_ERROR; editRole and deleteRole follow the same
            // pattern.
            throw ex;
        } catch (Exception ex) {
            NDPLogger.info(" insertRole ended with exception");
            NDPLogger.debugError(" insertRole ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" insertRole ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    public boolean editRole(RoleModel roleModel,int userid) throws NDPException, Exception {
        try {
            return roleDao.editRole(roleModel,userid);
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.info(" editRole ended with exception");
            NDPLogger.debugError(" editRole ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" editRole ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    public boolean deleteRole(int roleId) throws NDPException, Exception {
        try {
            return roleDao.deleteRole(roleId);
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.info(" deleteRole ended with exception");
            NDPLogger.debugError(" deleteRole ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" deleteRole ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * With no try block, DAO exceptions reach the caller in their original type and without the
     * logging the write methods do.
     */
    public Collection<RoleModel> getAllRoles(Integer entityId,Integer userId,Integer accessLevel) throws NDPException, Exception {
        return roleDao.getAllRoles(entityId,userId,accessLevel);
    }

    public RoleModel getRole(Integer roleId) throws NDPException {
        return roleDao.getRole(roleId);
    }

    /**
     * This lookup is narrowed by entity, user and access level. A null result and a model whose id
     * is null both end in the same NoDataFoundException, so callers see a single not-found case.
     */
    public RoleModel getRole(Integer roleId,Integer entityId,Integer userId,Integer accessLevel) throws NDPException {

        RoleModel roleModel  =roleDao.getRole(roleId,entityId,userId,accessLevel);
        if (roleModel==null){
            throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND,"No Data Found");
        }

        // a role without an id counts as not found
        if(roleModel!=null && roleModel.getId()==null){
            throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND,"No Data Found");
        }
        return roleModel;
    }

    /**
     * There is no separate NDPException branch here, so every Exception the DAO throws,
     * code-bearing ones included, is logged and wrapped into a new GENERAL_ERROR NDPException.
     */
    public boolean checkRoleWithUser(int roleid) throws Exception {
        try {
            return roleDao.checkRoleWithUser(roleid);
        } catch (Exception ex) {
            NDPLogger.info(" checkRoleWithUser ended with exception");
            NDPLogger.debugError(" checkRoleWithUser ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" checkRoleWithUser ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }
}

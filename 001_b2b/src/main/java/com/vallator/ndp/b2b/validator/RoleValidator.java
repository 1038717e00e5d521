/*
 * Validates role operations and forwards them to RoleService, registering with ValidatorFactory
 * under "/roles" through the NDPFacade base. insert and edit share checkRoleModel, which collects
 * every missing-field warning code instead of stopping at the first, and a non-empty list becomes
 * one NDPValidationException. delete refuses roles still linked to users. In the mutating methods
 * an NDPException passes through as is, while any other exception is logged at info, debug and
 * error level and rethrown as GENERAL_ERROR. list is not supported and always throws.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.model.RoleModel;
import com.vallator.ndp.b2b.service.RoleService;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleValidator extends NDPFacade<RoleModel>{
    
    @Autowired
    RoleService roleService;

    public RoleValidator(){
        super("/roles");
    }
    
    /**
     * Lookup by id alone, without the entity, user and access-level arguments that the facade
     * overload passes on.
     */
    public RoleModel get(Integer roleId) throws NDPException{
        return roleService.getRole(roleId);
    }

    @Override
    public RoleModel get(Integer roleId, Integer entityId, Integer userId, Integer accessLevel) throws NDPException{
        return roleService.getRole(roleId, entityId, userId, accessLevel);        
    }
    
    /**
     * Returns the service's collection as given; unlike list, this path does fetch several roles.
     */
    public Collection<RoleModel> getAll(Integer entityId, Integer userId, Integer accessLevel) throws NDPException, Exception, NDPValidationException {
       return roleService.getAllRoles(entityId, userId, accessLevel);
    }

    public String delete(int roleId) throws NDPException, NDPValidationException {
        try{
            // A true result from checkRoleWithUser means users still hold the role, so deletion is
            // refused with DELETE_ROLE_ERROR before deleteRole runs.
            if(roleService.checkRoleWithUser(roleId)){
                throw new NDPValidationException(B2bCodes.ErrorCodes.DELETE_ROLE_ERROR , B2bCodes.WarnningCodes.DELETE_ROLE_WARNNING);
            }
           roleService.deleteRole(roleId);
           // Returns an empty string on success.
           return "";
        }
        catch(NDPException e){
            throw e;    
        }
                
        catch(Exception e){
            NDPLogger.info(" deleteRole ended with exception");
            NDPLogger.debugError(" deleteRole ended with exception"
                    + " ex : " + e.getMessage());
            NDPLogger.error(" deleteRole ended with exception"
                    + " ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR , e);
             
        } 
        
    }

    public Integer insert(RoleModel model,int userId) throws NDPException, Exception, NDPValidationException {
        try {
            NDPLogger.info(" start insertRole validator ");
            NDPLogger.debug(" start insertRole validator ");
           
            NDPLogger.debug("validating model");
            // Mode 0 leaves the id unchecked, so only the label is required on insert; the
            // returned Integer is whatever insertRole produces.
            List<Integer> checkResult = checkRoleModel(model,0);
            if(!checkResult.isEmpty()){
                NDPLogger.info("model not valid ");
               throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,checkResult);
            }
            return roleService.insertRole(model,userId);
        } 
        catch(NDPException e){
            throw e;    
        }
              
        catch (Exception ex) {
            NDPLogger.info(" insertRole ended with exception");
            NDPLogger.debugError(" insertRole ended with exception"
                    + " ex : " + ex.getMessage());
            NDPLogger.error(" insertRole ended with exception"
                    + " ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR , ex);
            
        }
        
    }
    
    public String edit(RoleModel model,int userId) throws NDPException, Exception, NDPValidationException {
        try {
            NDPLogger.info(" start editRole validator ");
            NDPLogger.debug(" start editRole validator ");
           
            NDPLogger.debug("validating model");
            // Mode 1 also requires an id, so a model with a null id and an empty label yields
            // [ID_NOT_SET, NAME_NOT_SET], reported together.
            List checkResult = checkRoleModel(model,1);
            if(!checkResult.isEmpty()){
                NDPLogger.info("model not valid ");
               throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,checkResult);
            }
            roleService.editRole(model, userId);
            return "";
        } 
        catch(NDPException e){
            throw e;    
        }
        catch (Exception ex) {
            NDPLogger.info(" editRole ended with exception");
            NDPLogger.debugError(" editRole ended with exception"
                    + " ex : " + ex.getMessage());
            NDPLogger.error(" editRole ended with exception"
                    + " ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR , ex);
            
        }
        
    }

    
    /**
     * Mode 1 adds the id requirement to the label requirement; an empty list means the model
     * passed, and the caller decides what to throw. A null model fails inside the try and comes
     * out as GENERAL_ERROR.
     */
    private List<Integer> checkRoleModel(RoleModel model,int mode) throws NDPException, Exception{
        try{
            List<Integer> errorList = new ArrayList<>();
            if(mode == 1){
                if(model.getId() == null){
                    errorList.add(B2bCodes.WarnningCodes.ID_NOT_SET);
                }
            }
            
            // An empty label counts as missing, so "" and null both give NAME_NOT_SET, while a
            // whitespace-only label passes.
            if(model.getLabel() == null || model.getLabel().isEmpty()){
                errorList.add(B2bCodes.WarnningCodes.NAME_NOT_SET);
            }
           
            return errorList;
            
        }
        catch(Exception e){
            NDPLogger.info(" checkRoleModel ended with exception");
            NDPLogger.debugError(" checkRoleModel ended with exception"
                    + " ex : " + e.getMessage());
            NDPLogger.error(" checkRoleModel ended with exception"
                    + " ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR , e);
            
        }
        
    }

    @Override
    public List<RoleModel> list(Integer entityId, Integer userId, Integer accessLevel) throws Exception {
        throw new UnsupportedOperationException("Functionality Not supported yet.");
    }

    
}

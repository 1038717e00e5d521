/*
 * Converts a UserRequestModel received by the API into an AuthenticatedUser bean, copying
 * identity, contact, entity, approval and flag fields one to one.
 */
package com.vallator.ndp.b2b.dao.rowmapper;

import com.vallator.ndp.b2b.model.request.UserRequestModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UserMapper {

    @Autowired
    ApplicationContext applicationContext;

    /**
     * A null request fails inside the try and is rethrown as NDPException with GENERAL_ERROR.
     * Fields the request does not carry, such as privileges, menu items and token, keep the bean's
     * initial values.
     */
    public AuthenticatedUser requestToModel(UserRequestModel userRequestModel) throws NDPException {
        AuthenticatedUser userDto = null;
        try {
            // Whether each call gets a new user object depends on the scope of the
            // AuthenticatedUser bean, since getBean returns the shared instance for a singleton.
            userDto = applicationContext.getBean(AuthenticatedUser.class);
            userDto.setId(userRequestModel.getId());
            userDto.setRole(userRequestModel.getRole());
            userDto.setfName(userRequestModel.getfName());
            userDto.setlName(userRequestModel.getlName());
            userDto.setUserName(userRequestModel.getUserName());
            userDto.setPassword(userRequestModel.getPassword());
            userDto.setMsisdn(userRequestModel.getMsisdn());
            userDto.setEmail(userRequestModel.getEmail());
            userDto.setEntityId(userRequestModel.getEntityId());
            userDto.setAddress(userRequestModel.getAddress());
            userDto.setIsActive(userRequestModel.getIsActive());
            userDto.setSignupStatus(userRequestModel.getSignupStatus());
            userDto.setRejectionReason(userRequestModel.getRejectionReason());
            userDto.setApprovedBy(userRequestModel.getApprovedBy());
            userDto.setApprovalDate(userRequestModel.getApprovalDate());
            userDto.setNeedsApproval(userRequestModel.getNeedsApproval());
            userDto.setCanAddFakeSender(userRequestModel.getCanAddFakeSender());
            userDto.setIsLdapUser(userRequestModel.getIsLdapUser());
        } catch (Exception e) {
            NDPLogger.debug("an Exception occured during mapping request to model" + e.getMessage());
            NDPLogger.error("an Exception occured during mapping request to model" + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
        return userDto;
    }
}

/*
 * Copies the group fields of an API request into a GroupsModel obtained from the Spring context.
 * Any failure, including a null request body, comes out as NDPException with GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.dao.rowmapper;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.GroupsRequestModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.GroupsModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own mapper instance.
 */
@Component
@Scope("prototype")
public class B2bGroupMapper {

    /**
     * Used only to obtain GroupsModel instances from Spring.
     */
    @Autowired
    ApplicationContext applicationContext;

    public GroupsModel requestToModel(ApiRequest<GroupsRequestModel> request) throws Exception {
        GroupsModel group = null;
        try {
            GroupsRequestModel groupsRequestModel = request.getRequest();
            // Whether each call gets a fresh GroupsModel depends on that bean's scope, since
            // getBean returns the shared instance for a singleton.
            group = applicationContext.getBean(GroupsModel.class);

            // Fields are copied one to one with no validation, so null request values stay null in
            // the model.
            group.setGroupId(groupsRequestModel.getGroupId());
            group.setGroupName(groupsRequestModel.getGroupName());
            group.setGroupStatus(groupsRequestModel.getGroupStatus());
            group.setIsB2b(groupsRequestModel.getIsB2b());
            group.setDialsCount(groupsRequestModel.getDialsCount());
            group.setCreatedBy(groupsRequestModel.getCreatedBy());
            group.setLastUpdateBy(groupsRequestModel.getLastUpdateBy());
            group.setOwnerEntity(groupsRequestModel.getOwnerEntity());

        } catch (Exception e) {
            NDPLogger.info(" request To Group Model ended with exception");
            NDPLogger.debugError(" request To Group Model ended with exception ex : " + e.getMessage());
            NDPLogger.error(" request To Group Model ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }

        return group;
    }
}

/*
 * Hands group-to-dial lookups straight to GroupMsisdnDao and adds no logic of its own.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.GroupMsisdnDao;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "singleton")
public class GroupMsisdnService {

    @Autowired
    GroupMsisdnDao groupMsisdnDao;

    /**
     * Returns the DAO's list for the group id unchanged.
     */
    public List<GroupMsisdnModel> getGroupById(int groupId) {
        return groupMsisdnDao.getGroupMsisdnByGroupId(groupId);
    }
}

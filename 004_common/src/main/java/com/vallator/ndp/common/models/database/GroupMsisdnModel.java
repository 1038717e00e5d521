/*
 * MsisdnParamModel plus the id of its group; prototype scope gives a new instance on each
 * container lookup.
 */
package com.vallator.ndp.common.models.database;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class GroupMsisdnModel extends MsisdnParamModel {
    private Integer groupId;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
}

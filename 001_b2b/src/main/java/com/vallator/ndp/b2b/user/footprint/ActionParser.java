package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.UserFootprintModel;

/**
 * <h1>Action Parser</h1>
 * general interface that will be implemented to create action parser for different modules.
 * <p>
 */
public interface ActionParser {

    /**
     * parse the request of the action and return footprint
     *
     * @param actionDetailsModel
     * @return footprintmodel
     */
    UserFootprintModel parseRequest(ActionDetailsModel actionDetailsModel) throws NDPException;
}

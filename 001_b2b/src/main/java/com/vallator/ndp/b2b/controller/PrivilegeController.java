/*
 * Publishes two lookups taken from PrivilegeService: all privileges at /b2bApi/loadprivilege and
 * the access levels at /b2bApi//getaccesslevel. Each handler wraps the service result in a new
 * ApiResponse with code 0 and the text "done", and reads no token.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.LookupModel;
import com.vallator.ndp.b2b.model.PrivilegeModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.service.PrivilegeService;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PrivilegeController {
    @Autowired
    PrivilegeService privilegeService;

    /**
     * Any exception from the service leaves the handler unchanged, as the method declares throws
     * Exception.
     */
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi/loadprivilege", method = RequestMethod.POST, produces = "application/json")
    public @ResponseBody ApiResponse<Collection<PrivilegeModel>> loadAllPrivilege(HttpServletRequest httpRequest)
            throws Exception {
        Collection<PrivilegeModel> returnList = privilegeService.loadAllPrivilege();
        ApiResponse apiResponse = new ApiResponse(0, "done", returnList);
        return apiResponse;
    }

    /**
     * The path is mapped in full on the method, since this class has no class-level prefix, and
     * keeps the double slash found in the other controllers' base paths.
     */
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//getaccesslevel", method = RequestMethod.POST, produces = "application/json")
    public @ResponseBody ApiResponse<List<LookupModel>> loadAllLevels(HttpServletRequest httpRequest)
            throws Exception {
        // The service returns the level list as is, with no filtering by caller.
        List<LookupModel> returnList = privilegeService.getLevels();
        ApiResponse apiResponse = new ApiResponse(0, "done", returnList);
        return apiResponse;
    }
}

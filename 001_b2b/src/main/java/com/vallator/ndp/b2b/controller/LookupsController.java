/*
 * Serves the file type lookup list under /b2bApi//lookups straight from an in-memory cache. The
 * list is wrapped in a container-provided ApiResponse carrying the SUCCESS code and its cached
 * message.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.GroupsRequestModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.cache.LkFileTypeCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPTokenException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.LkFileTypeModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/b2bApi//lookups")
public class LookupsController{

    /**
     * Holds the file types; the handler reads the public fileTypes field directly, so the response
     * carries whatever list the cache currently references.
     */
    @Autowired
    private LkFileTypeCache lkFileTypeCache;

    /**
     * Supplies the text for the SUCCESS code.
     */
    @Autowired
    private ExceptionCache exceptionCache;

    @Autowired
    private ApplicationContext applicationContext;



    @CrossOrigin(origins = "*")
    @PostMapping("/fileTypes")
    public ResponseEntity list(@RequestBody ApiRequest<GroupsRequestModel> request) throws NDPTokenException, NDPException {
        NDPLogger.debug("get File Types Started");

        ApiResponse<List<LkFileTypeModel>> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(lkFileTypeCache.fileTypes);
        NDPLogger.debug("get File Types  Ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }
}

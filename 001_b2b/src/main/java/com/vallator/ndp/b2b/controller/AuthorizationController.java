/*
 * Answers whether the caller may use a target URL and, when the feature needs it, a specific
 * object. It decodes the token for user, entity and role ids and checks the role's privilege for
 * the URL. For privileges flagged as needing an access level, it then asks the type validator for
 * the object within the caller's scope. A missing privilege leaves the method as an NDPWarning. An
 * object the validator cannot find is caught and reported in the body with the authorization error
 * status and HTTP 200.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.PrivilegeModel;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.AuthorizationRequestModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.NDPFacade;
import com.vallator.ndp.b2b.validator.ValidatorFactory;
import com.vallator.ndp.common.annotation.Identifier;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPTokenException;
import com.vallator.ndp.common.exceptions.NDPWarning;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/b2bApi//authorization")
public class AuthorizationController {

    @Autowired
    ApplicationContext context;
    @Autowired
    ValidatorFactory factory;
    @Autowired
    JwtTokenUtil jwtTokenUtil;
    @Autowired
    B2bUtils b2bUtils;
    @Autowired
    ExceptionCache exceptoinCache;

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/checkAuthority", method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ApiResponse<String>> isAuthorizedAccess(HttpServletRequest request, @RequestBody ApiRequest<AuthorizationRequestModel> apiRequest)
            throws NDPTokenException, Exception {
        ApiResponse<String> response = context.getBean(ApiResponse.class);
        // Declared outside the try so the catch block can name the privilege's label in its
        // warning.
        PrivilegeModel usedPrivilegeModel = null;
        try {
            AuthorizationRequestModel authRequest = apiRequest.getRequest();
            String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
            HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
            Integer userId = (Integer) map.get("userId");
            Integer entityId = (Integer) map.get("entityId");
            Integer roleId = (Integer) map.get("roleId");

            // Unlike the profile endpoints, the access level here is derived from the target URL
            // in the body rather than from the current request.
            Integer accessLevel = b2bUtils.getAccessLevel(authRequest.getTargetUrl(), roleId);

            b2bUtils.extractEndpointPartFromUrl(authRequest.getTargetUrl());
            usedPrivilegeModel = b2bUtils.getUriPrivilege(authRequest.getTargetUrl());
            // The warning names the feature by its label when the URL maps to a known privilege,
            // and falls back to a generic message otherwise.
            if (!b2bUtils.hasPrivilege(authRequest.getTargetUrl(), roleId)) {
                if (usedPrivilegeModel != null) {
                    throw new NDPWarning(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR, "You are Un-Authorized to use this system feature [" + usedPrivilegeModel.getLabel() + "]");
                } else {
                    throw new NDPWarning(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR, "You are Un-Authorized to use this system feature !");
                }
            }
            // object-level check: the type validator throws NoDataFoundException when the object is out of reach
            if (usedPrivilegeModel.getNeedsAccessLevel()) {
                // The validator is chosen from the target URL, so each object type is checked by
                // its own validator. Only a thrown exception matters here; the returned object is
                // discarded.
                NDPFacade validator = factory.getTypeValidator(authRequest.getTargetUrl());
                validator.get(authRequest.getObjectId(), entityId, userId, accessLevel);
            }
            response.setStatus(0);
            response.setStatusMessage("Success");
        } catch (NoDataFoundException ex) {
            // Only NoDataFoundException is turned into a denial response. Any other exception,
            // including the NDPWarning thrown above, propagates to the caller.
            NDPLogger.error("Exception =>", ex);
            response.setStatus(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR);
            response.getWarnings().add("You are Un-Authorized to use this system feature [" + usedPrivilegeModel.getLabel() + "] on the specified object you clicked.");
        }
        return new ResponseEntity(response, HttpStatus.OK);
    }

    /**
     * Reflectively reads the value of a field marked with Identifier on the object's own class,
     * without searching inherited fields. When several fields are marked, the last one returned by
     * getDeclaredFields wins. Any reflection failure is logged with the object's JSON and null is
     * returned, as it is when no field is marked.
     */
    public Object getObjectIdentifier(Object o) {
        Object identifierValue = null;
        try {
            Class objectType = o.getClass();
            Field[] fields = objectType.getDeclaredFields();
            for (Field f : fields) {
                if (f.getAnnotation(Identifier.class) != null) {
                    f.setAccessible(true);
                    identifierValue = f.get(o);
                }
            }
        } catch (Exception e) {
            NDPLogger.error("Exception while trying to retrieve identifier of " + new Gson().toJson(o), e);
        }
        return identifierValue;
    }
}

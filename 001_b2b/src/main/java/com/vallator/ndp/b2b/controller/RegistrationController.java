/*
 * Handles account sign-up and the username and email checks. Each endpoint passes the whole
 * ApiRequest to RegistrationValidator and returns its result in a new ApiResponse with code 0. The
 * paths have no /b2bApi prefix, and no token is read.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.validator.RegistrationValidator;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RegistrationController {

    /**
     * Performs the sign-up and both lookups; the controller only wraps their results in responses.
     */
    @Autowired
    RegistrationValidator registrationValidator;

    /**
     * Returns the id that the validator produced for the new account as the payload, with a
     * sign-up line in extraInfo. An NDPException from validation leaves the method before any
     * response is built.
     */
    @PostMapping("/registration/signup")
    public ResponseEntity create(@RequestBody ApiRequest <UserAccountModel> request) throws NDPException {
        NDPLogger.info("create Started");
        int id = registrationValidator.signUpValidator(request);
        ApiResponse<Integer> apiResponse = new ApiResponse<Integer>(0, "User created successfully", "done");
        apiResponse.setResponsePayload(id);
        apiResponse.getExtraInfo().add("Sign up Done Successfully");
        NDPLogger.info("get Ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * The payload is whatever user model the validator returns for the submitted username, with an
     * empty message string.
     */
    @PostMapping("/checkUsernameExists")
    public ResponseEntity checkUsernameExists(@RequestBody ApiRequest <String> request) throws NDPException {
        NDPLogger.info("checkUsernameExists Started");
        UserAccountModel user = registrationValidator.checkUsernameExists(request);
        ApiResponse<UserAccountModel> apiResponse = new ApiResponse<UserAccountModel>(0, "", "done");
        apiResponse.setResponsePayload(user);
        NDPLogger.info("checkUsernameExists Ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * Works the same way as the username check, but looks the account up by the submitted email.
     */
    @PostMapping("/checkEmailExists")
    public ResponseEntity checkEmailExists(@RequestBody ApiRequest <String> request) throws NDPException {
        NDPLogger.info("checkEmailExists Started");
        UserAccountModel user = registrationValidator.checkEmailExists(request);
        ApiResponse<UserAccountModel> apiResponse = new ApiResponse<UserAccountModel>(0, "", "done");
        apiResponse.setResponsePayload(user);
        NDPLogger.info("checkEmailExists Ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }


}

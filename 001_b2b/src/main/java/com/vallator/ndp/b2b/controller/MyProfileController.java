/*
 * Lets the signed-in user update their own profile. The handler reads only userId from the bearer
 * token and passes it with the submitted UserAccountModel to UserValidator. It then returns the
 * validator's integer result in an ApiResponse with a fixed confirmation line in extraInfo.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.UserValidator;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/b2bApi//myprofile")
public class MyProfileController {

    private JwtTokenUtil jwtTokenUtil;

    private UserValidator userValidator;

    private B2bUtils b2bUtils;

    /**
     * Uses constructor injection, so the three collaborators are set once when Spring builds the
     * controller.
     */
    @Autowired
    public MyProfileController(JwtTokenUtil jwtTokenUtil,
                               UserValidator userValidator,B2bUtils b2bUtils){
        this.jwtTokenUtil = jwtTokenUtil;
        this.userValidator = userValidator;
        this.b2bUtils = b2bUtils;
    }

    /**
     * Unlike the group endpoints, this handler has no CrossOrigin annotation and creates its
     * ApiResponse with new instead of taking it from the application context.
     */
    @PostMapping("/update")
    public ResponseEntity<ApiResponse<Integer>> update(HttpServletRequest request, @RequestBody ApiRequest <UserAccountModel> apiRequest) throws NDPException , Exception {
        NDPLogger.info("MyProfileController.update() Started.");

        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        // The user to update comes from the token's userId, not from any id inside the submitted
        // model; a missing claim gives null here.
        Integer userId = (Integer)map.get("userId");

        UserAccountModel userToUpdate = apiRequest.getRequest();
        Integer updateResult = userValidator.updateMyProfile(userToUpdate , userId);

        // The code and strings are given literally, and no message cache is consulted.
        ApiResponse<Integer> apiResponse = new ApiResponse<>(0 , "" , "done");
        apiResponse.setResponsePayload(updateResult);
        apiResponse.getExtraInfo().add("Profile updated successfully");
        NDPLogger.info("MyProfileController.update() Ended.");
        return new ResponseEntity<>(apiResponse , HttpStatus.OK);
    }
}

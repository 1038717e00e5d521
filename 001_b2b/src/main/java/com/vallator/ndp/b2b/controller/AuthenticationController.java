/*
 * Handles login and logout. Login authenticates the submitted credentials and refuses external
 * users whose password is older than the configured period. Otherwise it issues a JWT, records the
 * login with the client address, and returns the token together with the user. Logout reads the
 * username from the token in the request body and passes it to the authentication service's
 * logoutUser.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.defines.B2bWebserviceDefines;
import com.vallator.ndp.b2b.model.AuthToken;
import com.vallator.ndp.b2b.model.LoginUser;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.service.UserAuthenticationService;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "*", maxAge = 3600)
@RestController
public class AuthenticationController {

    /**
     * Injected by bean name, so the service must be registered under exactly this name.
     */
    @Resource(name = "UserAuthenticationService")
    private UserAuthenticationService UserAuthenticationService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private AppInit appInit;
    @Autowired
    private ExceptionCache exceptionCache;
    @Autowired
    B2bUtils b2bUtils;

    @RequestMapping(value = "/user/login", method = RequestMethod.POST)
    public ResponseEntity<ApiResponse<AuthToken>> userLogin(HttpServletRequest req, @RequestBody LoginUser loginUser) throws AuthenticationException, Exception {
        NDPLogger.debug("receiving Req userName : " + loginUser.getUsername());
        AuthenticatedUser user = UserAuthenticationService.authenticateUser(loginUser);
        NDPLogger.debug("finished logging process, user is [" + user + "]");
        // The period comes from the properties AppInit loaded at startup, so a missing or
        // non-numeric value makes parseInt throw on every login.
        Integer period = Integer.parseInt(appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.PASSWORD_PERIOD));
        // Internal users skip the expiry check. For other users, an expired password returns the
        // PASSWORD_EXPIRED code with the user's email instead of a token, still with HTTP 200.
        if(!user.getIsInternal() && b2bUtils.isPasswordExpired(user.getPasswordCDate(), period)){
            return new ResponseEntity<>(new ApiResponse(B2bCodes.ErrorCodes.PASSWORD_EXPIRED, "Your password expired. Please specify a new password now.",user.getEmail()), HttpStatus.OK);
        }
        // The token is generated only after the expiry check, so an account with an expired
        // password never receives one.
        final String token = jwtTokenUtil.generateToken(user);
        // The login record stores the issued token and the remote address as seen by the servlet
        // container.
        UserAuthenticationService.logUserLogin(user.getId(), token, req.getRemoteAddr());
        return new ResponseEntity<>(new ApiResponse(B2bCodes.successCodes.SUCCESS, "Welcome " + user.getUserName() + "!", new AuthToken(token, user)), HttpStatus.OK);
    }

    @RequestMapping(value = "/user/logout", method = RequestMethod.POST)
    public ResponseEntity<ApiResponse<String>> userLogout(HttpServletRequest req, @RequestBody ApiRequest apiRequest)
            throws AuthenticationException, Exception {
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> tokendata = this.jwtTokenUtil.extractDataFromToken(authToken);

        // The username claim is read as a String, so a token without it passes null to logoutUser.
        String username = (String) tokendata.get("username");

        this.UserAuthenticationService.logoutUser(username);

        ApiResponse<String> apiResponse = new ApiResponse<>(B2bCodes.successCodes.SUCCESS, this.exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS), null);
        return new ResponseEntity<>(apiResponse, HttpStatus.OK);
    }
}

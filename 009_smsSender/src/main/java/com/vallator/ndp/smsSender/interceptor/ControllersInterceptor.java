/*
 * Authenticates requests before their handler runs by reading the username and password from the
 * JSON body. The body is read again here, which relies on the caching wrapper that RequestFilter
 * passes down the chain. A user is looked up by name, and the password is checked against the
 * stored hash unless the same pair is already in the passwords cache. Any failure throws a
 * ResponseException, which stops the handler and is turned into a response by
 * ControllerExceptionInterceptor.
 */
package com.vallator.ndp.smsSender.interceptor;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.common.services.PasswordAuthentication;
import com.vallator.ndp.smsSender.cache.PasswordsCache;
import com.vallator.ndp.smsSender.cache.UsersCache;
import com.vallator.ndp.smsSender.exceptions.ResponseException;
import com.vallator.ndp.smsSender.facade.UserAuthenticationFacade;
import com.vallator.ndp.smsSender.models.UserCredentials;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.configurationprocessor.json.JSONException;
import org.springframework.boot.configurationprocessor.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Component
@Scope("singleton")
public class ControllersInterceptor implements HandlerInterceptor {

    private final UserAuthenticationFacade userAuthenticationFacade;
    private final PasswordAuthentication passwordAuthentication;
    private final UsersCache usersCache;
    private final PasswordsCache passwordsCache;

    @Autowired
    public ControllersInterceptor(UserAuthenticationFacade userAuthenticationFacade, PasswordAuthentication passwordAuthentication, UsersCache usersCache, PasswordsCache passwordsCache) {
        this.userAuthenticationFacade = userAuthenticationFacade;
        this.passwordAuthentication = passwordAuthentication;
        this.usersCache = usersCache;
        this.passwordsCache = passwordsCache;
    }

    /**
     * Returns true only after validateUser succeeds; a failed check throws instead of returning
     * false, so the error goes through the exception handlers.
     */
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
                             Object handler) throws IOException, JSONException, NDPException, ResponseException {
        NDPLogger.debug("pre handle interceptor");
        validateUser(request);
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response,
                           Object handler, ModelAndView modelAndView) throws Exception {
        NDPLogger.debug("post handle interceptor");
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
                                Object handler, Exception exception) throws Exception {
        NDPLogger.debug("Request and Response is completed");
    }

    public void validateUser(HttpServletRequest request) throws NDPException, IOException, JSONException, ResponseException {
        JSONObject requestBody = getRequestBody(request);
        String sourceIP = request.getRemoteAddr();

        NDPLogger.debug("source ip --> " + sourceIP);

        // Stored in the log context so later log lines on this thread carry the caller's address.
        ThreadContext.put("source_ip", sourceIP);

        String username = requestBody.getString("username");
        String password = requestBody.getString("password");

        // Missing or empty credentials get the same -2 code and message as a wrong password, so
        // the reply does not show which part failed.
        if (username != null && !username.equals("") && password != null && !password.equals("")) {
            UserAccountModel user = null;
            try {
                user = this.usersCache.getUserByUsername(username);
            } catch (Exception ex) {
                // Any lookup failure becomes code -9, distinct from the -2 used for bad
                // credentials.
                throw new ResponseException(-9, "couldn't validate user");
            }
            // The stored name must match the requested one exactly, since equals is
            // case-sensitive.
            if (user != null && username.equals(user.getUserName())) {
                long sTime = System.currentTimeMillis();
                UserCredentials uc = new UserCredentials(username, password);
                // credentials already verified before skip the costly hash check
                boolean passwordAuthenticated = true;
                // When the pair is found in the cache, the flag stays true and authenticate is not
                // called.
                if (!passwordsCache.contains(uc)) {
                    passwordAuthenticated = this.passwordAuthentication.authenticate(password, user.getPassword());
                }
                // The time logged covers the cache check and, on a miss, the hash check.
                NDPLogger.debug("Hashing Cost: " + (System.currentTimeMillis() - sTime) + " ms");
                if (passwordAuthenticated) {
                    // Added after each success, including cache hits, so the next request with the
                    // same pair skips authenticate.
                    passwordsCache.add(uc);
                    NDPLogger.debug("valid username and password");
                } else {
                    NDPLogger.debug("invalid password");
                    throw new ResponseException(-2, "invalid username or password");
                }
            } else {
                NDPLogger.debug("invalid username");
                throw new ResponseException(-2, "invalid username or password");
            }
        } else {
            NDPLogger.debug("empty request");
            throw new ResponseException(-2, "invalid username or password");
        }
    }

    /**
     * Joins the body's lines without separators and parses the result; a body that is not valid
     * JSON throws JSONException out of preHandle.
     */
    public JSONObject getRequestBody(HttpServletRequest request)
            throws IOException, JSONException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        String req = sb.toString();
        JSONObject jsonObj = new JSONObject(req);
        return jsonObj;
    }

}

/*
 * Users are authenticated in two ways that can combine: a stored password checked by
 * PasswordAuthentication, and an LDAP check made through an LDAPService bean obtained from the
 * ApplicationContext with settings from AppInit's DbProperties. loadUserByUsername looks a user up
 * by lowercased name and reports every failure as the same UsernameNotFoundException.
 * authenticateUser runs the full login checks. logUserLogin and logoutUser record sessions through
 * UserAuthenticationDao.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ldap.model.LdapUserModel;
import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.dao.UserAuthenticationDao;
import com.vallator.ndp.b2b.defines.B2bWebserviceDefines;
import com.vallator.ndp.b2b.model.LoginUser;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.services.PasswordAuthentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service("UserAuthenticationService")
public class UserAuthenticationService {

    @Autowired
    UserAuthenticationDao authenticationDao;
    @Autowired
    PasswordAuthentication passwordAuthentication;
    @Autowired
    AppInit appInit;
    @Autowired
    private ApplicationContext applicationContext;

    public AuthenticatedUser loadUserByUsername(String username) throws UsernameNotFoundException {

        AuthenticatedUser user = null;
        try {
            // A null username throws here and lands in the Exception branch, ending in the same
            // UsernameNotFoundException as an unknown name.
            user = authenticationDao.getUserByUsername(username.toLowerCase());
            if (user == null) {
                throw new UsernameNotFoundException("Invalid username or password.");
            } else {
                return user;
            }
        } catch (UsernameNotFoundException ex) {
            throw ex;
        } catch (NDPException ex) {
            NDPLogger.info(" loadUserByUsername ended with exception");
            NDPLogger.debugError(" loadUserByUsername ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" loadUserByUsername ended with exception ex : " + ex.getMessage(), ex);
        } catch (Exception ex) {
            NDPLogger.info(" loadUserByUsername ended with exception");
            NDPLogger.debugError(" loadUserByUsername ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" loadUserByUsername ended with exception ex : " + ex.getMessage(), ex);
        }
        // This is reached after a logged NDPException or other exception, so database errors look
        // like a bad login to the caller.
        throw new UsernameNotFoundException("Invalid username or password.");
    }

    public AuthenticatedUser authenticateUser(LoginUser loginUser) throws Exception {

        // The name is looked up as given, without the lowercasing that loadUserByUsername applies.
        AuthenticatedUser user = authenticationDao.getUserByUsername(loginUser.getUsername());
        if (user == null) {
            throw new UsernameNotFoundException("Invalid username or password.");
        } else if (!user.getIsActive()) {
            throw new NDPException(B2bCodes.ErrorCodes.USER_INACTIVE);
        } else {

            //if database password
            if (user.getPassword() != null) {
                // A stored password must match. A null stored password skips this check and leaves
                // the decision to the LDAP rule below.
                boolean authenticationResult = passwordAuthentication.authenticate(loginUser.getPassword(), user.getPassword());
                if (authenticationResult == false)
                    throw new UsernameNotFoundException("Invalid username or password.");
            }
        }
        Integer ldapAuthFlag = Integer.parseInt(appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.LDAP_AUTHENTICATION_FLAG));
        // LDAP is used only when the system flag parses to 1 and the user is marked as an LDAP
        // user. For example, flag "0" with a null stored password is rejected on the next line
        // even for an LDAP user. Flag "1" with a matching stored password for an LDAP user still
        // needs the LDAP check to succeed.
        boolean ldapAuthentication = ldapAuthFlag == 1 && user.getIsLdapUser();
        if (user.getPassword() == null && !ldapAuthentication) {
            throw new UsernameNotFoundException("Invalid username or password.");
        }
        if(ldapAuthentication){
            String domainName = appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.LDAP_DOMAIN_NAME);
            String ldapUrl = appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.LDAP_SERVER_URL);
            String searchBase = appInit.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.LDAP_USERS_SEARCH_BASE);
            NDPLogger.debug("url : "+ ldapUrl);
            NDPLogger.debug("domainName : "+ domainName);
            NDPLogger.debug("searchBase : "+ searchBase);
            NDPLogger.debug("loginUser.getUsername() : "+ loginUser.getUsername());
            // getBean with arguments passes the URL, domain, search base and the login's own
            // credentials to LDAPService as creation arguments.
            LDAPService lDAPService = applicationContext.getBean(LDAPService.class, ldapUrl, domainName, searchBase, loginUser.getUsername(), loginUser.getPassword());
            LdapUserModel ldapUserModel = null;
            try {
                ldapUserModel = lDAPService.authenticateUser();
            } catch (Exception ex) {
                NDPLogger.info(" login User LDAP ended with exception");
                NDPLogger.debugError(" login User LDAP  ended with exception ex : " + ex.getMessage());
                NDPLogger.error(" login User LDAP  ended with exception ex : " + ex.getMessage(), ex);
                // The original exception is only logged; the caller gets
                // LDAP_AUTHENTICATION_FAILURE without it as the cause.
                throw new NDPException(B2bCodes.ErrorCodes.LDAP_AUTHENTICATION_FAILURE);
            }
            // A call that returns without throwing still counts as a failure when the service
            // holds no user.
            if (lDAPService.getMyUser() == null) {
                throw new NDPException(B2bCodes.ErrorCodes.LDAP_AUTHENTICATION_FAILURE);
            }
            NDPLogger.debug("LDAP server logged in for user [" + ldapUserModel.getNTAccount() + "]");
        }
        return user;
    }

    public boolean logUserLogin(int userId, String token, String srcIp) throws NDPException, Exception {
        // Nothing is wrapped here: DAO exceptions reach the caller unchanged.
        return authenticationDao.logUserLogin(userId, token, srcIp);
    }

    public boolean logoutUser(String userName) throws NDPException {
        try {
            // The name is lowercased, as in loadUserByUsername. A null name throws
            // NullPointerException, which the Exception branch wraps as GENERAL_ERROR.
            return authenticationDao.logoutUser(userName.toLowerCase());
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.info(" logoutUser ended with exception");
            NDPLogger.debugError(" logoutUser ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" logoutUser ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }
}

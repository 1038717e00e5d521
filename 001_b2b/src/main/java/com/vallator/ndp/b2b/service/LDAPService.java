/*
 * Checks one user's credentials against a directory and looks up the user's account name. The
 * settings and credentials are fixed at construction, so each instance serves one login.
 * authenticateUser binds as the user, which fails with a NamingException on wrong credentials. It
 * then searches under searchBase for the entry with that sAMAccountName and keeps the result in
 * myUser for getMyUser.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ldap.model.LdapUserModel;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Logs one user in to the directory (Active Directory style: binds as user@domain through JNDI) and reads the user's entry.
 */
@Component
@Scope("prototype")
public class LDAPService {

    private final String ldapUrl;
    private final String domainName;
    private final String searchBase;
    private final String username;
    private final String password;
    /**
     * Null until a search finds the entry.
     */
    private LdapUserModel myUser;

    public LDAPService(String ldapUrl, String domainName, String searchBase, String username, String password) {
        this.ldapUrl = ldapUrl;
        this.domainName = domainName;
        this.searchBase = searchBase;
        this.username = username;
        this.password = password;
    }

    public LdapUserModel authenticateUser() throws Exception {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            // an empty password would be an anonymous bind, which proves nothing
            throw new NamingException("user name and password are required");
        }
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapUrl);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, username + "@" + domainName);
        env.put(Context.SECURITY_CREDENTIALS, password);
        // Gives up connecting after 5000 ms.
        env.put("com.sun.jndi.ldap.connect.timeout", "5000");
        // The bind happens here; the finally block closes the context whether or not the search
        // works.
        DirContext context = new InitialDirContext(env);
        try {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningAttributes(new String[]{"sAMAccountName"});
            // The user name fills {0} as a filter argument, which JNDI escapes instead of pasting
            // it into the filter.
            NamingEnumeration<SearchResult> results = context.search(searchBase, "(sAMAccountName={0})", new Object[]{username}, controls);
            // Only the first match is read. With no match, myUser keeps its earlier value, which
            // is null on a new instance.
            if (results.hasMore()) {
                Attributes attributes = results.next().getAttributes();
                LdapUserModel user = new LdapUserModel();
                user.setNTAccount(String.valueOf(attributes.get("sAMAccountName").get()));
                myUser = user;
            } else {
                NDPLogger.debugError("LDAP bind succeeded but no entry for [" + username + "] under " + searchBase);
            }
        } finally {
            context.close();
        }
        return myUser;
    }

    public LdapUserModel getMyUser() {
        return myUser;
    }
}

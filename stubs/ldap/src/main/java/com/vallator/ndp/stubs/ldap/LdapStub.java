package com.vallator.ndp.stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFException;

/**
 * Stand-in for the LDAP / Active Directory server the portal logs LDAP users in to: UnboundID's in-memory directory
 * server under dc=ndp,dc=local, holding the seed's LDAP user 'ldapuser' (password 'ldap123'). Like Active Directory it
 * accepts binds as "user@ndp.local" (userPrincipalName) and keeps the account name in sAMAccountName.
 */
public class LdapStub {

    public static final String BASE_DN = "dc=ndp,dc=local";
    public static final String DOMAIN = "ndp.local";
    public static final String USER = "ldapuser";
    public static final String PASSWORD = "ldap123";

    private final InMemoryDirectoryServer server;

    private LdapStub(InMemoryDirectoryServer server) {
        this.server = server;
    }

    public static LdapStub start(int port) throws LDAPException, LDIFException {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
        config.setSchema(null); // accept the Active Directory attributes
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), port, null));
        UpnBindInterceptor upnBind = new UpnBindInterceptor();
        config.addInMemoryOperationInterceptor(upnBind);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        upnBind.server = server;
        server.add("dn: " + BASE_DN, "objectClass: domain", "dc: ndp");
        server.add("dn: ou=users," + BASE_DN, "objectClass: organizationalUnit", "ou: users");
        server.add("dn: cn=" + USER + ",ou=users," + BASE_DN, "objectClass: user", "cn: " + USER,
                "sAMAccountName: " + USER, "userPrincipalName: " + USER + "@" + DOMAIN,
                "userPassword: " + PASSWORD);
        server.startListening();
        return new LdapStub(server);
    }

    public void stop() {
        server.shutDown(true);
    }

    public static void main(String[] args) throws LDAPException, LDIFException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3389;
        start(port);
        System.out.println("LDAP stand-in listening on localhost:" + port + ", base " + BASE_DN + ", user " + USER + "@" + DOMAIN);
    }

    /** Turns a bind as "user@domain" into a bind as the DN of the entry with that userPrincipalName. */
    private static class UpnBindInterceptor extends InMemoryOperationInterceptor {
        private InMemoryDirectoryServer server;

        @Override
        public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
            SimpleBindRequest bind = request.getRequest();
            String name = bind.getBindDN();
            if (name.contains("@") && !name.contains("=")) {
                SearchResultEntry entry = server.searchForEntry(BASE_DN, SearchScope.SUB, Filter.createEqualityFilter("userPrincipalName", name));
                String dn = entry == null ? "cn=" + name.replace("@", "_") + ",ou=users," + BASE_DN : entry.getDN();
                request.setRequest(new SimpleBindRequest(dn, bind.getPassword().getValue()));
                System.out.println("bind " + name + " -> " + dn);
            }
        }
    }
}

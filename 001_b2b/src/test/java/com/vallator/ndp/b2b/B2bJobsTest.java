package com.vallator.ndp.b2b;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.vallator.ndp.b2b.app.B2bApp;
import com.vallator.ndp.b2b.dao.rowmapper.UserRowMapper;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.service.UserAuthenticationService;
import com.vallator.ndp.b2b.user.footprint.FootprintAspect;
import com.vallator.ndp.b2b.user.footprint.FootprintQ;
import com.vallator.ndp.b2b.user.footprint.GeneralActionParser;
import com.vallator.ndp.b2b.user.footprint.UserFootprintDao;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.models.UserFootprintModel;
import com.vallator.ndp.common.services.PasswordAuthentication;
import com.vallator.ndp.stubs.ldap.LdapStub;
import com.vallator.ndp.stubs.mail.MailStub;

import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The portal's jobs through HTTP, against the in-process database, mail and LDAP stand-ins.
 */
@SpringBootTest(classes = B2bApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class B2bJobsTest {

    /**
     * A database of its own, apart from B2bBusinessJobsTest's, so the rows seeded here never meet
     * that class's.
     */
    private static final String DB = "jdbc:ndporacle:mem:b2bjobs";
    private static MailStub mail;

    @LocalServerPort
    int port;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    ApplicationContext context;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        // mail doubles as the run-once flag: the stubs bind fixed ports and the inserts would
        // repeat.
        if (mail == null) {
            // Ports 13025 and 13389 must match the values written to ADM_SYSTEM_PROPERTIES just
            // below.
            mail = MailStub.start(13025);
            LdapStub.start(13389);
            PasswordAuthentication passwords = new PasswordAuthentication();
            try (Connection c = DriverManager.getConnection(DB, "ndp", "ndp"); Statement s = c.createStatement()) {
                s.execute("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE='13025' WHERE KEY='mail.smtp.port'");
                s.execute("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE='ldap://localhost:13389' WHERE KEY='LDAP_SERVER_URL'");
                s.execute("UPDATE USERS SET PASSWORD='" + passwords.hash("admin123") + "' WHERE ID=1");
                // a customer entity (not internal) whose two users' passwords are 100 days old
                s.execute("INSERT INTO ADM_B2B_ENTITY (ENTITY_ID, ENTITY_NAME, IS_LIMITED, DAILY_QUOTA, QUOTA_LIMIT, IS_DELETED, CREATED_BY, DELIVERY_REPORT, APP_PROFILE_ID, CREATION_DATE, IS_INTERNAL, IS_ACTIVE, BALANCE, REMAINING_DAILY_QUOTA, MAX_THROUGHPUT)"
                        + " VALUES (90, 'Customer', 0, 1000, 1000, 0, 1, 1, 1, SYSTIMESTAMP, 0, 1, 1000, 1000, 10)");
                // SYSTEM_RANGE(1, 2) makes two users: X=1 gives id 90 "olduser", X=2 gives id 91
                // "forgetful". SYSTIMESTAMP - 100 dates their passwords 100 days back.
                s.execute("INSERT INTO USERS (ID, USER_NAME, FNAME, LNAME, MSISDN, PASSWORD, ROLE, ADDRESS, EMAIL, ENTITY_ID, IS_ACTIVE, IS_LDAP_USER, SIGNUP_STATUS, PASSWORD_CDATE, NEEDS_APPROVAL, CAN_ADD_FAKE_SENDER, CREATED_BY, CREATION_DATE, IS_DELETED)"
                        + " SELECT 89 + X, CASEWHEN(X = 1, 'olduser', 'forgetful'), 'Old', 'User', '0109999999' || X, '" + passwords.hash("old123") + "', 2, 'Cairo',"
                        + " CASEWHEN(X = 1, 'olduser', 'forgetful') || '@example.com', 90, 1, 0, 2, SYSTIMESTAMP - 100, 0, 0, 1, SYSTIMESTAMP, 0 FROM SYSTEM_RANGE(1, 2)");
                // roles that update users at access level 1 (own users) and 2 (own entity), a user of entity 90 with each
                s.execute("INSERT INTO LK_USER_ROLES (ID, LABEL, IS_EDITABLE, DESCREPTION, CREATED_BY, CREATED_ON, ASSIGNED_TO_EXT_ENTITY)"
                        + " SELECT 90 + X, 'Level ' || X, 1, 'Updates users', 1, SYSDATE, 1 FROM SYSTEM_RANGE(1, 2)");
                // Rows 901 and 902 grant privilege 36 to role 91 at access level 1 and to role 92
                // at level 2.
                s.execute("INSERT INTO ROLE_PRIVILEGE (ID, PRIVILEGE_ID, ROLE_ID, ACCESS_LEVEL) SELECT 900 + X, 36, 90 + X, X FROM SYSTEM_RANGE(1, 2)");
                // Users 93 "level1" with role 91 and 94 "level2" with role 92, both of entity 90,
                // password "level123".
                s.execute("INSERT INTO USERS (ID, USER_NAME, FNAME, LNAME, MSISDN, PASSWORD, ROLE, ADDRESS, EMAIL, ENTITY_ID, IS_ACTIVE, IS_LDAP_USER, SIGNUP_STATUS, PASSWORD_CDATE, NEEDS_APPROVAL, CAN_ADD_FAKE_SENDER, CREATED_BY, CREATION_DATE, IS_DELETED)"
                        + " SELECT 92 + X, 'level' || X, 'Level', 'User', '0108888888' || X, '" + passwords.hash("level123") + "', 90 + X, 'Cairo',"
                        + " 'level' || X || '@example.com', 90, 1, 0, 2, SYSTIMESTAMP, 0, 0, 1, SYSTIMESTAMP, 0 FROM SYSTEM_RANGE(1, 2)");
            }
        }
        registry.add("ndpdatasource.jdbc-url", () -> DB);
        // A short flush period, so footprints reach H_USER_FOOTPRINT within the poll in
        // authorizationPrivilegesAndAccessLevels.
        registry.add("FOOTPRITN_FiXED_RATE_MILLIS", () -> "200");
    }

    @Test
    void loginAndLogout() {
        Map<String, Object> ok = login("admin", "admin123");
        assertThat(ok.get("status")).isEqualTo(100);
        String token = (String) payload(ok).get("token");
        // A wrong local password answers 1002; a wrong LDAP password answers 1012.
        assertThat(login("admin", "wrong").get("status")).isEqualTo(1002);
        assertThat(login("ldapuser", LdapStub.PASSWORD).get("status")).isEqualTo(100);
        assertThat(login("ldapuser", "wrong").get("status")).isEqualTo(1012);
        // "olduser"'s password is 100 days old: 1014, with the user's email as payload.
        Map<String, Object> expired = login("olduser", "old123");
        assertThat(expired.get("status")).isEqualTo(1014);
        assertThat(expired.get("responsePayload")).isEqualTo("olduser@example.com");
        assertThat(post("/user/logout", token, null).get("status")).isEqualTo(100);
        // A malformed token on logout answers 1002.
        assertThat(post("/user/logout", "not-a-jwt", null).get("status")).isEqualTo(1002);
    }

    @Test
    void authorizationPrivilegesAndAccessLevels() throws InterruptedException {
        String token = adminToken();
        Map<String, Object> check = new HashMap<>();
        // The target carries the context path and the "//" as a client sends the URL.
        check.put("targetUrl", "/b2b/b2bApi//user/list");
        assertThat(post("/b2bApi//authorization/checkAuthority", token, check).get("status")).isEqualTo(0);
        check.put("targetUrl", "/b2b/b2bApi//nothing/here");
        // A URL no privilege covers answers 1011.
        assertThat(post("/b2bApi//authorization/checkAuthority", token, check).get("status")).isEqualTo(1011);
        // This path has one slash after b2bApi, unlike the others.
        List<Map<String, Object>> tree = list(post("/b2bApi/loadprivilege", token, null));
        assertThat(tree).anySatisfy(p -> assertThat((List<?>) p.get("childList")).isNotEmpty());
        // Three access levels.
        assertThat(list(post("/b2bApi//getaccesslevel", token, null))).hasSize(3);
        // each controller call leaves a footprint
        for (int i = 0; i < 50 && jdbc.queryForObject("SELECT COUNT(*) FROM H_USER_FOOTPRINT", Integer.class) == 0; i++) {
            // Footprints are written by the scheduled flush, so the wait is up to 50 × 100 ms.
            Thread.sleep(100);
        }
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM H_USER_FOOTPRINT", Integer.class)).isPositive();
    }

    @Test
    void manageUsers() throws Exception {
        String token = adminToken();
        Map<String, Object> user = user("jdoe", "01012345678", "jdoe@example.com");
        Map<String, Object> created = post("/b2bApi//user/create", token, user);
        assertThat(created.get("status")).isEqualTo(0);
        // The generated password is mailed inside <b>…</b>.
        String password = mailed("jdoe@example.com", "password: <b>([^<]+)</b>");
        assertThat(login("jdoe", password).get("status")).isEqualTo(100);

        Map<String, Object> again = post("/b2bApi//user/create", token, user);
        // A repeated user answers 1016 with a warning coded 2069.
        assertThat(again.get("status")).isEqualTo(1016);
        assertThat((List<String>) again.get("warnings")).anyMatch(w -> w.startsWith("2069-"));

        Integer id = (Integer) list(post("/b2bApi//user/list", token, null)).stream()
                .filter(u -> "jdoe".equals(u.get("userName"))).findFirst().get().get("id");
        assertThat(payload(post("/b2bApi//user/get", token, id)).get("userName")).isEqualTo("jdoe");
        user.put("id", id);
        user.put("fName", "Johnny");
        assertThat(post("/b2bApi//user/update", token, user).get("status")).isEqualTo(0);
        // listldap returns the directory's user names, "admin" among them.
        assertThat(post("/b2bApi//user/listldap", token, null).get("responsePayload")).asList().contains("admin");

        String userToken = (String) payload(login("jdoe", password)).get("token");
        // The request is the new password as a bare string.
        assertThat(post("/b2bApi//user/updatepassword", userToken, "newpass1").get("status")).isEqualTo(0);
        assertThat(mailed("jdoe@example.com", "(Your NDP password[^<]*)")).doesNotContain("newpass1"); // the notification does not carry it
        assertThat(post("/b2bApi//user/list", userToken, null).get("status")).isNotEqualTo(0); // role 2 lacks the privilege: refused
        assertThat(post("/b2bApi//user/get", userToken, 1).get("status")).isNotEqualTo(0); // and so reads no user either

        assertThat(post("/b2bApi//user/delete", token, id).get("status")).isEqualTo(0);
        assertThat(post("/b2bApi//user/get", token, id).get("status")).isEqualTo(1013);
    }

    @Test
    void updatingAUserOutsideTheAccessLevelSendsNoPasswordMail() throws Exception {
        // The target is admin, id 1 of entity 1, outside entity 90 where both requesters belong.
        Map<String, Object> adminUser = user("admin", "01000000000", "admin@example.com");
        adminUser.put("id", 1);
        adminUser.put("password", "taken123");
        for (String requester : Arrays.asList("level1", "level2")) {
            // Counted before and after, since the mail server keeps every mail of the run.
            int mails = mailsTo("admin@example.com");
            String token = (String) payload(login(requester, "level123")).get("token");
            assertThat(post("/b2bApi//user/update", token, adminUser).get("status")).isEqualTo(1003);
            assertThat(mailsTo("admin@example.com")).isEqualTo(mails);
        }
        // The refused updates changed no password.
        assertThat(login("admin", "taken123").get("status")).isEqualTo(1002);
    }

    @Test
    void signUpApproveAndReject() throws Exception {
        String token = adminToken();
        // No login here: the body carries "Bearer null".
        assertThat(post("/registration/signup", null, user("newbie", "01112345678", "newbie@example.com")).get("status")).isEqualTo(0);
        // Same user name as a pending request: warning 2062.
        assertThat((List<String>) post("/registration/signup", null, user("newbie", "01112345679", "newbie2@example.com")).get("warnings")).anyMatch(w -> w.startsWith("2062-"));
        // An existing user's name: warning 2069.
        assertThat((List<String>) post("/registration/signup", null, user("admin", "01112345679", "newbie2@example.com")).get("warnings")).anyMatch(w -> w.startsWith("2069-"));
        // An email already used: warning 2015.
        assertThat((List<String>) post("/registration/signup", null, user("other", "01112345670", "newbie@example.com")).get("warnings")).anyMatch(w -> w.startsWith("2015-"));
        assertThat(post("/registration/signup", null, user("rejectme", "01212345678", "rejectme@example.com")).get("status")).isEqualTo(0);
        assertThat((List<String>) post("/checkUsernameExists", null, "newbie").get("warnings")).anyMatch(w -> w.startsWith("2069-"));
        assertThat((List<String>) post("/checkEmailExists", null, "admin@example.com").get("warnings")).anyMatch(w -> w.startsWith("2015-"));
        assertThat(post("/checkEmailExists", null, "free@example.com").get("status")).isEqualTo(0);

        List<Map<String, Object>> requests = list(post("/b2bApi//user/signupRequests", token, null));
        Map<String, Object> newbie = requests.stream().filter(u -> "newbie".equals(u.get("userName"))).findFirst().get();
        // signupStatus 2 approves and 3 rejects, as the status messages show.
        newbie.put("signupStatus", 2);
        newbie.put("isLdapUser", false);
        newbie.put("isActive", true);
        // Copies, so each failing variant leaves newbie unchanged for the real approval.
        Map<String, Object> takenMsisdn = new HashMap<>(newbie);
        takenMsisdn.put("msisdn", "01000000000");
        // Admin's MSISDN draws 2055; admin's email below draws 2015.
        assertThat((List<String>) post("/b2bApi//user/approve", token, takenMsisdn).get("warnings")).anyMatch(w -> w.startsWith("2055-"));
        Map<String, Object> takenEmail = new HashMap<>(newbie);
        takenEmail.put("email", "admin@example.com");
        assertThat((List<String>) post("/b2bApi//user/approve", token, takenEmail).get("warnings")).anyMatch(w -> w.startsWith("2015-"));
        assertThat(post("/b2bApi//user/approve", token, newbie).get("statusMessage")).isEqualTo("Approved");
        assertThat(login("newbie", mailed("newbie@example.com", "password: <b>([^<]+)</b>")).get("status")).isEqualTo(100);

        Map<String, Object> reject = requests.stream().filter(u -> "rejectme".equals(u.get("userName"))).findFirst().get();
        reject.put("signupStatus", 3);
        reject.put("rejectionReason", "Unknown company");
        assertThat(post("/b2bApi//user/approve", token, reject).get("statusMessage")).isEqualTo("Rejected");
        assertThat(mailed("rejectme@example.com", "rejected: (.+)</p>")).isEqualTo("Unknown company");
    }

    @Test
    void updateMyProfile() {
        Map<String, Object> login = login("ldapuser", LdapStub.PASSWORD);
        String token = (String) payload(login).get("token");
        Map<String, Object> me = new HashMap<>();
        // The update succeeds for id 2 and is refused with 1016 for admin's id 1.
        me.put("id", 2);
        me.put("msisdn", "01011111111");
        me.put("email", "ldap.user@example.com");
        me.put("address", "Giza");
        assertThat(post("/b2bApi//myprofile/update", token, me).get("status")).isEqualTo(0);
        me.put("id", 1);
        assertThat(post("/b2bApi//myprofile/update", token, me).get("status")).isEqualTo(1016);
    }

    @Test
    void forgotAndResetPassword() throws Exception {
        // An unknown email answers 1016.
        assertThat(post("/resetPassword/forgot", null, "nobody@example.com").get("status")).isEqualTo(1016);
        assertThat(post("/resetPassword/forgot", null, "forgetful@example.com").get("status")).isEqualTo(100);
        // The code is the "code=" parameter of the mailed link.
        String code = mailed("forgetful@example.com", "code=([^&\"]+)");
        // the mail carries the code itself, the database only its hash
        assertThat(new PasswordAuthentication().authenticate(code,
                jdbc.queryForObject("SELECT RESET_CODE FROM ADM_RESET_PASSWORD WHERE EMAIL = 'forgetful@example.com'", String.class))).isTrue();
        Map<String, Object> reset = new HashMap<>();
        reset.put("email", "forgetful@example.com");
        reset.put("resetCode", "wrong");
        reset.put("password", "fresh123");
        // A wrong code answers 1009.
        assertThat(post("/resetPassword/resetPassword", null, reset).get("status")).isEqualTo(1009);
        reset.put("resetCode", code);
        assertThat(post("/resetPassword/resetPassword", null, reset).get("status")).isEqualTo(100);

        Map<String, Object> expiry = new HashMap<>();
        expiry.put("email", "nobody@example.com");
        expiry.put("oldPassword", "wrong");
        expiry.put("password", "fresher123");
        // An unknown email draws a warning coded 2053.
        assertThat((List<String>) post("/resetPassword/resetExpiryPassword", null, expiry).get("warnings")).anyMatch(w -> w.startsWith("2053-"));
        expiry.put("email", "forgetful@example.com");
        // A wrong old password answers 1016; "fresh123" from the reset above is the right one.
        assertThat(post("/resetPassword/resetExpiryPassword", null, expiry).get("status")).isEqualTo(1016);
        expiry.put("oldPassword", "fresh123");
        assertThat(post("/resetPassword/resetExpiryPassword", null, expiry).get("status")).isEqualTo(100);
        assertThat(login("forgetful", "fresher123").get("status")).isEqualTo(100);
    }

    @Test
    void manageRoles() {
        String token = adminToken();
        Map<String, Object> role = new HashMap<>();
        role.put("label", "Auditor");
        role.put("descreption", "Reads users");
        role.put("isEditable", true);
        // Privilege 34 at access level 3.
        role.put("privilegeList", Arrays.asList(Map.of("privilegeId", 34, "accessLevel", 3)));
        Map<String, Object> inserted = post("/b2bApi//roles/insertrole", token, role);
        assertThat(inserted.get("status")).isEqualTo(100);
        Integer id = (Integer) inserted.get("responsePayload");
        role.put("id", id);
        // The edit replaces the privilege list: two entries read back.
        role.put("privilegeList", Arrays.asList(Map.of("privilegeId", 34, "accessLevel", 2), Map.of("privilegeId", 35, "accessLevel", 2)));
        assertThat(post("/b2bApi//roles/editrole", token, role).get("status")).isEqualTo(100);
        assertThat((List<?>) payload(post("/b2bApi//roles/getonerole", token, id)).get("privilegeList")).hasSize(2);
        assertThat(list(post("/b2bApi//roles/getrole", token, null))).anyMatch(r -> "Auditor".equals(r.get("label")));
        // Role 1, admin's own, cannot be deleted: 1007.
        assertThat(post("/b2bApi//roles/deleterole", token, 1).get("status")).isEqualTo(1007);
        assertThat(post("/b2bApi//roles/deleterole", token, id).get("status")).isEqualTo(100);
        // Without a label, both insert and edit answer 1016.
        role.remove("label");
        assertThat(post("/b2bApi//roles/insertrole", token, role).get("status")).isEqualTo(1016);
        assertThat(post("/b2bApi//roles/editrole", token, role).get("status")).isEqualTo(1016);
    }

    @Test
    void loadingAndMappingUsers() throws Exception {
        assertThatThrownBy(() -> context.getBean(UserAuthenticationService.class).loadUserByUsername("nobody"))
                .isInstanceOf(UsernameNotFoundException.class);
        assertThat(context.getBean(UserAuthenticationService.class).loadUserByUsername("admin").getId()).isEqualTo(1);

        // createBean fills the mapper's injected fields, which new would leave empty.
        UserRowMapper mapper = context.getAutowireCapableBeanFactory().createBean(UserRowMapper.class);
        // One row per privilege, ordered; the mapper folds them into one user whose privilege list
        // keeps that order.
        AuthenticatedUser admin = jdbc.queryForObject("SELECT USERS.ID, USER_NAME, FNAME, LNAME, MSISDN, ROLE, PRIVILEGE_ID FROM USERS"
                + " JOIN ROLE_PRIVILEGE ON ROLE_PRIVILEGE.ROLE_ID = USERS.ROLE WHERE USERS.ID = 1 ORDER BY PRIVILEGE_ID", mapper);
        assertThat(admin.getUserName()).isEqualTo("admin");
        assertThat(admin.getRolePrivilege()).isEqualTo(jdbc.queryForList("SELECT PRIVILEGE_ID FROM ROLE_PRIVILEGE WHERE ROLE_ID = 1 ORDER BY PRIVILEGE_ID", Integer.class));
    }

    @Test
    void footprintsKeepTheControllersAnswer() throws Throwable {
        ApiResponse<Integer> answer = new ApiResponse<>(0, "", 1);
        // The copy's lists are its own; the original's stay empty.
        ApiResponse<Integer> copy = (ApiResponse<Integer>) answer.clone();
        copy.getWarnings().add("2000-copy");
        copy.getExtraInfo().add("copy");
        assertThat(answer.getWarnings()).isEmpty();
        assertThat(answer.getExtraInfo()).isEmpty();

        FootprintAspect aspect = new FootprintAspect();
        FootprintQ queue = Mockito.mock(FootprintQ.class);
        // The aspect is built with new, outside Spring, so its fields are set by hand.
        ReflectionTestUtils.setField(aspect, "footprintQ", queue);
        ReflectionTestUtils.setField(aspect, "generalActionParser", context.getBean(GeneralActionParser.class));
        ReflectionTestUtils.setField(aspect, "jwtTokenUtil", context.getBean(JwtTokenUtil.class));
        ReflectionTestUtils.setField(aspect, "contextPath", "/b2b");
        ProceedingJoinPoint controller = Mockito.mock(ProceedingJoinPoint.class);
        Mockito.when(controller.proceed()).thenAnswer(call -> {
            // The 100 ms sleep shows whether the measured response time spans proceed().
            Thread.sleep(100);
            return ResponseEntity.status(HttpStatus.ACCEPTED).header("X-Ndp", "kept").body(new ApiResponse<>(0, "", "done"));
        });
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/b2b/b2bApi//user/list");
        ApiRequest<Object> apiRequest = new ApiRequest<>();
        apiRequest.setAuthorization("Bearer " + adminToken());

        ResponseEntity<?> response = (ResponseEntity<?>) aspect.logAround(controller, request, apiRequest);
        // The controller's status and headers come through unchanged.
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.ACCEPTED);
        assertThat(response.getHeaders().getFirst("X-Ndp")).isEqualTo("kept");
        ArgumentCaptor<UserFootprintModel> footprint = ArgumentCaptor.forClass(UserFootprintModel.class);
        Mockito.verify(queue).enqueue(footprint.capture());
        assertThat(footprint.getValue().getResponseTime()).isGreaterThanOrEqualTo(100); // the controller's own time counts
        // the action is done: a full footprint queue does not turn it into an error
        Mockito.doThrow(new IllegalStateException("Queue full")).when(queue).enqueue(Mockito.any());
        assertThat(((ResponseEntity<?>) aspect.logAround(controller, request, apiRequest)).getBody()).isInstanceOf(ApiResponse.class);

        // a footprint that cannot be bound fails its batch (which goes to the footprint log) instead of taking the row before's values
        UserFootprintModel bound = new UserFootprintModel();
        bound.setUserID(1);
        bound.setAction("boundrow");
        bound.setStatus(0);
        UserFootprintModel unbound = new UserFootprintModel();
        unbound.setUserID(1);
        unbound.setAction("unboundrow");
        context.getBean(UserFootprintDao.class).insertBatch(Arrays.asList(bound, unbound));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM H_USER_FOOTPRINT WHERE ACTION = 'unboundrow'", Integer.class)).isZero();
    }

    // helpers

    private Map<String, Object> user(String userName, String msisdn, String email) {
        Map<String, Object> user = new HashMap<>();
        user.put("userName", userName);
        user.put("fName", "John");
        user.put("lName", "Doe");
        user.put("msisdn", msisdn);
        user.put("email", email);
        user.put("address", "Cairo");
        user.put("role", 2);
        user.put("entityId", 1);
        user.put("isActive", true);
        user.put("isLdapUser", false);
        return user;
    }

    private Map<String, Object> login(String username, String password) {
        return rest.postForObject("/user/login", Map.of("username", username, "password", password), Map.class);
    }

    private String adminToken() {
        return (String) payload(login("admin", "admin123")).get("token");
    }

    private Map<String, Object> post(String path, String token, Object request) {
        Map<String, Object> body = new HashMap<>();
        body.put("authorization", "Bearer " + token);
        body.put("request", request);
        // a URI object, so that the "//" of the portal's paths reaches it as a client sends it
        return rest.postForObject(URI.create("http://localhost:" + port + "/b2b" + path), body, Map.class);
    }

    private static Map<String, Object> payload(Map<String, Object> response) {
        return (Map<String, Object>) response.get("responsePayload");
    }

    private static List<Map<String, Object>> list(Map<String, Object> response) {
        return (List<Map<String, Object>>) response.get("responsePayload");
    }

    /**
     * Counts every mail of the run that lists the address among its recipients.
     */
    private static int mailsTo(String to) throws Exception {
        int count = 0;
        for (MimeMessage message : mail.getReceivedMessages()) {
            if (GreenMailUtil.getAddressList(message.getAllRecipients()).contains(to)) {
                count++;
            }
        }
        return count;
    }

    /** The first group of the pattern in the newest mail to the address. */
    private static String mailed(String to, String pattern) throws Exception {
        MimeMessage[] messages = mail.getReceivedMessages();
        // Newest first: messages are held in arrival order.
        for (int i = messages.length - 1; i >= 0; i--) {
            if (GreenMailUtil.getAddressList(messages[i].getAllRecipients()).contains(to)) {
                Matcher m = Pattern.compile(pattern).matcher(String.valueOf(messages[i].getContent()));
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        // On no match, the newest mail's content is shown to help read the failure.
        throw new AssertionError("no mail to " + to + " matching " + pattern + " in " + messages[messages.length - 1].getContent());
    }
}

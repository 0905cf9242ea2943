/*
 * Checks the SDK's user manager under Robolectric against the stub cloud server that the test base
 * provides. Each test drives a manager call with a Result, reads the answer through ok or await,
 * then checks both the manager's own state (user id and session id) and the users the stub holds.
 * The covered flows are phone, email, SDK and brand-account login, logout, password and mobile
 * changes, password reset, user search, and input checks made before any request.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.msmartsdk.openapi.user.MSmartUserManager;
import com.branoro.msmartsdk.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest extends SdkTestBase {

    /**
     * Reads the manager from the shared sdk at each call rather than keeping a copy.
     */
    private MSmartUserManager users() {
        return sdk.getUserManager();
    }

    @Test
    public void registerByPhoneThenLogIn() throws Exception {
        CloudServer.User user = registerAndLogin("13800000001");
        // The manager reports the cloud's numeric user id as a string, and a live session id is
        // anything but "0".
        assertEquals(String.valueOf(user.id), users().getUserId());
        assertNotEquals("0", users().getSessionId());
    }

    @Test
    public void registerByEmailThenLogIn() throws Exception {
        Result result = new Result();
        users().registerWithEmail("ann@example.org", PASSWORD, "Ann", result);
        ok(result);
        // The nickname passed at registration is the one the stub stores for that email.
        assertEquals("Ann", cloud.findUser("ann@example.org").nickname);
        ok(login("ann@example.org", PASSWORD));
    }

    @Test
    public void wrongPasswordGivesTheCloudError() throws Exception {
        registerAndLogin("13800000002");
        Result result = login("13800000002", "wrong-pass");
        // The cloud's error code and message reach the caller unchanged.
        assertEquals(Integer.valueOf(CloudServer.ERROR_PASSWORD), result.code);
        assertEquals("wrong password", result.message);
    }

    @Test
    public void sdkAccountLogsInWithItsToken() throws Exception {
        Result result = new Result();
        users().registerSDKWithAccount("13800000003", PASSWORD, "Sdk", "uc-token", result);
        ok(result);
        Result wrongToken = new Result();
        users().loginSDKWithAccount("13800000003", "other-token", PASSWORD, wrongToken);
        // A wrong token fails with the cloud's token error, and only the token used at
        // registration logs in.
        assertEquals(Integer.valueOf(CloudServer.ERROR_TOKEN), await(wrongToken).code);
        Result login = new Result();
        users().loginSDKWithAccount("13800000003", "uc-token", PASSWORD, login);
        ok(login);
        assertEquals(String.valueOf(cloud.findUser("13800000003").id), users().getUserId());
    }

    @Test
    public void brandAccountIsCreatedOnFirstLogin() throws Exception {
        Result login = new Result();
        // No registration comes first: this login alone must create the account, with the given
        // token stored on it.
        users().loginWithMideaAccount("brand@example.org", PASSWORD, "brand-token", login);
        ok(login);
        CloudServer.User user = cloud.findUser("brand@example.org");
        assertEquals("brand-token", user.token);
        assertEquals(String.valueOf(user.id), users().getUserId());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        registerAndLogin("13800000004");
        Result result = new Result();
        users().logout(result);
        ok(result);
        // After logout the session id reads "0", the same value that test 27 treats as "no
        // session".
        assertEquals("0", users().getSessionId());
        Result search = new Result();
        users().searchUserByAccount("13800000004", search);
        // Calls that need a session now get the cloud's session error rather than a local check.
        assertEquals(Integer.valueOf(CloudServer.ERROR_SESSION), await(search).code);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        registerAndLogin("13800000005");
        Result result = new Result();
        users().modifyPassword(PASSWORD, "newSecret9", result);
        ok(result);
        // The old password now fails, which shows the change reached the stub's stored user.
        assertEquals(Integer.valueOf(CloudServer.ERROR_PASSWORD), login("13800000005", PASSWORD).code);
        ok(login("13800000005", "newSecret9"));
    }

    @Test
    public void changeMobileWithTheCodeSentToIt() throws Exception {
        CloudServer.User user = registerAndLogin("13800000006");
        ok(sdkGetCode("13900000006"));
        Result result = new Result();
        // The verification code is taken from the stub for the new number, after sdkGetCode asked
        // the cloud to send one.
        users().modifyUserMobile(PASSWORD, "13900000006", cloud.getVerifyCode("13900000006"), result);
        ok(result);
        // The test expects the stub to update the User object returned by registerAndLogin in
        // place.
        assertEquals("13900000006", user.mobile);
    }

    @Test
    public void resetPasswordByPhoneAndByEmail() throws Exception {
        registerAndLogin("13800000007");
        ok(sdkGetCode("13800000007"));
        Result result = new Result();
        // The phone reset uses the code sent to the same number and the new password must then
        // work for login.
        users().resetPhonePwd("13800000007", cloud.getVerifyCode("13800000007"), "reset1234", result);
        ok(result);
        ok(login("13800000007", "reset1234"));

        Result register = new Result();
        users().registerWithEmail("bob@example.org", PASSWORD, "Bob", register);
        ok(register);
        Result mail = new Result();
        users().resetEmailPwd("bob@example.org", mail);
        ok(mail);
        // An email reset has no code step; the stub only records the address in resetMails.
        assertTrue(cloud.resetMails.contains("bob@example.org"));
    }

    @Test
    public void searchUserByAccount() throws Exception {
        registerAndLogin("13800000008");
        registerAndLogin("13800000009");
        Result result = new Result();
        users().searchUserByAccount("13800000008", result);
        ok(result);
        // Two users exist, so this checks that the search returns the one asked for, by its
        // nickname.
        assertEquals("nick13800000008", result.map.get("nickname"));
    }

    @Test
    public void invalidInputIsRejectedBeforeAnyRequest() throws Exception {
        Result badAccount = new Result();
        users().loginWithAccount("not-an-account", PASSWORD, badAccount);
        // These three results are read without await, so each answer must already be set when the
        // call returns, with no request made.
        assertEquals(Integer.valueOf(1002), badAccount.code);
        Result samePassword = new Result();
        users().modifyPassword(PASSWORD, PASSWORD, samePassword);
        assertEquals(Integer.valueOf(3105), samePassword.code);
        Result badSearch = new Result();
        users().searchUserByAccount("nobody", badSearch);
        assertEquals(Integer.valueOf(3106), badSearch.code);
        Result wrongCode = new Result();
        users().registerWithPhoneNum("13800000010", PASSWORD, "000000", "x", wrongCode);
        // A wrong code is only caught by the cloud, so this one goes through await, and the stub
        // must still hold no users afterwards.
        assertEquals(Integer.valueOf(CloudServer.ERROR_VERIFY_CODE), await(wrongCode).code);
        assertFalse(cloud.users.values().iterator().hasNext());
    }
}

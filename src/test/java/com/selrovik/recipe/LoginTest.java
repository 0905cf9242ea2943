/*
 * Drives the login, registration and phone-binding screens through ProgramHost against the API
 * stub run by ApiRule. It checks the app's state in RecipeApplication, the stub's store, the
 * latest toast and the statistics log. Each test opens an activity, fills its fields with type,
 * clicks a button and calls host.settle, which waits for background requests to post back and
 * returns the new top activity when the app starts one.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.login.ThreePartBindRegFragment;
import com.selrovik.recipe.login.ThreePartMobileBindFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * One host per test instance; its constructor also sets the media length the shadow player
     * reports.
     */
    private final ProgramHost host = new ProgramHost();

    private Activity open(Class<? extends Activity> cls) {
        // Even with 0 ms the host runs one 100 ms step, follows any activity started meanwhile and
        // returns the top one.
        return host.start(new Intent(RuntimeEnvironment.getApplication(), cls), 0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The fragment currently in fragment_container; the cast holds only for support
     * FragmentActivity screens.
     */
    private Fragment shown(Activity activity) {
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        // The stub's users table gets this account, with the account name also used as the mobile
        // number.
        JSONObject user = api.user("cook", "secret", "Cook");
        final List<String> broadcasts = new ArrayList<String>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.selrovik.action.LOGIN_STATUS_CHANGED"));

        Activity login = open(LoginActivity.class);
        type(login, R.id.login_user, "cook");
        // The wrong password must produce the server's error toast, no login and a "login failed"
        // statistics event.
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_selrovik).performClick();
        host.settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(RecipeApplication.instance.isLogin());
        String failed = ProgramHost.userEvents("login failed");
        // (?s) lets . cross newlines, while [^\n]* keeps subt and result on one log line, that is,
        // in one event.
        assertTrue(failed, failed.matches("(?s).*\"subt\":4,[^\n]*\"result\":\"login failed reason:用户名或密码错误\".*"));

        type(login, R.id.login_password, "secret");
        login.findViewById(R.id.login_selrovik).performClick();
        host.settle();
        assertTrue(RecipeApplication.instance.isLogin());
        assertEquals(user.getInt("id"), RecipeApplication.instance.getUserId());
        String success = ProgramHost.userEvents("login success");
        // The lookahead requires the uid on the same line as the result without fixing the order
        // of the two fields.
        assertTrue(success, success.matches("(?s).*\"subt\":4,(?=[^\n]*\"uid\":\"" + user.getInt("id") + "\")[^\n]*\"result\":\"login success\".*"));
        assertEquals("Cook", RecipeApplication.instance.getUserName());
        assertEquals("cook", RecipeApplication.settings.getLoginUserName());
        assertTrue(login.isFinishing());
        assertTrue(broadcasts.contains("com.selrovik.action.LOGIN_STATUS_CHANGED"));
        // The app's sign must match a session row in the stub, and logging out must delete it.
        assertNotNull(api.store.find("sessions", "sign", RecipeApplication.instance.getSign()));

        Activity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.logout).performClick();
        host.settle();
        assertFalse(RecipeApplication.instance.isLogin());
        assertTrue(api.store.all("sessions").isEmpty());
    }

    @Test
    public void emptyFieldsAreRefused() {
        // No settle is needed here: the empty-field checks toast before any request. Both fields
        // empty gives the name-and-password message, and with a user typed it gives the password
        // message.
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.login_selrovik).performClick();
        assertEquals(login.getString(R.string.login_name_and_pwd_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user, "cook");
        login.findViewById(R.id.login_selrovik).performClick();
        assertEquals(login.getString(R.string.login_psd_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerByPhoneThenLogInByPhone() throws Exception {
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        Activity reg = host.settle();
        assertTrue(reg instanceof RegActivity);
        type(reg, R.id.phone_num_et, "13800000001");
        // "0000" is not the picture code, so the flow must stay off ThreePartBindRegFragment.
        type(reg, R.id.verify_code_et, "0000");
        reg.findViewById(R.id.next_step_btn).performClick();
        host.settle();
        assertFalse(shown(reg) instanceof ThreePartBindRegFragment);

        // Reloading the picture has the stub store a code, which api.captcha reads back.
        reg.findViewById(R.id.verify_code_image).performClick();
        host.settle();
        type(reg, R.id.verify_code_et, api.captcha());
        reg.findViewById(R.id.next_step_btn).performClick();
        host.settle();
        assertTrue(shown(reg) instanceof ThreePartBindRegFragment);

        // The SMS code is read from the stub's sms table by phone number.
        reg.findViewById(R.id.get_sms).performClick();
        host.settle();
        String code = api.store.find("sms", "phone", "13800000001").getString("code");
        type(reg, R.id.sms, code);
        type(reg, R.id.login_user, "New Cook");
        type(reg, R.id.login_password, "pw");
        reg.findViewById(R.id.done).performClick();
        host.settle();
        JSONObject user = api.store.find("users", "mobile", "13800000001");
        assertEquals("New Cook", user.getString("userName"));
        assertEquals("pw", user.getString("password"));
        assertEquals(user.getInt("id"), RecipeApplication.instance.getUserId());
        // After registration the new user is logged in and RegGuideActivity is on top.
        assertTrue(host.top() instanceof RegGuideActivity);

        // Logging out and entering the now-registered phone leads to ThreePartMobileBindFragment,
        // where an SMS code logs in.
        RecipeApplication.settings.logout();
        Activity again = open(RegActivity.class);
        type(again, R.id.phone_num_et, "13800000001");
        type(again, R.id.verify_code_et, api.captcha());
        again.findViewById(R.id.next_step_btn).performClick();
        host.settle();
        assertTrue(shown(again) instanceof ThreePartMobileBindFragment);
        again.findViewById(R.id.get_sms).performClick();
        host.settle();
        // A one-digit code is refused with a toast before any request.
        type(again, R.id.sms, "1");
        again.findViewById(R.id.done_btn).performClick();
        assertEquals(again.getString(R.string.code_length_error), ShadowToast.getTextOfLatestToast());
        type(again, R.id.sms, api.store.find("sms", "phone", "13800000001").getString("code"));
        again.findViewById(R.id.done_btn).performClick();
        host.settle();
        assertTrue(RecipeApplication.instance.isLogin());
        assertEquals(user.getInt("id"), RecipeApplication.instance.getUserId());
    }

    @Test
    public void bindAPhoneToTheLoggedInAccount() throws Exception {
        api.user("cook", "secret", "Cook");
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_user, "cook");
        type(login, R.id.login_password, "secret");
        login.findViewById(R.id.login_selrovik).performClick();
        host.settle();

        // Opens the guide for the logged-in account; settle follows it and returns it as the top
        // activity.
        RegGuideActivity.showActivity(login, true);
        Activity guide = host.settle();
        type(guide, R.id.phone_input, "13900000002");
        guide.findViewById(R.id.resend_code_tv).performClick();
        host.settle();
        assertEquals(guide.getString(R.string.sms_is_sent_out), ShadowToast.getTextOfLatestToast());
        type(guide, R.id.code_input, api.store.find("sms", "phone", "13900000002").getString("code"));
        guide.findViewById(R.id.to_next_step).performClick();
        host.settle();
        // The phone is stored as the mobile of the same account row, not as a new user.
        assertEquals("13900000002", api.store.find("users", "account", "cook").getString("mobile"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void thirdPartyLoginReportsNotDoneAndTheScreenStays() {
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.login_with_qq).performClick();
        assertEquals(login.getString(R.string.third_login_not_done), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_with_wx).performClick();
        login.findViewById(R.id.login_with_weibo).performClick();
        host.settle();
        assertFalse(login.isFinishing());
        assertFalse(RecipeApplication.instance.isLogin());
        assertTrue(((TextView) login.findViewById(R.id.login_selrovik)).isEnabled());
    }
}

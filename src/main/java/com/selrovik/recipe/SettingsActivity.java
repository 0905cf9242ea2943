/*
 * Settings screen with a row that opens MessageSettingActivity and a logout button shown only
 * while logged in. Logout clears the local session and user info first. It then sends the server
 * request without waiting for its answer.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.UserUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Settings: the private message setting (after a login) and logging out.
 */
public class SettingsActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        OpenUrlUtil.attachToOpenClass(findViewById(R.id.message_setting), MessageSettingActivity.class, null, true);
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login from the message setting comes back here.
        findViewById(R.id.logout).setVisibility(RecipeApplication.instance.isLogin() ? View.VISIBLE : View.GONE);
    }

    private void logout() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The uid and sign are read before the local logout below runs, so the server request
        // carries the user being logged out.
        params.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
        params.put("sign", RecipeApplication.instance.getSign());
        RecipeApplication.settings.logout();
        UserUtil.setUserInfoData(null);
        // No cache, and not tied to this screen, so finish() below doesn't stop the request.
        // EmptyResultCallback ignores the answer.
        simpleRequest(Config.getPassportLogoutApi(), params, new EmptyResultCallback(), false, false);
        Toast.makeText(this, R.string.logout_success, Toast.LENGTH_SHORT).show();
        LoginActivity.notifyLoginStatusChanged(this);
        finish();
    }
}

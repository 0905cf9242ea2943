/*
 * Wraps the example screens' server calls. An action name and parameters go to HopRequestApi, and
 * its JSON answer or its error code reaches an ApiRawCallback. UserInfo exposes four profile
 * strings through getters.
 */
package com.selrovik.recipe.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.HopRequestApi;

import org.json.JSONObject;

import java.util.Map;

/**
 * The example screens' server calls: a user's profile by "id" (action user.info.get).
 */
public class ExampleModel {
    static final String USER_INFO = "user.info.get";

    /**
     * The getters keep the fields' snake-case names; for example, getAvatar_url returns
     * avatar_url.
     */
    public static class UserInfo {
        private String nickname;
        private String intro;
        private String avatar_url;
        private String m_background;

        public String getNickname() {
            return nickname;
        }

        public String getIntro() {
            return intro;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getM_background() {
            return m_background;
        }
    }

    public void getUserInfo(Map<String, String> params, ApiRawCallback callback) {
        // The params are passed on unchanged, so the caller supplies the user's id.
        request(USER_INFO, params, callback);
    }

    /**
     * Runs a page API action and hands its result (as JSON text) or its failure to the callback.
     */
    public static void request(String action, Map<String, String> params, final ApiRawCallback callback) {
        // Uses the application object as context, so the request holds no activity.
        HopRequestApi.request(RecipeApplication.instance, action, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The JSON object is handed on as its text, and the second argument is always
                // false here.
                callback.onResult(result.toString(), false);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}

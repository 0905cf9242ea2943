package com.selrovik.recipe.util;

import android.content.Context;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.UserInfoData;

import org.json.JSONObject;

/**
 * Reads the server's login answer.
 */
public class ParseJsonDataUtil {

    /**
     * Keeps the user of a login answer {uid, sign, user} as the logged-in user.
     */
    public static void parseLoginData(JSONObject result, Context context) {
        JSONObject user = result.optJSONObject("user");
        String userJson = user == null ? "" : user.toString();
        RecipeApplication.settings.setLogin(result.optInt("uid"), result.optString("sign"), userJson);
        UserUtil.setUserInfoData(user == null ? null : JsonUtil.jsonStringToObject(userJson, UserInfoData.class));
    }
}

package com.selrovik.recipe.util;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.UserInfoData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The logged-in user's profile, and the screens that show it.
 */
public class UserUtil {

    public static UserInfoData mUserInfoData;

    private static final DataSetObservable sObservable = new DataSetObservable();

    public static void registerUserInfoObserver(DataSetObserver observer) {
        sObservable.registerObserver(observer);
    }

    public static void unRegisterUserInfoObserver(DataSetObserver observer) {
        sObservable.unregisterObserver(observer);
    }

    /**
     * Keeps the profile and tells the observers; null means logged out.
     */
    public static void setUserInfoData(UserInfoData userInfoData) {
        mUserInfoData = userInfoData;
        if (userInfoData == null) {
            sObservable.notifyInvalidated();
        } else {
            sObservable.notifyChanged();
        }
    }

    /**
     * Asks the server for the logged-in user's profile again.
     */
    public static void updateUserInfoData() {
        if (!RecipeApplication.instance.isLogin()) {
            setUserInfoData(null);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
        params.put("sign", RecipeApplication.instance.getSign());
        HttpTask task = new HttpTask().setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                JSONObject user = data.getResult().optJSONObject("user");
                if (data.getStatus() == 200 && user != null) {
                    RecipeApplication.settings.setUserInfo(user.toString());
                    setUserInfoData(JsonUtil.jsonStringToObject(user.toString(), UserInfoData.class));
                }
            }
        });
        task.setCacheEnable(false);
        TaskUtil.startTask(null, null, TaskUtil.Type.background, task, Config.getRecipeUserInfoApi(), params);
    }
}

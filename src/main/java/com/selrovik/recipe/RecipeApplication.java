package com.selrovik.recipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.network.request.FragmentRequestManager;
import com.selrovik.common.test.TestHostProvider;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.UserInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app: its settings, its open activities and the API's address.
 */
public class RecipeApplication extends Application {

    private static final String API_URL = "http://api.recipe-site.example/api.php?method=";

    public static RecipeApplication instance;
    public static RecipeApplication sInstance;
    public static Settings settings;

    private static final Map<FragmentActivity, FragmentRequestManager> sRequestManagers = new WeakHashMap<FragmentActivity, FragmentRequestManager>();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sInstance = this;
        settings = new Settings(this);
        startService(new android.content.Intent(this, com.selrovik.push.PushService.class));
    }

    /**
     * The requests of an activity's fragments.
     */
    public static FragmentRequestManager getRequestManager(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        synchronized (sRequestManagers) {
            FragmentRequestManager manager = sRequestManagers.get(activity);
            if (manager == null) {
                manager = new FragmentRequestManager();
                sRequestManagers.put(activity, manager);
            }
            return manager;
        }
    }

    public boolean isLogin() {
        return settings.isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public int getUserId() {
        return settings.getUserId();
    }

    public String getSign() {
        return settings.getSign();
    }

    /**
     * The logged-in user's profile, or null.
     */
    public UserInfoData getUserInfoData() {
        String json = settings.getUserInfo();
        return TextUtils.isEmpty(json) ? null : JsonUtil.jsonStringToObject(json, UserInfoData.class);
    }

    public String getUserName() {
        UserInfoData user = getUserInfoData();
        return user == null ? null : user.getUserName();
    }

    public String getAvatar() {
        UserInfoData user = getUserInfoData();
        return user == null ? null : user.getAvatar();
    }

    /**
     * The URL of a legacy API method, such as "Passport.login".
     */
    public static String getApiUrl(String method) {
        return TestHostProvider.redirect(API_URL + method);
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Values kept between starts.
     */
    public static class Settings {
        private final SharedPreferences mPrefs;

        Settings(Context context) {
            mPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        }

        public boolean isFirstOpen() {
            return mPrefs.getBoolean("first_open", true);
        }

        public void setFirstOpen(Boolean firstOpen) {
            mPrefs.edit().putBoolean("first_open", firstOpen).apply();
        }

        public void setScreenWidth(int width) {
            mPrefs.edit().putInt("screen_width", width).apply();
        }

        public void setScreenHeight(int height) {
            mPrefs.edit().putInt("screen_height", height).apply();
        }

        public void setUuid(String uuid) {
            mPrefs.edit().putString("uuid", uuid).apply();
        }

        public long getSplashUpdateTime() {
            return mPrefs.getLong("splash_update_time", 0);
        }

        public void setSplashUpdateTime(long time) {
            mPrefs.edit().putLong("splash_update_time", time).apply();
        }

        /**
         * "yyyy-MM-dd HH:mm:ss"; empty when no campaign is set.
         */
        public String getSplashStartTime() {
            return mPrefs.getString("splash_start_time", "");
        }

        public String getSplashEndTime() {
            return mPrefs.getString("splash_end_time", "");
        }

        public String getSplashImageUrl() {
            return mPrefs.getString("splash_image_url", "");
        }

        public String getSplashLinkUrl() {
            return mPrefs.getString("splash_link_url", "");
        }

        public void setSplash(String imageUrl, String linkUrl, String startTime, String endTime) {
            mPrefs.edit().putString("splash_image_url", imageUrl).putString("splash_link_url", linkUrl)
                    .putString("splash_start_time", startTime).putString("splash_end_time", endTime).apply();
        }

        public boolean isLogin() {
            return mPrefs.getBoolean("login", false);
        }

        public void setLoginStatus(boolean login) {
            mPrefs.edit().putBoolean("login", login).apply();
        }

        public int getUserId() {
            return mPrefs.getInt("uid", 0);
        }

        public String getSign() {
            return mPrefs.getString("sign", "");
        }

        public String getUserInfo() {
            return mPrefs.getString("user_info", "");
        }

        /**
         * Keeps the logged-in user: id, session sign and profile (JSON).
         */
        public void setLogin(int uid, String sign, String userInfo) {
            mPrefs.edit().putInt("uid", uid).putString("sign", sign).putString("user_info", userInfo)
                    .putBoolean("login", true).apply();
        }

        public void setUserInfo(String userInfo) {
            mPrefs.edit().putString("user_info", userInfo).apply();
        }

        public void logout() {
            mPrefs.edit().remove("uid").remove("sign").remove("user_info").putBoolean("login", false).apply();
        }

        public String getLoginUserName() {
            return mPrefs.getString("login_user_name", "");
        }

        public void setLoginUserName(String name) {
            mPrefs.edit().putString("login_user_name", name).apply();
        }

        public void setLocation(BDLocation location) {
            mPrefs.edit().putString("lat", String.valueOf(location.getLatitude()))
                    .putString("lng", String.valueOf(location.getLongitude()))
                    .putString("city", location.getCity()).apply();
        }
    }
}

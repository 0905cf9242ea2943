package com.selrovik.recipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.hd.statistic.StatisticAgent;
import com.hd.statistic.StatisticConfig;
import com.network.request.FragmentRequestManager;
import com.selrovik.common.test.TestHostProvider;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.ManifestMetaDataUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.util.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app: its settings, the login state, its open activities and the API's address.
 */
public class RecipeApplication extends Application {

    private static final String API_URL = "http://api.recipe-site.example/api.php?method=";

    /** The setting that gives the statistics log server's address; without it logs stay on the device. */
    public static final String STAT_UPLOAD_PROPERTY = "recipe.stat.upload";

    /** The app's id and key with the appliance cloud (MSmartSDK). */
    private static final String SMART_APP_ID = "1001";
    private static final String SMART_APP_KEY = "recipe-app-key";

    public static RecipeApplication instance;
    public static RecipeApplication sInstance;
    public static Settings settings;
    /**
     * The login state; the same object as instance.
     */
    public static RecipeApplication userManager;

    private static final Map<FragmentActivity, FragmentRequestManager> sRequestManagers = new WeakHashMap<FragmentActivity, FragmentRequestManager>();

    private final List<Activity> mActivities = new ArrayList<Activity>();
    private boolean mPublishLongPressed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sInstance = this;
        userManager = this;
        settings = new Settings(this);
        StatisticConfig.setUploadUrl(System.getProperty(STAT_UPLOAD_PROPERTY));
        StatisticAgent.init(this);
        StatisticAgent.setViewTagKey(R.id.view_tag_for_s);
        startService(new android.content.Intent(this, com.selrovik.push.PushService.class));
        MSmartSDK.getInstance().initSDK(this, SMART_APP_ID, SMART_APP_KEY);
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
     * true when the id is the logged-in user's.
     */
    public boolean isCurrentUser(int userId) {
        return isLogin() && userId == getUserId();
    }

    /**
     * true when the logged-in user's account is bound to the third-party site (the profile's
     * "bindSites" list of site ids).
     */
    public boolean isAccountBound(int siteId) {
        String json = settings.getUserInfo();
        if (!isLogin() || TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONArray sites = new JSONObject(json).optJSONArray("bindSites");
            for (int i = 0; sites != null && i < sites.length(); i++) {
                if (sites.optInt(i) == siteId) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The parameters every request carries: the device's uuid, and the user's uid and sign when
     * logged in.
     */
    public HashMap<String, String> getRequestParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(context));
        if (isLogin()) {
            params.put("uid", String.valueOf(getUserId()));
            params.put("sign", getSign());
        }
        return params;
    }

    /**
     * The last location found, "" before any.
     */
    public String getLat() {
        return settings.mPrefs.getString("lat", "");
    }

    public String getLng() {
        return settings.mPrefs.getString("lng", "");
    }

    public String getCity() {
        return settings.mPrefs.getString("city", "");
    }

    public int getScreenWidth() {
        int width = settings.mPrefs.getInt("screen_width", 0);
        return width > 0 ? width : ScreenUtil.getScreenWidth(this);
    }

    public int getScreenHeight() {
        int height = settings.mPrefs.getInt("screen_height", 0);
        return height > 0 ? height : ScreenUtil.getScreenHeight(this);
    }

    public static int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight(instance);
    }

    /**
     * The top margin of a title bar drawn under the status bar (see RootActivity.setImmersiveMode).
     */
    public static int getBarTopMargin() {
        return android.os.Build.VERSION.SDK_INT >= 21 ? getStatusBarHeight() : 0;
    }

    /**
     * A value of the app's configuration (the manifest's meta-data), or def.
     */
    public static String getConfig(String key, String def) {
        String value = ManifestMetaDataUtil.getString(instance, key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * The choices a recipe's fields offer (cook and step times).
     */
    public com.selrovik.recipe.page.publish.model.ConfigModel.ConfigInfo getConfig() {
        return com.selrovik.recipe.page.publish.model.ConfigModel.getConfigInfo();
    }

    public void setPublishLongPressed(boolean longPressed) {
        mPublishLongPressed = longPressed;
    }

    /**
     * Brings the main screen to the front on the page.
     */
    public void showHomePage(HomeFragment.Page page) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_PAGE, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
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

        public void setLaunchTime(String time) {
            mPrefs.edit().putString("launch_time", time).apply();
        }

        public void setLocation(BDLocation location) {
            mPrefs.edit().putString("lat", String.valueOf(location.getLatitude()))
                    .putString("lng", String.valueOf(location.getLongitude()))
                    .putString("city", location.getCity()).apply();
        }
    }
}

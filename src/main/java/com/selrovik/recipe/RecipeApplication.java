package com.selrovik.recipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.selrovik.common.test.TestHostProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: its settings, its open activities and the API's address.
 */
public class RecipeApplication extends Application {

    private static final String API_URL = "http://api.recipe-site.example/api.php?method=";

    public static RecipeApplication instance;
    public static Settings settings;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new Settings(this);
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

        public void setLocation(BDLocation location) {
            mPrefs.edit().putString("lat", String.valueOf(location.getLatitude()))
                    .putString("lng", String.valueOf(location.getLongitude()))
                    .putString("city", location.getCity()).apply();
        }
    }
}

/*
 * Keeps process-wide static settings for the statistics code: the context, identity fields, the
 * view-tag key used by click logs and the upload address. appendCommonFields copies the identity
 * fields, the OS and the device model into a JSON object, leaving out any identity field that is
 * still null. Setters and getters are plain static field accesses without synchronization.
 */
package com.hd.statistic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ykcloud.api.sdk.base.NoProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>  埋点配置: 公共字段、view标签Key、上传地址  </p>
 */
public class StatisticConfig implements NoProguard {

    private static Context sContext;
    private static String sPackageName;
    private static String sVersionName;
    private static String sChannel;
    private static String sUserId;
    /**
     * Zero means no tag key, and click logging then reads no view tag.
     */
    private static int sViewTagKey;
    /**
     * While null, the uploader returns before staging, so logs stay in local files.
     */
    private static String sUploadUrl;

    public static void setContext(Context context) {
        sContext = context;
        try {
            // The version name is read only here, so the ver field stays absent until setContext
            // succeeds.
            sVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setViewTagKey(int viewTagKey) {
        sViewTagKey = viewTagKey;
    }

    public static int getViewTagKey() {
        return sViewTagKey;
    }

    /**
     * 设置日志上传地址, 未设置时日志只保存在本地
     */
    public static void setUploadUrl(String uploadUrl) {
        sUploadUrl = uploadUrl;
    }

    public static String getUploadUrl() {
        return sUploadUrl;
    }

    public static void appendCommonFields(JSONObject jsonObject) {
        try {
            // putOpt skips null values, so unset identity fields are left out rather than written
            // as null.
            jsonObject.putOpt("pkg", sPackageName);
            jsonObject.putOpt("ver", sVersionName);
            jsonObject.putOpt("chn", sChannel);
            jsonObject.putOpt("uid", sUserId);
            jsonObject.put("os", "Android");
            jsonObject.put("osv", Build.VERSION.RELEASE);
            jsonObject.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads the splash campaign from the splash API on the thread pool as soon as the task is built.
 * It saves the campaign image under a name derived from its URL, and only then records image,
 * link, start and end time plus the update time in the app settings. A failed request or a failed
 * image download drops the whole result, so the settings keep their previous campaign.
 */
package com.selrovik.recipe.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.config.Config;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

/**
 * Fetches the splash campaign (image, link, start and end time) and downloads its image, which the
 * splash shows during the campaign.
 */
public class SplashImageTask extends BaseTask {

    public SplashImageTask(Context context, ImageView imageView) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.getAppScreenImageApi());
    }

    /**
     * The file name is the hex of the URL's hashCode, so the same URL always maps to the same
     * file; for example a hashCode of 255 gives "splash_ff".
     */
    public static String getLocalPath(String url) {
        return AppConfig.getImageDir() + "splash_" + Integer.toHexString(url.hashCode());
    }

    @Override
    protected HttpJSONData request(String url, HashMap<String, String> params) {
        HttpJSONData data = super.request(url, params);
        if (data == null || data.getStatus() != 200) {
            return null;
        }
        String image = data.getResult().optString("image");
        if (!TextUtils.isEmpty(image)) {
            try {
                byte[] bytes = readAll(new URL(image).openStream());
                File file = new File(getLocalPath(image));
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // Returning null here keeps onPostExecute from storing a campaign whose image is
                // not on disk.
                return null;
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(HttpJSONData data) {
        if (data != null) {
            JSONObject result = data.getResult();
            RecipeApplication.settings.setSplash(result.optString("image"), result.optString("link"),
                    result.optString("start_time"), result.optString("end_time"));
            RecipeApplication.settings.setSplashUpdateTime(System.currentTimeMillis());
        }
    }
}

/*
 * Publishes a recipe on the IntentService worker thread, one intent at a time. onHandleIntent
 * loads the recipe JSON from PublishRecipeUtil's cache file, and publish then uploads pictures.
 * After each upload, publish marks it done and rewrites the cache, so a retry skips finished
 * pictures. Last, it posts the whole recipe. On success the recipe's cache folder is deleted and
 * the "over" broadcast is sent; on failure the IOException message is shown in a toast.
 */
package com.selrovik.recipe.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.RecipeGoodsItemData;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Publishes a recipe kept on the device (extra recipeId): sends the cover and the step pictures
 * not sent yet, then the steps and the ticked goods. What was sent is noted in the kept recipe,
 * so a failed publish goes on from there next time; a published recipe is no longer kept.
 */
public class PublishRecipeService extends IntentService {

    public PublishRecipeService() {
        super("PublishRecipeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or extra gives id 0, which looks up the cache file named "0".
        int recipeId = intent == null ? 0 : intent.getIntExtra("recipeId", 0);
        File cacheFile = PublishRecipeUtil.getCacheFile(recipeId + "");
        // Without a cache file, recipe stays null and the not-found message is shown.
        RecipeInfoData recipe = cacheFile.exists() ? RecipeInfoData.fromJson(Utility.fileToString(cacheFile)) : null;
        String error = recipe == null ? getString(R.string.publish_recipe_not_found) : publish(recipeId, recipe, cacheFile);
        // A null error is the only success signal from publish.
        if (error == null) {
            // Removes the folder named by the recipe id under the user's cache path, for example
            // ".../42" for recipe 42.
            Utility.deleteDir(new File(PublishRecipeUtil.getUserCachePath() + recipeId));
            PublishRecipeBrodcast.sendBrodcastPublishOver(this, recipeId);
            toast(getString(R.string.publish_recipe_success));
        } else {
            toast(getString(R.string.publish_recipe_failed, error));
        }
    }

    /**
     * null when the recipe was published, else why not.
     */
    private String publish(int recipeId, RecipeInfoData recipe, File cacheFile) {
        try {
            // The cover is sent at most once; its URL and flag are saved at once, so a later step
            // failure does not resend it.
            if (!recipe.isCoverUploadSuccess()) {
                recipe.setCoverUrl(upload(recipeId, recipe.getCover()));
                recipe.setCoverUploadSuccess(true);
                save(recipe, cacheFile);
            }
            for (RecipeStepData step : recipe.getSteps()) {
                // A step without a picture is still marked done, and saving after each step keeps
                // progress if a later upload fails.
                if (!step.isUploadSuccess()) {
                    if (!TextUtils.isEmpty(step.getStepImgRes())) {
                        step.setStepImgUrl(upload(recipeId, step.getStepImgRes()));
                    }
                    step.setUploadSuccess(true);
                    save(recipe, cacheFile);
                }
            }
            StringBuilder goods = new StringBuilder();
            // Ticked goods ids are joined with commas, for example ids 3 and 7 give "3,7"; with
            // none ticked the value is empty.
            for (RecipeGoodsItemData item : recipe.GoodsList) {
                if (item.IsChecked) {
                    goods.append(goods.length() > 0 ? "," : "").append(item.GoodsId);
                }
            }
            HashMap<String, String> params = params(recipeId);
            params.put("cover", recipe.getCoverUrl());
            params.put("steps", JsonUtil.objectToJsonString(recipe.getSteps()));
            params.put("goods", goods.toString());
            // check throws on a null response or a non-200 status, so the null return is only
            // reached when the server accepted the save.
            check(BaseTask.requestSync(Config.getInfoSaveApi(), params));
            return null;
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * The picture's URL on the server; a picture that is a URL already is kept as it is.
     */
    private String upload(int recipeId, String path) throws IOException {
        // A picture that is already a URL, such as one from an earlier publish, is returned
        // without uploading.
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        // A missing local picture aborts the whole publish; uploads already saved stay marked
        // done.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            throw new IOException(getString(R.string.image_not_found));
        }
        // Sends the file as the "photo" part, then decodes the response bytes as UTF-8 before
        // parsing.
        byte[] body = BaseTask.upload(Config.getInfoUploadPhotoApi(), params(recipeId), "photo", Collections.singletonList(path));
        return check(BaseTask.parse(new String(body, "UTF-8"))).optString("url");
    }

    private HashMap<String, String> params(int recipeId) {
        HashMap<String, String> params = RecipeApplication.instance.getRequestParams(this);
        params.put("rid", recipeId + "");
        return params;
    }

    private org.json.JSONObject check(HttpJSONData data) throws IOException {
        if (data == null) {
            throw new IOException(getString(R.string.network_error_v3));
        }
        // A non-200 status turns the server's errormsg into the failure reason.
        if (data.getStatus() != 200) {
            throw new IOException(data.getResult().optString("errormsg"));
        }
        return data.getResult();
    }

    private static void save(RecipeInfoData recipe, File cacheFile) {
        // Rewrites the whole cache file with the recipe's current upload state.
        Utility.stringToFile(JsonUtil.objectToJsonString(recipe, RecipeInfoData.class), cacheFile);
    }

    private void toast(final String text) {
        // The worker thread has no looper for a Toast, so it is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

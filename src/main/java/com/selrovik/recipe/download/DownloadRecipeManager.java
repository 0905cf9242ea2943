package com.selrovik.recipe.download;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.RecipeInfoData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Recipes kept for reading offline: each download group is a folder of the download folder, each
 * recipe a folder (named by its id) holding the recipe as JSON with its cover and step pictures.
 */
public class DownloadRecipeManager {
    static final String RECIPE_FILE = "recipe.json";
    private static final String COVER_FILE = "cover";
    private static final int COVER_SIZE = 300;

    public interface DownloadCallback {
        void onDownloaded(File recipeDir);

        void onFailed();
    }

    /**
     * Keeps the recipe in the group, fetching its pictures; the callback runs on the UI thread.
     */
    public static void download(final RecipeInfoData recipe, final String groupName, final DownloadCallback callback) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return save(recipe, groupName);
            }

            @Override
            protected void onPostExecute(File dir) {
                if (dir != null) {
                    callback.onDownloaded(dir);
                } else {
                    callback.onFailed();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static File save(RecipeInfoData recipe, String groupName) {
        File dir = new File(new File(AppConfig.getDownloadDir(), groupName), String.valueOf(recipe.getRecipeId()));
        FileUtil.createDirIfMissed(dir.getPath());
        try {
            JSONObject json = new JSONObject(JsonUtil.objectToJsonString(recipe));
            json.remove("CommentList");
            json.put("Cover", fetch(recipe.getCover(), new File(dir, COVER_FILE)));
            JSONArray steps = json.optJSONArray("Steps");
            for (int i = 0; steps != null && i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                step.put("StepImgUrl", fetch(step.optString("StepImgUrl"), new File(dir, "step_" + i)));
            }
            if (Utility.stringToFile(json.toString(), new File(dir, RECIPE_FILE))) {
                dir.setLastModified(System.currentTimeMillis());
                return dir;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utility.deleteDir(dir);
        return null;
    }

    /**
     * Saves the picture at the URL into the file and gives the file's path ("" without a picture).
     */
    private static String fetch(String url, File file) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("picture not found: " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            if (!FileUtil.saveFile2SDcard(file.getPath(), out.toByteArray())) {
                throw new IOException("cannot write " + file);
            }
            return file.getPath();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The downloaded recipe kept in the folder, or null.
     */
    public static RecipeInfoData loadRecipe(String recipeDir) {
        if (TextUtils.isEmpty(recipeDir)) {
            return null;
        }
        File file = new File(recipeDir, RECIPE_FILE);
        return file.exists() ? RecipeInfoData.fromJson(Utility.fileToString(file)) : null;
    }

    /**
     * The recipes kept in the group, newest first.
     */
    public static List<File> getRecipeDirs(String groupName) {
        File[] dirs = new File(AppConfig.getDownloadDir(), groupName).listFiles();
        List<File> recipes = new ArrayList<File>();
        if (dirs != null) {
            for (File dir : dirs) {
                if (new File(dir, RECIPE_FILE).exists()) {
                    recipes.add(dir);
                }
            }
        }
        Collections.sort(recipes, NEWEST_FIRST);
        return recipes;
    }

    /**
     * The cover of the group's newest recipe, or null.
     */
    public static Bitmap getGroupCoverBitmap(String groupName) {
        for (File dir : getRecipeDirs(groupName)) {
            File cover = new File(dir, COVER_FILE);
            if (cover.exists()) {
                return ImageUtil.createThumb(cover.getPath(), COVER_SIZE, COVER_SIZE, true);
            }
        }
        return null;
    }

    static final Comparator<File> NEWEST_FIRST = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return a.lastModified() > b.lastModified() ? -1 : (a.lastModified() == b.lastModified() ? a.getName().compareTo(b.getName()) : 1);
        }
    };
}

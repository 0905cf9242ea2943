/*
 * Tracks offline recipe downloads. sQueue maps each waiting or downloading recipe id to its status
 * and is the lock for every check-and-change on it. A recipe leaves the queue when its download
 * ends or when it is removed, and from then on its info.json on disk marks it as done. So
 * getStatus asks the queue first and the disk second. addDownload queues a recipe and hands
 * download to a single-thread executor. notifyStatus sets the recipe's status and calls the
 * observers registered for its id.
 */
package com.selrovik.recipe.page.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.test.TestHostProvider;
import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.util.JsonCacheUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recipes downloaded for reading offline. A recipe is queued, then fetched one at a time
 * (Info.downloadInfo) on a worker thread: its data goes to the recipe JSON cache (JsonCacheUtil)
 * and its record, cover and step pictures to its folder (DownloadDefine.getRecipePath) in a download
 * group, the data naming the pictures kept there.
 * Observers of a recipe hear each status change; a finished download is also broadcast locally
 * as "action.download.success".
 */
public class DownloadStorage {
    public static final int STATUS_NONE = -1;
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 5;

    public static final int ADD_OK = 0;
    public static final int ADD_EXISTS = 1;
    public static final int ADD_FAILED = -1;

    public static final String ACTION_DOWNLOAD_SUCCESS = "action.download.success";

    private static final String INFO_FILE = "info.json";
    private static final String COVER_FILE = "cover";
    private static final String OPENED_FILE = "opened";

    /**
     * One worker thread, so recipes download one after another in the order they were added.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds only STATUS_WAITING or STATUS_DOWNLOADING; a finished recipe leaves the map and its
     * state then comes from disk.
     */
    private static final Map<String, Integer> sQueue = new HashMap<String, Integer>();
    /**
     * Each list is a CopyOnWriteArrayList, so notifyStatus can iterate outside the lock while
     * observers are added or removed.
     */
    private static final Map<String, List<DownloadObserver>> sObservers = new HashMap<String, List<DownloadObserver>>();

    /**
     * The recipe's status: STATUS_NONE when it is neither queued nor downloaded.
     */
    public static int getStatus(String recipeId) {
        synchronized (sQueue) {
            Integer status = sQueue.get(recipeId);
            if (status != null) {
                return status;
            }
        }
        // Outside the queue, a recipe counts as done only when info.json exists in the folder
        // getRecipePath picks.
        return readInfo(DownloadDefine.getRecipePath(recipeId)) != null ? STATUS_DONE : STATUS_NONE;
    }

    /**
     * Queues the recipes that are neither queued nor downloaded.
     */
    public static void addDownloads(List<RecipeInfo> recipes) {
        for (RecipeInfo recipe : recipes) {
            addDownload(recipe, null, true);
        }
    }

    /**
     * Queues the recipe; the observer, when given, hears its status from now on. ADD_OK when
     * queued, ADD_EXISTS when it is already queued or downloaded, ADD_FAILED without an id.
     * broadcast sends "action.download.success" when it is done.
     */
    public static int addDownload(final RecipeInfo recipe, DownloadObserver observer, final boolean broadcast) {
        if (recipe == null || TextUtils.isEmpty(recipe.getId())) {
            return ADD_FAILED;
        }
        if (observer != null) {
            // The observer is registered even when the add then returns ADD_EXISTS, so it still
            // hears later changes. Registering the same observer twice makes it be called twice.
            registerObserver(recipe.getId(), observer);
        }
        synchronized (sQueue) {
            // getStatus takes the same monitor again, which Java allows. Holding it across check
            // and put keeps two callers from queueing one id twice.
            if (getStatus(recipe.getId()) != STATUS_NONE && getStatus(recipe.getId()) != STATUS_FAILED) {
                return ADD_EXISTS;
            }
            sQueue.put(recipe.getId(), STATUS_WAITING);
        }
        // Observers are called after the lock is released, so their callbacks never run while
        // holding sQueue.
        notifyStatus(recipe, STATUS_WAITING);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(recipe, broadcast);
            }
        });
        return ADD_OK;
    }

    private static void download(RecipeInfo recipe, boolean broadcast) {
        synchronized (sQueue) {
            // A recipe removed while it waited is skipped here; removeDownloads has already sent
            // its STATUS_NONE.
            if (!sQueue.containsKey(recipe.getId())) {
                return;
            }
            sQueue.put(recipe.getId(), STATUS_DOWNLOADING);
        }
        notifyStatus(recipe, STATUS_DOWNLOADING);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", recipe.getId());
        HttpJSONData data = BaseTask.requestSync(Config.getInfoDownloadApi(), params);
        // Only an answer with status 200 counts. A null answer or any other status goes straight
        // to STATUS_FAILED.
        boolean done = data != null && data.getStatus() == 200;
        if (done) {
            String path = DownloadDefine.getRecipePath(recipe.getId());
            FileUtil.createDirIfMissed(path);
            try {
                // The cover's file path is added as "Cover". When a picture is not kept,
                // savePicture gives null and org.json's putOpt leaves the field as it was.
                data.getResult().putOpt("Cover", savePicture(path + COVER_FILE, recipe.getSafeImg(0)));
                JSONArray steps = data.getResult().optJSONArray("Steps");
                for (int i = 0; steps != null && i < steps.length(); i++) {
                    JSONObject step = steps.getJSONObject(i);
                    // Step pictures are named by index: the third step goes to path + "step_2",
                    // replacing its StepImgUrl with that path when kept.
                    step.putOpt("StepImgUrl", savePicture(path + "step_" + i, step.optString("StepImgUrl")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The queue is checked again because removeDownloads may have run while pictures were
            // fetched. In that case nothing is cached or recorded and no status is sent.
            synchronized (sQueue) {
                if (!sQueue.containsKey(recipe.getId())) {
                    return;
                }
                JsonCacheUtil.putRecipe2Cache(data.getResult().toString(), recipe.getId());
                recipe.setStutus(STATUS_DONE);
                // done now rests on writing info.json, the file getStatus, readInfo and
                // getRecipeData take as proof of a finished download.
                done = Utility.stringToFile(JsonUtil.objectToJsonString(recipe, RecipeInfo.class), new File(path, INFO_FILE));
            }
        }
        synchronized (sQueue) {
            // A null from remove means the recipe was removed meanwhile, and removeDownloads has
            // already notified STATUS_NONE.
            if (sQueue.remove(recipe.getId()) == null) {
                return;
            }
        }
        notifyStatus(recipe, done ? STATUS_DONE : STATUS_FAILED);
        if (done && broadcast) {
            LocalBroadcastManager.getInstance(RecipeApplication.instance).sendBroadcast(new Intent(ACTION_DOWNLOAD_SUCCESS));
        }
    }

    /**
     * Keeps the picture at the URL in the file and gives the file's path, or null when it is not kept.
     */
    private static String savePicture(String file, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The URL passes through TestHostProvider.redirect before it is opened. The path is
            // returned only when saveFile2SDcard reports success.
            return FileUtil.saveFile2SDcard(file, BaseTask.readAll(new URL(TestHostProvider.redirect(url)).openStream())) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the recipes out of the queue and the downloads; keepFiles leaves their files.
     */
    public static void removeDownloads(Collection<RecipeInfo> recipes, boolean keepFiles) {
        // Iterates a copy, so changes to the given collection during the loop, for example by an
        // observer, do not disturb it.
        for (RecipeInfo recipe : new ArrayList<RecipeInfo>(recipes)) {
            synchronized (sQueue) {
                sQueue.remove(recipe.getId());
            }
            // With keepFiles, info.json stays in place, so getStatus still reports STATUS_DONE for
            // that recipe afterwards.
            if (!keepFiles) {
                FileUtil.deleteDir(DownloadDefine.getRecipePath(recipe.getId()));
            }
            recipe.setStutus(STATUS_NONE);
            notifyStatus(recipe, STATUS_NONE);
        }
    }

    public static void deleteRecipe(RecipeInfo recipe) {
        removeDownloads(Collections.singletonList(recipe), false);
    }

    /**
     * The downloaded recipes of every download group, the latest first.
     */
    public static List<RecipeInfo> getDownloadedRecipes() {
        List<File> dirs = new ArrayList<File>();
        File[] groups = new File(Config.getDownloadDir()).listFiles();
        for (int i = 0; groups != null && i < groups.length; i++) {
            // Every entry inside each group folder is tried as a recipe folder; readRecipes skips
            // those without info.json.
            File[] files = groups[i].listFiles();
            if (files != null) {
                dirs.addAll(Arrays.asList(files));
            }
        }
        return readRecipes(dirs);
    }

    /**
     * The recipes downloaded in the group's folder, the latest first.
     */
    public static List<RecipeInfo> getDownloadedRecipes(String groupName) {
        File[] files = new File(Config.getDownloadDir(), groupName).listFiles();
        // A missing group folder gives an empty list.
        return readRecipes(files == null ? new ArrayList<File>() : Arrays.asList(files));
    }

    private static List<RecipeInfo> readRecipes(List<File> dirs) {
        List<RecipeInfo> recipes = new ArrayList<RecipeInfo>();
        final Map<RecipeInfo, Long> times = new HashMap<RecipeInfo, Long>();
        for (File dir : dirs) {
            RecipeInfo recipe = readInfo(dir.getPath());
            if (recipe != null) {
                recipes.add(recipe);
                // info.json is the last file a download writes, so its modified time is when the
                // download finished.
                times.put(recipe, new File(dir, INFO_FILE).lastModified());
            }
        }
        Collections.sort(recipes, new java.util.Comparator<RecipeInfo>() {
            @Override
            public int compare(RecipeInfo a, RecipeInfo b) {
                // Compares b to a for newest first: with times 300 and 100, the recipe at 300
                // comes first.
                return times.get(b).compareTo(times.get(a));
            }
        });
        return recipes;
    }

    private static RecipeInfo readInfo(String recipePath) {
        File file = new File(recipePath, INFO_FILE);
        // A folder counts as downloaded exactly when its info.json exists.
        return file.exists() ? JsonUtil.jsonStringToObject(Utility.fileToString(file), RecipeInfo.class) : null;
    }

    /**
     * The data of a downloaded recipe, or null when it is not downloaded.
     */
    public static String getRecipeData(String recipeId) {
        // A cached entry alone is not enough; the recipe must also have its info.json. An empty
        // cached string counts as missing.
        if (readInfo(DownloadDefine.getRecipePath(recipeId)) == null) {
            return null;
        }
        String json = JsonCacheUtil.getRecipeFromCache(recipeId);
        return TextUtils.isEmpty(json) ? null : json;
    }

    /**
     * The cover kept in the recipe's folder, or null.
     */
    public static Bitmap loadCoverBitmap(String recipePath, String url) {
        File file = new File(recipePath, COVER_FILE);
        // Decodes the cover file that a download kept in the folder.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static void markRecipeOpened(String recipePath) {
        // Creates the "opened" file in the recipe's folder as its mark.
        FileUtil.createNewFile(new File(recipePath, OPENED_FILE));
    }

    public static void registerObserver(String recipeId, DownloadObserver observer) {
        synchronized (sObservers) {
            List<DownloadObserver> list = sObservers.get(recipeId);
            if (list == null) {
                // One list per recipe id, made on its first registration.
                list = new CopyOnWriteArrayList<DownloadObserver>();
                sObservers.put(recipeId, list);
            }
            list.add(observer);
        }
    }

    public static void unregisterObserver(String recipeId, DownloadObserver observer) {
        synchronized (sObservers) {
            List<DownloadObserver> list = sObservers.get(recipeId);
            if (list != null) {
                // The list stays in the map even after its last observer leaves.
                list.remove(observer);
            }
        }
    }

    private static void notifyStatus(RecipeInfo recipe, int status) {
        // The status is set on the recipe before observers run, so a recipe they read already
        // carries it.
        recipe.setStutus(status);
        List<DownloadObserver> list;
        synchronized (sObservers) {
            list = sObservers.get(recipe.getId());
        }
        // Observers run on the calling thread: the download thread for download steps, and the
        // caller's thread for adds and removals.
        if (list != null) {
            for (DownloadObserver observer : list) {
                observer.onStatusChanged(recipe, status);
            }
        }
    }
}

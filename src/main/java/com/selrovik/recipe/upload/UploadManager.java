/*
 * Uploads a goods record and its pictures on a worker thread while reporting to a listener on the
 * main thread. start wraps the request in an UploadTask and calls run, which posts onStart and
 * then starts a thread running upload. upload sends the content once and stores the returned
 * GoodsId, then walks CoverInfo from task.photoIndex. It posts each callback through post, which
 * drops it once the task is cancelled. The task object carries contentDone, photoIndex and
 * record.status between runs, so resume can pick up where a failure stopped.
 */
package com.selrovik.recipe.upload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsBaseInfoData;
import com.selrovik.recipe.data.GoodsImgData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Uploads goods a seller filled in: first the content (the server answers the goods' id), then
 * each picture still on the device, one after the other. A step that fails stops the task with
 * record.status set; resume goes on from that step.
 */
public class UploadManager {
    /**
     * The single instance; the callbacks of every task go through its one main-looper handler.
     */
    private static final UploadManager sInstance = new UploadManager();

    /** record.status: 0 running or done, 1 the content failed, 2 a picture failed. */
    public static class UploadRecord {
        public int status;
    }

    public interface UploadListener {
        void onStart();

        void onContentProgress(int max);

        void onContentFinish(UploadTask message);

        void onContentFailOrError(String message);

        void onBitmapStart(int index, int total);

        void onBitmapProgress(int index, int total, int precent);

        void onBitmapFinish(int index, int total);

        void onPhotoError(UploadTask message, String result);

        Activity getActivity();

        void onTaskFinish();
    }

    public static class UploadRequest {
        final GoodsBaseInfoData data;
        final UploadListener listener;

        public UploadRequest(GoodsBaseInfoData data, UploadListener listener) {
            this.data = data;
            this.listener = listener;
        }
    }

    /**
     * State that outlives one run: contentDone makes a later run skip the content request, and
     * photoIndex makes it start at the picture where the last run stopped.
     */
    public static class UploadTask {
        public final UploadRecord record = new UploadRecord();
        /** The picture being uploaded, or that failed. */
        public int photoIndex;
        final UploadRequest request;
        /**
         * Volatile because cancel sets it from the caller's thread while the worker thread and the
         * main thread read it.
         */
        volatile boolean cancelled;
        boolean contentDone;

        UploadTask(UploadRequest request) {
            this.request = request;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static UploadManager getInstance() {
        return sInstance;
    }

    /**
     * Returns at once while the work happens on a new thread; the caller keeps the task to cancel
     * or resume it.
     */
    public UploadTask start(UploadRequest request) {
        UploadTask task = new UploadTask(request);
        run(task);
        return task;
    }

    /**
     * Clears the failure status and runs the task again from its saved step. For example, a task
     * that failed on picture 2 of 4 (photoIndex 2, contentDone true) sends no content and retries
     * pictures 2 and 3.
     */
    public void resume(UploadTask task) {
        task.record.status = 0;
        run(task);
    }

    /**
     * Only sets the flag: the worker stops at its next check, before the content or before a
     * picture, and a request already sent still finishes. Callbacks not yet run are dropped, and a
     * null task is ignored.
     */
    public void cancel(UploadTask task) {
        if (task != null) {
            task.cancelled = true;
        }
    }

    private void run(final UploadTask task) {
        final UploadListener listener = task.request.listener;
        // Posted before the thread starts, so onStart is queued on the main thread ahead of any
        // callback the worker posts.
        post(task, new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(task, listener);
            }
        }).start();
    }

    private void upload(final UploadTask task, final UploadListener listener) {
        final GoodsBaseInfoData data = task.request.data;
        if (task.cancelled) {
            return;
        }
        // Skipped on resume once the content was saved, so the goods are not sent twice.
        if (!task.contentDone) {
            HashMap<String, String> params = RecipeApplication.instance.getRequestParams(RecipeApplication.instance);
            params.put("data", JsonUtil.objectToJsonString(data, GoodsBaseInfoData.class));
            final HttpJSONData answer = BaseTask.requestSync(UrlConfig.goodsSaveUrl(), params);
            // No answer, or a status other than 200, marks the content as failed; contentDone
            // stays false, so resume sends it again.
            if (answer == null || answer.getStatus() != 200) {
                task.record.status = 1;
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        listener.onContentFailOrError(answer == null ? "" : answer.getResult().optString("errormsg"));
                    }
                });
                return;
            }
            // The server's id goes into the data so the picture requests can name the goods;
            // optInt gives 0 when the answer has none.
            data.GoodsId = answer.getResult().optInt("GoodsId");
            task.contentDone = true;
            post(task, new Runnable() {
                @Override
                public void run() {
                    listener.onContentFinish(task);
                }
            });
        }
        // The total counts every cover, including those already online, so the indexes in
        // callbacks are positions in CoverInfo.
        final int total = data.CoverInfo.size();
        for (int i = task.photoIndex; i < total; i++) {
            if (task.cancelled) {
                return;
            }
            GoodsImgData image = data.CoverInfo.get(i);
            final int index = i;
            // Saved before the skip and before the request, so after a failure photoIndex names
            // the picture that failed.
            task.photoIndex = i;
            if (image.getCoverImgUrl().startsWith("http://") || image.getCoverImgUrl().startsWith("https://")) {
                continue;
            }
            post(task, new Runnable() {
                @Override
                public void run() {
                    listener.onBitmapStart(index, total);
                }
            });
            HashMap<String, String> params = RecipeApplication.instance.getRequestParams(RecipeApplication.instance);
            params.put("GoodsId", String.valueOf(data.GoodsId));
            params.put("Index", String.valueOf(i));
            params.put("IsCover", String.valueOf(image.getIsCover()));
            HttpJSONData answer;
            try {
                // The bytes from BaseTask.upload are read as UTF-8 and parsed; an IOException is
                // handled as no answer, the same as a failed status.
                answer = BaseTask.parse(new String(BaseTask.upload(UrlConfig.goodsPhotoUrl(), params, "photo",
                        new ArrayList<String>(Collections.singletonList(image.getCoverImgUrl()))), "UTF-8"));
            } catch (IOException e) {
                answer = null;
            }
            if (answer == null || answer.getStatus() != 200) {
                // photoIndex still names this picture, so resume retries it and the ones after it
                // without sending the content again.
                task.record.status = 2;
                final String message = answer == null ? "" : answer.getResult().optString("errormsg");
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoError(task, message);
                    }
                });
                return;
            }
            // The device path is replaced by the URL the server answers, so the goods data now
            // refers to the uploaded picture.
            image.setCoverImgUrl(answer.getResult().optString("CoverImgUrl"));
            post(task, new Runnable() {
                @Override
                public void run() {
                    listener.onBitmapFinish(index, total);
                }
            });
        }
        // Set past the last picture, so a later resume of a finished task uploads nothing and only
        // reports onTaskFinish.
        task.photoIndex = total;
        post(task, new Runnable() {
            @Override
            public void run() {
                listener.onTaskFinish();
            }
        });
    }

    /**
     * The cancelled flag is read when the runnable runs on the main thread, not when it is posted,
     * so callbacks queued before cancel are dropped too.
     */
    private void post(final UploadTask task, final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.cancelled) {
                    runnable.run();
                }
            }
        });
    }
}

/*
 * Starts AsyncTasks on the shared thread pool and files each under an owner, the Fragment when
 * given, else the Activity, so that stopTask(owner) can cancel the ones still running when that
 * screen goes. The owner-to-tasks map is guarded by locking on itself, and keep drops finished
 * tasks whenever it adds one. The listener form builds its own task that is filed under no owner.
 */
package com.selrovik.common.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs tasks for a screen (an Activity or a Fragment), so that they can be stopped with it.
 */
public class TaskUtil {

    /**
     * commit: a change sent to the server, never answered from the cache; background: not stopped
     * with the screen; other_ui: stopped with the screen.
     */
    public enum Type {
        commit, background, other_ui
    }

    /**
     * The steps of a request started with startTask(listener, url, params), on the UI thread but
     * for onTaskBackground.
     */
    public interface TaskListener {
        void onTaskPre(BaseTask task);

        /**
         * Runs off the UI thread; null lets the task ask the server.
         */
        HttpJSONData onTaskBackground(String url, HashMap<String, String> params);

        void onTaskSuccess(HttpJSONData data, String url, HashMap<String, String> params);

        void onTaskFailed(HttpJSONData data, String url, HashMap<String, String> params);

        void onTaskCancelled(BaseTask task);
    }

    /**
     * Weak keys: an entry goes away once its owner is otherwise unreachable.
     */
    private static final Map<Object, List<AsyncTask<?, ?, ?>>> sTasks = new WeakHashMap<Object, List<AsyncTask<?, ?, ?>>>();

    public static void startTask(Activity activity, Fragment fragment, HttpTask task, String url) {
        startTask(activity, fragment, task, url, null);
    }

    public static void startTask(Activity activity, Fragment fragment, HttpTask task, String url, HashMap<String, String> params) {
        startTask(activity, fragment, Type.other_ui, task, url, params);
    }

    public static void startTask(Activity activity, Fragment fragment, Type type, HttpTask task, String url) {
        startTask(activity, fragment, type, task, url, null);
    }

    public static void startTask(Activity activity, Fragment fragment, Type type, HttpTask task, String url, HashMap<String, String> params) {
        // A commit tells the task not to use its cache before it runs.
        if (type == Type.commit) {
            task.setCacheEnable(false);
        }
        if (type != Type.background) {
            // The key must match what the caller later passes to stopTask: the fragment wins when
            // both are given, and with both null the task runs but is never filed.
            keep(fragment != null ? fragment : activity, task);
        }
        // THREAD_POOL_EXECUTOR lets tasks run side by side rather than one at a time as with plain
        // execute().
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, params);
    }

    @SuppressWarnings("unchecked")
    public static <P> void startTask(Activity activity, Fragment fragment, AsyncTask<P, ?, ?> task, P... args) {
        // No Type here, so every task started this way is filed when an owner is given.
        keep(fragment != null ? fragment : activity, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

    /**
     * Asks the server, reporting each step to the listener.
     */
    public static BaseTask startTask(final TaskListener listener, final String url, final HashMap<String, String> params) {
        // Never passed to keep, so stopTask cannot reach it; only the returned task can cancel it.
        BaseTask task = new BaseTask() {
            @Override
            protected void onPreExecute() {
                listener.onTaskPre(this);
            }

            @Override
            protected HttpJSONData request(String url, HashMap<String, String> params) {
                HttpJSONData data = listener.onTaskBackground(url, params);
                // A listener that returns null falls through to the normal server request in
                // BaseTask.
                return data != null ? data : super.request(url, params);
            }

            @Override
            protected void onPostExecute(HttpJSONData data) {
                // Null data counts as failure, as does any status other than 200, so onTaskFailed
                // can receive null.
                if (data != null && data.getStatus() == 200) {
                    listener.onTaskSuccess(data, url, params);
                } else {
                    listener.onTaskFailed(data, url, params);
                }
            }

            @Override
            protected void onCancelled(HttpJSONData data) {
                // A cancelled task reaches here instead of onPostExecute, so neither success nor
                // failure is reported.
                listener.onTaskCancelled(this);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, params);
        return task;
    }

    /**
     * Cancels the owner's tasks that are still running.
     */
    public static void stopTask(Object owner) {
        List<AsyncTask<?, ?, ?>> tasks;
        synchronized (sTasks) {
            // The list is taken out under the lock and cancelled outside it; tasks filed for the
            // owner after this go into a new list that this call does not touch.
            tasks = sTasks.remove(owner);
        }
        if (tasks != null) {
            for (AsyncTask<?, ?, ?> task : tasks) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        }
    }

    private static void keep(Object owner, AsyncTask<?, ?, ?> task) {
        if (owner == null) {
            return;
        }
        synchronized (sTasks) {
            List<AsyncTask<?, ?, ?>> tasks = sTasks.get(owner);
            if (tasks == null) {
                tasks = new ArrayList<AsyncTask<?, ?, ?>>();
                sTasks.put(owner, tasks);
            }
            for (Iterator<AsyncTask<?, ?, ?>> it = tasks.iterator(); it.hasNext(); ) {
                // Pruning on each add keeps the list from growing with every request an owner
                // makes over its life.
                if (it.next().getStatus() == AsyncTask.Status.FINISHED) {
                    it.remove();
                }
            }
            tasks.add(task);
        }
    }
}

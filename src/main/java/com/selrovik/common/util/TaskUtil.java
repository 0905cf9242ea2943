package com.selrovik.common.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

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

    private static final Map<Object, List<AsyncTask<?, ?, ?>>> sTasks = new WeakHashMap<Object, List<AsyncTask<?, ?, ?>>>();

    public static void startTask(Activity activity, Fragment fragment, HttpTask task, String url) {
        startTask(activity, fragment, task, url, null);
    }

    public static void startTask(Activity activity, Fragment fragment, HttpTask task, String url, HashMap<String, String> params) {
        keep(fragment != null ? fragment : activity, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, params);
    }

    /**
     * Cancels the owner's tasks that are still running.
     */
    public static void stopTask(Object owner) {
        List<AsyncTask<?, ?, ?>> tasks;
        synchronized (sTasks) {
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
                if (it.next().getStatus() == AsyncTask.Status.FINISHED) {
                    it.remove();
                }
            }
            tasks.add(task);
        }
    }
}

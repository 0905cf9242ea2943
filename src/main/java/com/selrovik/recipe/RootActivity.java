/*
 * Base of the app's screens. It applies the app theme, registers each screen with the application,
 * and on destroy stops its tasks and unregisters it. Every setContentView overload ends in
 * afterContentView, a fixed chain of mostly empty hooks, so a subclass's setup runs inside its own
 * setContentView call. commitChange and simpleRequest build an AuthHttpTask whose listener, from
 * listenerFor, passes the parsed answer to a ResultCallback. showToastNotRepeat keeps at most one
 * toast per screen.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.hd.statistic.BaseCompatActivity;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.util.UserUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Setting the content view runs, in order:
 * onSetContentView(), onInit(), onFindViews(), onInitViewData(), onBindListener(),
 * then readIntent(), findViews(), bindData(), bindListeners().
 */
public class RootActivity extends BaseCompatActivity {

    /**
     * The server's answer to a request: its result and status (200 for success).
     */
    public abstract static class ResultCallback {
        public abstract void onResult(JSONObject result, int status);

        /**
         * The request was cancelled or got no answer.
         */
        public void onCancelled(JSONObject result, int status) {
        }
    }

    public abstract static class ResultCallback2 extends ResultCallback {
    }

    /**
     * Ignores the answer, for requests whose outcome doesn't matter, such as the logout call.
     */
    public static class EmptyResultCallback extends ResultCallback {
        @Override
        public void onResult(JSONObject result, int status) {
        }
    }

    /**
     * Runs off the UI thread before an upload with the task's arguments (url, params, file key,
     * paths); true cancels the upload.
     */
    public interface TaskCallback {
        boolean beforeExecute(HttpTask task, Object... params);
    }

    public static class SimpleTaskCallback implements TaskCallback {
        @Override
        public boolean beforeExecute(HttpTask task, Object... params) {
            return false;
        }
    }

    /**
     * Kept so hooks running inside setContentView can tell a fresh start from a restore.
     * ShopListActivity reads it in onFindViews.
     */
    private Bundle mSavedInstanceState;
    /**
     * The last toast shown; it is cancelled before the next, so toasts replace each other instead
     * of queuing.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate for the window to take this theme.
        if (!useOriginalTheme()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // Stored before a subclass calls setContentView, which it does after super.onCreate, so
        // the hooks can see it.
        mSavedInstanceState = savedInstanceState;
        ((RecipeApplication) getApplication()).addActivity(this);
        initPendingTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled here for every subclass; a subclass overriding onActivityResult must call super.
        // Cancelled picks are dropped.
        if (requestCode == UserUtil.REQUEST_UPLOAD_PHOTO && resultCode == RESULT_OK) {
            UserUtil.onUploadPhotoPicked(this, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TaskUtil.stopTask gets this screen, the same first argument the startTask calls below
        // pass.
        TaskUtil.stopTask(this);
        ((RecipeApplication) getApplication()).removeActivity(this);
    }

    /**
     * true keeps the theme the manifest gives.
     */
    protected boolean useOriginalTheme() {
        return false;
    }

    /**
     * The animation of the screen coming in.
     */
    protected void initPendingTransition() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterContentView();
    }

    /**
     * Besides the order given above, setupActionBar runs between readIntent and findViews, and
     * initViews and initState run on either side of bindData. A second setContentView call reruns
     * the whole chain, including the ButterKnife binding.
     */
    private void afterContentView() {
        onSetContentView();
        onInit();
        onFindViews();
        onInitViewData();
        onBindListener();
        readIntent();
        setupActionBar();
        findViews();
        initViews();
        bindData();
        initState();
        bindListeners();
    }

    protected void onSetContentView() {
    }

    @CallSuper
    protected void onInit() {
    }

    @CallSuper
    protected void onFindViews() {
        // Binds the annotated fields once the layout exists; an override that uses them must call
        // super first.
        ButterKnife.bind(this);
    }

    @CallSuper
    protected void onInitViewData() {
    }

    @CallSuper
    protected void onBindListener() {
    }

    protected void readIntent() {
    }

    protected void setupActionBar() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void initState() {
    }

    protected void bindData() {
    }

    protected void bindListeners() {
    }

    /**
     * Null on a fresh start, and the restored bundle after recreation until
     * clearSavedInstanceState is called.
     */
    protected Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    protected void clearSavedInstanceState() {
        mSavedInstanceState = null;
    }

    /**
     * Sends a change to the server as the logged-in user (never answered from the cache).
     */
    public void commitChange(String url, HashMap<String, String> params, ResultCallback callback) {
        HttpTask task = new AuthHttpTask(this).setHttpRequestListener(listenerFor(callback));
        TaskUtil.startTask(this, null, TaskUtil.Type.commit, task, url, params);
    }

    /**
     * Uploads the files under fileKey with the fields, as the logged-in user; taskCallback may change or stop the upload
     * first. showProgress keeps a progress dialog up meanwhile.
     */
    public void commitChange(String url, HashMap<String, String> params, String fileKey, ArrayList<String> paths,
                             final TaskCallback taskCallback, ResultCallback callback, boolean showProgress) {
        // Cancelable is false, so back doesn't close the dialog; only the success and cancel paths
        // below dismiss it.
        final android.app.ProgressDialog dialog = showProgress
                ? android.app.ProgressDialog.show(this, "", getString(R.string.network_loading), true, false) : null;
        final HttpRequestListener listener = listenerFor(callback);
        HttpTask task = new AuthHttpTask(this) {
            @Override
            protected HttpJSONData doInBackground(Object... args) {
                // Runs on the task's background thread. cancel(false) marks the task cancelled
                // without interrupting it, and null is returned in place of an answer.
                if (taskCallback != null && taskCallback.beforeExecute(this, args)) {
                    cancel(false);
                    return null;
                }
                return super.doInBackground(args);
            }
        }.setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.success(data);
            }

            @Override
            public void cancel(HttpJSONData data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.cancel(data);
            }
        });
        // The upload is never answered from a cached result.
        task.setCacheEnable(false);
        // The file key and paths follow the params; unlike the other requests, no task type is
        // given.
        TaskUtil.startTask(this, null, task, url, params, fileKey, paths);
    }

    /**
     * Asks the server as the logged-in user; its last answer stands in when it can't be reached.
     */
    public void simpleRequest(String url, HashMap<String, String> params, ResultCallback callback) {
        simpleRequest(url, params, callback, true, true);
    }

    /**
     * @param cacheEnable     false never answers from the cache
     * @param stopWithScreen  true stops the request when this screen goes
     */
    public void simpleRequest(String url, HashMap<String, String> params, ResultCallback callback, boolean cacheEnable, boolean stopWithScreen) {
        HttpTask task = new AuthHttpTask(this).setHttpRequestListener(listenerFor(callback));
        task.setCacheEnable(cacheEnable);
        TaskUtil.startTask(this, null, stopWithScreen ? TaskUtil.Type.other_ui : TaskUtil.Type.background, task, url, params);
    }

    public void startTask(String url, HashMap<String, String> params, TaskUtil.TaskListener listener) {
        // Goes straight to TaskUtil, with no AuthHttpTask and without this screen as the first
        // argument.
        TaskUtil.startTask(listener, url, params);
    }

    /**
     * An anonymous class in a static method holds no reference to the activity, only to the
     * callback.
     */
    private static HttpRequestListener listenerFor(final ResultCallback callback) {
        return new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                if (callback != null) {
                    callback.onResult(data.getResult(), data.getStatus());
                }
            }

            @Override
            public void cancel(HttpJSONData data) {
                if (callback != null) {
                    // With no data, onCancelled gets a null result and status -1, so an overriding
                    // callback must handle null.
                    callback.onCancelled(data == null ? null : data.getResult(), data == null ? -1 : data.getStatus());
                }
            }
        };
    }

    /**
     * Shows the text, replacing the toast shown before; any thread may call it.
     */
    public void showToastNotRepeat(final CharSequence text, final int duration) {
        // Called off the main thread, it posts itself to the UI thread and returns; the posted
        // call passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastNotRepeat(text, duration);
                }
            });
            return;
        }
        if (mToast != null) {
            // Cancelling the previous toast means a fast run of calls shows only the latest text.
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, duration);
        mToast.show();
    }

    public void showToastNotRepeat(String text) {
        showToastNotRepeat(text, Toast.LENGTH_SHORT);
    }

    public void showToastNotRepeatOnUIThread(CharSequence text, int duration) {
        showToastNotRepeat(text, duration);
    }

    public void showToastWithoutMainThread(int textRes) {
        // The string is resolved on the calling thread; showToastNotRepeat then moves to the UI
        // thread if needed.
        showToastNotRepeat(getString(textRes), Toast.LENGTH_SHORT);
    }

    /**
     * Draws the content under a transparent status bar.
     */
    public void setImmersiveMode() {
        // Below API 21 nothing changes, because setStatusBarColor doesn't exist there.
        if (Build.VERSION.SDK_INT >= 21) {
            // Clearing the translucent flag lets the window paint the bar itself, here in
            // transparent. The layout flags let content run under it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * Immersive, with dark status bar icons for a light page.
     */
    public void setImmersiveDarkMode() {
        // Order matters: setImmersiveMode sets the decor's flags outright and would wipe the
        // light-status-bar flag if it ran second.
        setImmersiveMode();
        setStatusBarTittleDarkMode();
    }

    public void setStatusBarTittleDarkMode() {
        // LIGHT_STATUS_BAR exists from API 23. ORing keeps the layout flags set earlier.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

/*
 * Base fragment that asks subclasses for their root view and then, once the activity is created,
 * runs onInit, onFindViews, onInitViewData and onBindListener in that order. When a subclass turns
 * on lazy loading, onInitViewData is deferred until the view is ready and the fragment is visible,
 * and by default it runs only once. mContentView, set in onCreateView, is shared by the view
 * lookup, the click-listener helpers and the posting that moves toast and loading-dialog work onto
 * the main thread. On destroy, work tied to the fragment is handed to TaskUtil and the request
 * manager, and the dialog is dismissed.
 */
package com.selrovik.recipe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.network.request.FragmentRequestManager;
import com.google.gson.JsonObject;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.widget.LoadingDialog;
import com.hd.statistic.BaseFragment;

/**
 * RootFragment支持以下的生命周期调用顺序：
 * 1、onInit()
 * 2、onFindViews()
 * 3、onInitViewData()
 * 4、onBindListener()
 */
public abstract class RootFragment extends BaseFragment {

    /**
     * Takes the activity results sent with its request code.
     */
    public interface ActivityResultCallback {
        int getRequestCode();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Root view from onCreateContentView; null until onCreateView runs, and findViewById,
     * setClickListener and the off-thread posting all rely on it.
     */
    protected View mContentView;
    /**
     * Written by both onCreate and onCreateView, so it holds the bundle from whichever ran last
     * until clearSavedInstanceState nulls it.
     */
    private Bundle mSavedInstanceState;
    /**
     * Only one toast is kept so that showing a new message can cancel the previous one.
     */
    private Toast mToast;

    /**
     * Built once in onCreate and dismissed in onDestroy; the loading-message methods reuse it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 是否对用户可见
     */
    protected boolean mIsVisible = false;

    /**
     * 数据是否加载完毕
     */
    protected boolean mIsLoadData = false;

    /**
     * Together with mIsVisible this gates preLoadData; it is set in onActivityCreated before any
     * hook runs.
     */
    protected boolean mIsViewInit = false; //视图是否初始化

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        mContentView = onCreateContentView(inflater, container, savedInstanceState);
        return mContentView;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater,
                                                ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mLoadingDialog = LoadingDialog.create(getActivity(), "", true, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the hooks so that the lazy preLoadData call just below can pass its
        // view-ready check.
        mIsViewInit = true;
        onInit();
        onFindViews();
        // With lazy loading, data loads when both the view is ready and the fragment is visible,
        // whichever happens last. Example: the hint becomes true before the view exists, so
        // preLoadData returns early; this later call then finds both flags true and loads.
        if (!isLazyLoadData()) {
            onInitViewData();
        } else {
            preLoadData(false);
        }
        onBindListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before the view exists; the flag is stored so a later preLoadData can still
        // see it.
        mIsVisible = isVisibleToUser;
        if (isLazyLoadData()) {
            preLoadData(false);
        }
    }

    /**
     * Loads only when the view is initialised and visible; it loads once unless force is true.
     * Example: the first visible call loads and sets mIsLoadData, a second call with false does
     * nothing, and a call with true reloads.
     */
    public void preLoadData(boolean force) {
        if (mIsViewInit && mIsVisible) {
            if (!mIsLoadData || force){
                onInitViewData();
                mIsLoadData = true;
            }
        }
    }

    /**
     * 是否加载数据（是否使用懒加载数据）
     * @return 默认false
     */
    protected boolean isLazyLoadData(){
        return false;
    }

    protected <T> T findViewById(@IdRes int id) {
        // Unchecked cast to whatever type the caller assigns, so a wrong type fails with
        // ClassCastException there; valid only after onCreateView has set mContentView.
        return (T) mContentView.findViewById(id);
    }

    public boolean onBackPressed() {
        // The default reports the back press as not handled.
        return false;
    }

    public void showMessage(String msg) {
        showToastNotRepeat(msg, Toast.LENGTH_SHORT);
    }

    public void showLoadingMessage(boolean bAutoDismiss, String message) {
        // Defaults the auto-dismiss delay to 600 ms.
        showLoadingMessage(bAutoDismiss, message, 600);
    }

    public void showLoadingMessage(final boolean bAutoDismiss, final String message, final long delayMillis) {
        if (getActivity().isFinishing()) {
            return;
        }
        // Off the main thread, the call re-posts itself through mContentView, so the dialog is
        // only touched on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingMessage(bAutoDismiss, message, delayMillis);
                }
            });
        } else {
            mLoadingDialog.setMessage(message);
            if (!bAutoDismiss) {
                mLoadingDialog.show();
            } else {
                mLoadingDialog.show();
                // The dismissal is skipped if the fragment is no longer added when the delay ends.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            mLoadingDialog.dismiss();
                    }
                }, delayMillis);
            }
        }
    }

    /**
     * show toast message to ui
     * can be called in thread
     */
    public void showToastNotRepeat(final CharSequence message, final int duration) {
        if (getActivity().isFinishing()) {
            return;
        }
        // Same main-thread hand-off as showLoadingMessage, so this can be called from worker
        // threads.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    showToastNotRepeat(message, duration);
                }
            });
        } else {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), message, duration);
            } else {
                // Cancels the visible toast before making a new one, so rapid calls show only the
                // latest message instead of queueing them.
                mToast.cancel();
                mToast = Toast.makeText(getActivity(), message, duration);
            }
            mToast.show();
        }
    }

    /**
     * show toast message to ui
     * can be called in thread
     */
    public void showToastNotRepeatOnUIThread(final CharSequence message, final int duration) {
        if (getActivity().isFinishing()) {
            return;
        }

        // runOnUiThread runs at once when already on the UI thread; otherwise it queues the call
        // to the activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastNotRepeat(message, duration);
            }
        });
    }

    public void setClickListener(View v, @IdRes int id, View.OnClickListener listener) {
        // Returns silently on a null view or listener, a non-positive id, or an id not found under
        // the view.
        if (v == null || id <= 0 || listener == null) return;
        View item = v.findViewById(id);
        if (item != null) item.setOnClickListener(listener);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener) {
        if (id <= 0 || listener == null) return;
        View item = mContentView.findViewById(id);
        if (item != null) item.setOnClickListener(listener);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener, JsonObject log) {
        if (id <= 0 || listener == null) return;
        View item = mContentView.findViewById(id);
        if (item != null) {
            item.setOnClickListener(listener);
            if (log != null) {
                // Stores the log object as a string tag under view_tag_for_s, only when a log is
                // given.
                item.setTag(R.id.view_tag_for_s, log.toString());
            }
        }
    }

    protected Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    protected void clearSavedInstanceState() {
        mSavedInstanceState = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.stopTask(this);
        // The request manager lookup can return null, so cancellation only happens when one
        // exists.
        FragmentRequestManager requestManager = RecipeApplication.getRequestManager(getActivity());
        if (requestManager != null) {
            requestManager.cancelAll(this);
        }
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Before onFindViews() work.Default do nothing
     */
    @CallSuper
    protected void onInit() {

    }

    /**
     * Init mContentView.findViewById() in this method
     */
    @CallSuper
    protected void onFindViews() {
        // Binds ButterKnife-annotated fields against mContentView; an override that skips super
        // leaves them unbound.
        ButterKnife.bind(this, mContentView);
    }

    /**
     * Init views' date
     */
    @CallSuper
    protected void onInitViewData() {

    }

    /**
     * Init views' listener
     */
    @CallSuper
    protected void onBindListener() {

    }

    /**
     * 事件预处理
     *
     * @param ev 事件
     * @return 事件是否处理
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // By default the event is reported as not handled.
        return false;
    }
}

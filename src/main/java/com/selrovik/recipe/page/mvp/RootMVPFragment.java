/*
 * Base fragment for the MVP pages. onFindViews asks the subclass for its presenter, and onStart
 * through onDestroy, plus onActivityResult, are passed on to it when one exists. Extras are read
 * first from the fragment arguments and then from the host activity's intent, and the entry URI
 * falls back to a fixed default so the URL helpers always have a URI to parse. A main-thread
 * Handler is shared with subclasses and cleared on destroy.
 */
package com.selrovik.recipe.page.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;

import java.util.Map;

/**
 * base mvp fragment
 */
public abstract class RootMVPFragment extends RootFragment {

    protected FragmentPresenter mFragmentPresenter;
    /**
     * Runs posted work on the main thread; all its pending callbacks and messages are removed in
     * onDestroy so none run after the fragment is destroyed.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Subclasses may return null; every lifecycle forward below checks for it.
        mFragmentPresenter = onCreateFragmentPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Null while the fragment is not attached to an activity.
     */
    public FragmentManager getSupportFragmentManager() {
        return getActivity() == null ? null : getActivity().getSupportFragmentManager();
    }

    /**
     * get fragment context
     *
     * @return fragment context
     */
    @Override
    public Context getContext() {
        // Returns the host activity itself, so callers get null while the fragment is detached.
        return getActivity();
    }

    /**
     * Lookup order: the "uri" argument, then the "uri" extra of the activity intent, then a parsed
     * default URL.
     */
    public Uri getEntryUri() {
        Uri uri = null;
        if (uri == null && getArguments() != null) {
            uri = getArguments().getParcelable("uri");
        }
        if (uri == null && getActivity().getIntent() != null) {
            uri = getActivity().getIntent().getParcelableExtra("uri");
        }
        if (uri == null) {
            uri = Utility.parseUrl("http://www.recipes.example");
        }
        return uri;
    }

    public String getStringExtra(String key) {
        String result = null;
        if (result == null && getArguments() != null) {
            result = getArguments().getString(key);
        }
        if (result == null && getActivity().getIntent() != null) {
            result = getActivity().getIntent().getStringExtra(key);
        }
        return result;
    }

    /**
     * getInt returns defValue for a missing key, so result is never null once an arguments bundle
     * exists and the intent is read only when there are no arguments; arguments without the key
     * give defValue even if the intent carries it.
     */
    public int getIntExtra(String key, int defValue) {
        Integer result = null;
        if (result == null && getArguments() != null) {
            result = getArguments().getInt(key, defValue);
        }
        if (result == null && getActivity().getIntent() != null) {
            result = getActivity().getIntent().getIntExtra(key, defValue);
        }
        return result != null ? result : defValue;
    }


    /**
     * get url title
     *
     * @return url title
     */
    protected String getUrlTitle() {
        Map<String, String> map = Utility.parseQueryParam(getEntryUri());
        //security handle for entryUri
        if (map.containsKey("title")) {
            return map.get("title");
        }
        return "";
    }

    /**
     * get url param
     *
     * @param key param key
     * @return param value of the param key
     */
    protected String getUrlParam(String key) {
        // Parses the entry URI's query again on each call; an absent key gives "".
        Map<String, String> map = Utility.parseQueryParam(getEntryUri());
        //security handle for entryUri
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return "";
    }

    /**
     * 宿主界面是否有效
     *
     * @return
     */
    public boolean isValid() {
        // True only while the fragment is added to an activity.
        return isAdded();
    }

    /**
     * Called from onFindViews; a null result disables every presenter forward.
     */
    protected abstract FragmentPresenter onCreateFragmentPresenter();

    /**
     * Defaults: no bottom view, top view or floating view; RootRecycledFragment supplies a
     * floating view.
     */
    public BottomView getBottomView() {
        return null;
    }

    public BottomView getTopView() {
        return null;
    }

    public ViewGroup getFloatingView() {
        return null;
    }
}

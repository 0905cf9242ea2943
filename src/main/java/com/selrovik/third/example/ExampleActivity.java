/*
 * Generic host activity that shows one fragment, chosen by class name, in R.id.fragment_container.
 * show() checks that the class loads and packs its name, and an optional Uri, into the launch
 * intent. onInit reads the name back, onFindViews picks up a fragment the fragment manager already
 * restored, and onInitViewData instantiates one only when none exists. Back presses, results,
 * saved state and touches are passed on to that fragment, and RootFragment subclasses also get
 * back and touch handling.
 */
package com.selrovik.third.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.third.ThirdRootActivity;

public class ExampleActivity extends ThirdRootActivity {
    /**
     * Fragment类名
     */
    public static final String FRAGMENT_NAME = "fn";
    /**
     * 是否设置沉浸式
     */
    public static final String ENABLE_IMMERSIVE = "im";

    /**
     * 沉浸式的时候是否缩放主布局
     */
    public static final String FITS_SYSTEM_WINDOW = "fs";

    /**
     * 是否设置过渡动画
     */
    public static final String TRANSITION = "ts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_activity);
    }

    /**
     * 显示本Activity
     *
     * @param context
     * @param uri
     * @param clzName
     * @param params
     */
    public static void show(Activity context, Uri uri, String clzName, Bundle params) {
        // A null context or class name makes this a no-op.
        if(context == null || clzName == null) {
            return;
        }
        try {
            // Only checks that the class can be loaded; the Class is discarded, and a missing
            // class makes show return without launching.
            Class.forName(clzName);
        } catch (ClassNotFoundException e) {
            return;
        }
        // When the caller passes a bundle, the entries below are written into that same object.
        if(params == null) {
            params = new Bundle();
        }
        if(uri != null) {
            // Put in the intent extras under the key "uri".
            params.putParcelable("uri", uri);
        }
        params.putString(FRAGMENT_NAME, clzName);
        Intent intent = new Intent(context, ExampleActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);
    }

    /**
     * 显示本Activity
     *
     * @param context
     * @param uri
     * @param clzName
     */
    public static void show(Activity context, Uri uri, String clzName) {
        show(context, uri, clzName, null);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Without an intent, or without a FRAGMENT_NAME extra, the activity finishes because it
        // has nothing to host.
        if (this.getIntent() == null) {
            finish();
        } else {
            mFragmentClsName = this.getIntent().getStringExtra(FRAGMENT_NAME);
            if(mFragmentClsName == null) {
                finish();
            }
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // After recreation the fragment manager has already restored the fragment into the
        // container, which lets onInitViewData skip creating a second one.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        if(mFragment != null) {
            return;
        }
        // Depends on mFragmentClsName from onInit and on mFragment from onFindViews.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            // If instantiation throws, the exception is logged and the page finishes.
            mFragment = Fragment.instantiate(this, mFragmentClsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mFragment == null) {
            finish();
        }else {
            transaction.replace(R.id.fragment_container, mFragment);
            // commitAllowingStateLoss lets the commit go through even after state was saved; the
            // transaction is then not kept across a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = true;
        if(mFragment instanceof RootFragment) {
            // RootFragment.onBackPressed returning true means it consumed the press, so default
            // back handling runs only when it returns false or when the fragment is not a
            // RootFragment.
            handled = !((RootFragment)mFragment).onBackPressed();
        }
        if(handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard for the focused view before the activity closes.
        Utility.hideInputMethod(this, getCurrentFocus());
        super.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mFragment != null) {
            // The fragment writes into the activity's own bundle, so its keys share that bundle
            // with the activity's keys.
            mFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(mFragment != null) {
            // Hands the restored bundle to the fragment as view state.
            mFragment.onViewStateRestored(savedInstanceState);
        }
    }

    private Fragment mFragment;
    private String mFragmentClsName;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, then the RootFragment sees the same event; the fragment's
        // result does not change the returned value.
        boolean handled = super.dispatchTouchEvent(ev);
        if(mFragment instanceof RootFragment) {
            ((RootFragment)mFragment).dispatchTouchEvent(ev);
        }

        return handled;
    }
}

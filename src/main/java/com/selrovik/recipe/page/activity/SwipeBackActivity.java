/*
 * Base activity that adds edge swipe-to-close through SwipeBackActivityHelper, immersive
 * status-bar setup and small view and toast helpers. The helper is created and initialised in
 * onCreate and finished in onPostCreate. onSetContentView then colours the status bar and adjusts
 * content insets, using flags that subclasses set beforehand. findViewById falls back to the
 * helper's views. The toast helpers keep at most one toast from this activity on screen.
 */
package com.selrovik.recipe.page.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.selrovik.common.widget.swipeback.SwipeBackLayout;
import com.selrovik.common.widget.swipeback.Utils;
import com.selrovik.common.widget.swipeback.app.SwipeBackActivityBase;
import com.selrovik.common.widget.swipeback.app.SwipeBackActivityHelper;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.util.ScreenUtil;

public class SwipeBackActivity extends RootActivity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    private boolean mIsFitsSystemWindows = true;
    private boolean mEnableImmersiveMode = true;

    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before setSwipeBackEnable, which reaches the layout through
        // getSwipeBackLayout.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        // Swipe-to-close is turned off below API 21.
        if (Build.VERSION.SDK_INT < 21) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mHelper.onPostCreate();
    }

    /**
     * Read only in initImmersiveMode, so it has to be set before the content view is set.
     */
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        mIsFitsSystemWindows = fitsSystemWindows;
    }

    protected void enableImmersiveMode(boolean enableImmersiveMode) {
        mEnableImmersiveMode = enableImmersiveMode;
    }

    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        // Runs after the content view exists, because it inspects the first child of
        // android.R.id.content.
        initImmersiveMode();
    }

    private void initImmersiveMode() {
        if (mEnableImmersiveMode) {
            Window window = getWindow();

            ActionBar actionBar = getSupportActionBar();
            // The action bar is hidden only while its title still equals the app name.
            if (actionBar != null && getString(R.string.app_name).equals(actionBar.getTitle()))
                actionBar.hide();

            // Orange status bar when the content fits system windows; transparent when the content
            // draws under it.
            int color = getResources().getColor(mIsFitsSystemWindows ? R.color.common_orange : R.color.transparent);
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);

                // for bottom navigation bar of devices with tag's android:fitsSystemWindows="true"
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                View topView = rootView.getChildAt(0);
                // Captures the original bottom padding so each layout change adds the inset to
                // this value instead of stacking on the previous result.
                final int paddingBottom = topView == null ? 0 : topView.getPaddingBottom();
                final View contentView = topView;
                if (contentView != null && mIsFitsSystemWindows) {
                    contentView.setFitsSystemWindows(true);
                } else if (contentView != null) {
                    contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Called on every layout change to keep the bottom inset up to date.
                            updateWhenLayoutChange(contentView, paddingBottom);
                        }
                    });
                }
            }
        }
    }

    private void updateWhenLayoutChange(final View contentView, final int paddingBottom) {
        // Posting defers setPadding until the current layout pass has finished.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(),
                        paddingBottom + ScreenUtil.getBottomStatusHeight(contentView.getContext()));
            }
        });
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the activity's own hierarchy are looked up through the helper. Before
        // onCreate creates the helper, only the normal lookup applies.
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        // Makes the window translucent before the slide-out so the previous activity shows behind
        // it.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    public void setClickListener(View rootView, @IdRes int id, View.OnClickListener listener) {
        // An id of 0 or below, a null listener or a view that does not exist silently does
        // nothing. The same rule holds for the other overloads.
        if (rootView == null || id <= 0 || listener == null)
            return;
        View targetView = rootView.findViewById(id);
        if (targetView == null)
            return;
        targetView.setOnClickListener(listener);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener) {
        if (id <= 0 || listener == null)
            return;
        View targetView = findViewById(id);
        if (targetView == null)
            return;
        targetView.setOnClickListener(listener);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener, JsonObject key) {
        if (id <= 0 || listener == null)
            return;
        View targetView = findViewById(id);
        if (targetView == null)
            return;
        targetView.setOnClickListener(listener);
        // The JSON key is stored as a string tag under view_tag_for_s, in addition to the click
        // listener.
        if (key != null) {
            targetView.setTag(R.id.view_tag_for_s, key.toString());
        }
    }

    public void showToastNotRepeat(CharSequence text, int duration) {
        // No toast is shown once the activity is finishing.
        if (!isFinishing()) {
            if (mToast == null)
                mToast = Toast.makeText(this, text, duration);
            else {
                // Cancels the previous toast so repeated calls replace the message instead of
                // queuing behind it.
                mToast.cancel();
                mToast = Toast.makeText(this, text, duration);
            }

            mToast.show();
        }
    }

    public void showToastNotRepeatOnUIThread(final CharSequence text, final int duration) {
        // Lets background threads use showToastNotRepeat, which creates and shows the toast on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastNotRepeat(text, duration);
            }
        });
    }
}

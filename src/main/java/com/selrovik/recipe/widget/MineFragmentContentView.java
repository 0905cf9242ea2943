/*
 * Switches between two child views, the logged-in card and the not-logged-in view, by making one
 * visible and the other gone. Both are looked up after inflation, so the two switching calls work
 * only after onFinishInflate.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.UserInfoData;

/**
 * The mine tab's content: the user's card and counts (MineLoginView) when logged in, else the
 * not-logged-in view (MineNoLoginView) with its login button.
 */
public class MineFragmentContentView extends FrameLayout {
    private MineLoginView mLoginView;
    private MineNoLoginView mNoLoginView;

    public MineFragmentContentView(Context context) {
        super(context);
    }

    public MineFragmentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be in the inflated layout under these ids, or the switching calls
        // below fail on a null field.
        mLoginView = (MineLoginView) findViewById(R.id.mine_login_view);
        mNoLoginView = (MineNoLoginView) findViewById(R.id.mine_no_login_view);
    }

    public void setUserInfo(UserInfoData userInfo) {
        // The other view is hidden first, so exactly one of the two is visible after each call.
        mNoLoginView.setVisibility(GONE);
        mLoginView.setVisibility(VISIBLE);
        // The user's data goes only to the login view. showNotLogin leaves that view's last data
        // in place while it is hidden.
        mLoginView.setUserInfoDate(userInfo);
    }

    public void showNotLogin() {
        mLoginView.setVisibility(GONE);
        mNoLoginView.setVisibility(VISIBLE);
    }
}

/*
 * A horizontal row of avatars for users who liked an item, capped at seven. setDiggUsers replaces
 * the held list and the tap target. addCurrentUser and removeCurrentUser edit the list for the
 * logged-in user. Each of these ends in refresh, which rebuilds every image view from scratch and
 * hides the row while the list is empty.
 */
package com.selrovik.recipe.digg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the latest users who liked an item, newest first; a tap opens the full list when
 * the server gave its URL.
 */
public class DiggUserListLayout extends LinearLayout {
    /**
     * Users past the seventh stay in mUsers but get no avatar.
     */
    private static final int MAX_SHOWN_USERS = 7;

    private final List<UserInfoData> mUsers = new ArrayList<UserInfoData>();

    public DiggUserListLayout(Context context) {
        this(context, null);
    }

    public DiggUserListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setDiggUsers(List<UserInfoData> users, final String moreUrl, String type, String id) {
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
        // An empty or null URL removes the listener, so a tap does nothing.
        setOnClickListener(TextUtils.isEmpty(moreUrl) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenUrlUtil.gotoOpenUrl(getContext(), moreUrl);
            }
        });
        refresh();
    }

    /**
     * Puts the logged-in user first, after a like.
     */
    public void addCurrentUser() {
        UserInfoData user = RecipeApplication.instance.getUserInfoData();
        // The user's earlier entry is removed first so they never appear twice; for example, ids
        // 5, 9 with current user 9 become 9, 5. With no user logged in, the list stays as it is
        // but is still redrawn.
        if (user != null) {
            removeUser(RecipeApplication.instance.getUserId());
            mUsers.add(0, user);
        }
        refresh();
    }

    /**
     * Takes the logged-in user away, after an unlike.
     */
    public void removeCurrentUser() {
        removeUser(RecipeApplication.instance.getUserId());
        refresh();
    }

    private void removeUser(int userId) {
        // Walking backwards lets entries be removed without skipping the next one, and every entry
        // with the id goes.
        for (int i = mUsers.size() - 1; i >= 0; i--) {
            if (mUsers.get(i).getUserId() == userId) {
                mUsers.remove(i);
            }
        }
    }

    private void refresh() {
        removeAllViews();
        // Avatars are 30dp squares with 6dp right margins, converted to pixels for this screen.
        int size = PhoneInfoUtil.dip2px(getContext(), 30);
        for (int i = 0; i < mUsers.size() && i < MAX_SHOWN_USERS; i++) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = PhoneInfoUtil.dip2px(getContext(), 6);
            addView(avatar, params);
            ImageLoaderUtilV2.instance.setImage(avatar, R.drawable.default_avatar, mUsers.get(i).getAvatar());
        }
        setVisibility(mUsers.isEmpty() ? GONE : VISIBLE);
    }
}

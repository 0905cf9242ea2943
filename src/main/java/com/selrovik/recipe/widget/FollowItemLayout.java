package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A user row of the fans, follows and user lists: the user, and a button that follows or unfollows
 * the user for the logged-in user (a tap on the row opens the user's zone).
 */
public class FollowItemLayout extends CommonUserInfoLayout implements View.OnClickListener {
    private TextView mFollowButton;

    public FollowItemLayout(Context context) {
        this(context, null);
    }

    public FollowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFollowImgVisible(GONE);
        mFollowButton = (TextView) inflate(context, R.layout.view_follow_button, null);
        addView(mFollowButton);
        mFollowButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setData(UserInfoData data, boolean performance) {
        bindData(data, performance);
        mFollowButton.setVisibility(data.isLoginUser() ? GONE : VISIBLE);
    }

    @Override
    protected void showRelation() {
        super.showRelation();
        boolean followed = mData.getRelation() != 0;
        mFollowButton.setSelected(followed);
        mFollowButton.setText(mData.getRelation() == 2 ? R.string.follow_each_other
                : followed ? R.string.follow_done : R.string.follow_add);
    }

    @Override
    public void onClick(View v) {
        if (v != mFollowButton) {
            OpenUrlUtil.gotoOpenUrl(getContext(), getContext().getString(R.string.user_uri, String.valueOf(mData.getUserId())));
            return;
        }
        follow(mFollowButton);
    }
}

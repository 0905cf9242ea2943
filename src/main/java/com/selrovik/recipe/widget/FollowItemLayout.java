package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.OpenUrlUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A user row of the fans, follows and user lists: the user, and a button that follows or unfollows
 * the user for the logged-in user (a tap on the row opens the user's zone).
 */
public class FollowItemLayout extends CommonUserInfoLayout implements View.OnClickListener {
    private TextView mFollowButton;
    private UserInfoData mData;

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
        mData = data;
        bindData(data, performance);
        mFollowButton.setVisibility(data.isLoginUser() ? GONE : VISIBLE);
        showRelation();
    }

    private void showRelation() {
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
        if (!RecipeApplication.instance.isLogin()) {
            IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
            return;
        }
        final UserInfoData data = mData;
        final int from = data.getRelation();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("followUid", String.valueOf(data.getUserId()));
        mFollowButton.setEnabled(false);
        ((RootActivity) getContext()).commitChange(from == 0 ? AppConfig.getFollowUrl() : AppConfig.getUnfollowUrl(), params,
                new RootActivity.ResultCallback() {
                    @Override
                    public void onResult(JSONObject result, int status) {
                        mFollowButton.setEnabled(true);
                        if (status != 200) {
                            ((RootActivity) getContext()).showToastNotRepeat(result.optString("errormsg"));
                            return;
                        }
                        data.setRelation(result.optInt("relation"));
                        if (data == mData) {
                            showRelation();
                        }
                        if (mRelationChangeListener != null) {
                            mRelationChangeListener.onRelationChanged(from, data.getRelation());
                        }
                    }

                    @Override
                    public void onCancelled(JSONObject result, int status) {
                        mFollowButton.setEnabled(true);
                    }
                });
    }
}

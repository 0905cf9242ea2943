/*
 * Fills the header above a plain video's comments from one VideoInfoV5 and keeps that object for
 * later count changes. Children are looked up in onFinishInflate, so the view must be inflated
 * from XML before setData or any setter is called. increaseLikeCount and decreaseLikeCount change
 * the held video's like count and flag in place and redraw the counts line. The comment count and
 * the tips can also be refreshed on their own.
 */
package com.selrovik.recipe.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.reward.RewardData;
import com.selrovik.recipe.reward.RewardDialog;
import com.selrovik.recipe.widget.CommonUserInfoLayout;

/**
 * The head of a plain video's comment list: title, author, play, like and comment counts and
 * the readers who tipped the author.
 */
public class VideoNoramlDetailHeadLayout extends LinearLayout {
    private TextView mTitleView;
    private TextView mCountView;
    private TextView mCommentCountView;
    private CommonUserInfoLayout mUserLayout;
    private LinearLayout mRewardListLayout;
    private TextView mRewardCountView;
    /**
     * The object passed to setData is held as is; like changes are written into it, so any other
     * holder of the object sees them.
     */
    private VideoInfoV5 mVideo;

    public VideoNoramlDetailHeadLayout(Context context) {
        super(context);
    }

    public VideoNoramlDetailHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.video_title);
        mCountView = (TextView) findViewById(R.id.video_counts);
        mCommentCountView = (TextView) findViewById(R.id.video_comment_count);
        mUserLayout = (CommonUserInfoLayout) findViewById(R.id.video_user);
        mRewardListLayout = (LinearLayout) findViewById(R.id.reward_list);
        mRewardCountView = (TextView) findViewById(R.id.reward_count);
    }

    public void setData(VideoInfoV5 video) {
        mVideo = video;
        mTitleView.setText(video.Title);
        // Without author info the whole author row is hidden.
        if (video.UserInfo != null) {
            mUserLayout.setVisibility(View.VISIBLE);
            mUserLayout.bindData(video.UserInfo, false);
            // The follow button is hidden when the author is the logged-in user.
            mUserLayout.setFollowImgVisible(RecipeApplication.instance.isCurrentUser(video.UserInfo.getUserId()) ? GONE : VISIBLE);
        } else {
            mUserLayout.setVisibility(View.GONE);
        }
        updateCounts();
        setCommentCount(video.CommentCount);
        setRewardData(video.Reward);
    }

    private void updateCounts() {
        // Play and like counts share one formatted string, so both are redrawn whenever either
        // changes.
        mCountView.setText(getResources().getString(R.string.video_counts, mVideo.PlayCount, mVideo.DiggCount));
    }

    public void setOnRelationChangedListener(CommonUserInfoLayout.RelationChangeListener listener) {
        mUserLayout.setOnRelationChangedListener(listener);
    }

    public void increaseLikeCount() {
        // Before setData there is no video, and like changes are ignored.
        if (mVideo != null) {
            mVideo.DiggCount++;
            mVideo.IsDigg = 1;
            updateCounts();
        }
    }

    public void decreaseLikeCount() {
        if (mVideo != null) {
            // Clamped at zero: a count of 0 stays 0, while IsDigg is still cleared.
            mVideo.DiggCount = Math.max(0, mVideo.DiggCount - 1);
            mVideo.IsDigg = 0;
            updateCounts();
        }
    }

    public void setCommentCount(int count) {
        // The count is passed as text, for example 12 becomes "12", into the same comment_count
        // string the recipe header uses.
        mCommentCountView.setText(getResources().getString(R.string.comment_count, String.valueOf(count)));
    }

    public void setRewardData(RewardData data) {
        // Tip rows and the tip count are drawn by RewardDialog into this header's own views.
        RewardDialog.updateRewardViews(mRewardListLayout, mRewardCountView, data);
    }
}

/*
 * Fills the top block of a recipe detail from one RecipeInfoData. The constructor inflates the
 * layout into this view and looks up its children once; setUi fills them all. updateCommentCount
 * can also be called alone later to refresh just the comment count and the video mark. The author
 * row is drawn by UserData.showData from a User assembled out of the recipe's author and follow
 * flag.
 */
package com.selrovik.recipe.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.detail.data.UserData;

/**
 * The top of a recipe: title, the author with a follow button, the introduction and the counts.
 */
public class RecipeDetailPart1Layout extends LinearLayout {
    private final TextView mTitleView;
    private final View mUserView;
    private final TextView mIntroView;
    private final TextView mViewCountView;
    private final TextView mCommentCountView;
    private final View mVideoMark;

    public RecipeDetailPart1Layout(Context context) {
        this(context, null);
    }

    public RecipeDetailPart1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as root and attach true puts the layout's children directly under
        // this vertical LinearLayout, where the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_recipe_detail_part1, this, true);
        mTitleView = (TextView) findViewById(R.id.recipe_title);
        mUserView = findViewById(R.id.recipe_user);
        mIntroView = (TextView) findViewById(R.id.recipe_intro);
        mViewCountView = (TextView) findViewById(R.id.recipe_view_count);
        mCommentCountView = (TextView) findViewById(R.id.recipe_comment_count);
        mVideoMark = findViewById(R.id.recipe_video_mark);
    }

    public void setUi(RecipeInfoData info) {
        mTitleView.setText(info.getTitle());
        mIntroView.setText(info.getIntro());
        // A null or empty intro hides the line instead of leaving a blank gap.
        mIntroView.setVisibility(TextUtils.isEmpty(info.getIntro()) ? GONE : VISIBLE);
        mViewCountView.setText(getResources().getString(R.string.recipe_view_count, info.getViewCount()));

        UserInfoData author = info.getUserInfo();
        // The author row reuses UserData's row binding, so a User is built field by field. Its
        // follow flag comes from the recipe, not from the author info.
        UserData row = new UserData();
        row.user = new User();
        row.user.id = author.getUserId();
        row.user.nickname = author.getUserName();
        row.user.avatarUrl = author.getAvatar();
        row.user.intro = author.getIntro();
        row.user.followFlag = info.FollowFlag;
        row.showData(mUserView, 0, false, null);
        // Nobody follows themselves.
        mUserView.findViewById(R.id.ivFollow).setVisibility(
                RecipeApplication.instance.isCurrentUser(author.getUserId()) ? GONE : VISIBLE);

        // Only a value of exactly 1 counts as having a video; any other value hides the mark.
        updateCommentCount(info.getCommentCount(), info.getHasVideo() == 1);
    }

    public void updateCommentCount(String commentCount, boolean hasVideo) {
        // A null or empty count is shown as "0", so the string is never formatted with an empty
        // value.
        mCommentCountView.setText(getResources().getString(R.string.comment_count,
                TextUtils.isEmpty(commentCount) ? "0" : commentCount));
        mVideoMark.setVisibility(hasVideo ? VISIBLE : GONE);
    }
}

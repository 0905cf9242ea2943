package com.selrovik.recipe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.UserInfoData;

/**
 * A user row: avatar, name, introduction and a follow button. Layouts built on it report a
 * change of how the logged-in user follows this user to the relation listener.
 */
public class CommonUserInfoLayout extends LinearLayout {

    public interface RelationChangeListener {
        void onRelationChanged(int from, int to);
    }

    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mIntroView;
    private ImageView mFollowView;
    protected RelationChangeListener mRelationChangeListener;

    public CommonUserInfoLayout(Context context) {
        this(context, null);
    }

    public CommonUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_common_user_info_layout, this, true);
        mAvatarView = (ImageView) findViewById(R.id.user_info_avatar);
        mNameView = (TextView) findViewById(R.id.user_info_name);
        mIntroView = (TextView) findViewById(R.id.user_info_intro);
        mFollowView = (ImageView) findViewById(R.id.user_info_follow);
    }

    /**
     * @param performance true while the list scrolls: an avatar not yet loaded waits
     */
    public void bindData(UserInfoData data, boolean performance) {
        ImageLoaderUtilV2.instance.setImagePerformance(mAvatarView, R.drawable.default_avatar, data.getAvatar(), performance);
        mNameView.setText(data.getUserName());
        mIntroView.setText(data.getIntro());
        mIntroView.setVisibility(TextUtils.isEmpty(data.getIntro()) ? GONE : VISIBLE);
    }

    public void setFollowImgVisible(int visibility) {
        mFollowView.setVisibility(visibility);
    }

    public void setOnRelationChangedListener(RelationChangeListener listener) {
        mRelationChangeListener = listener;
    }
}

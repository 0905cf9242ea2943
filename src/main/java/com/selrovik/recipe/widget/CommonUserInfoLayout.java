/*
 * Builds a user row from its own inflated layout, shows a UserInfoData in bindData, and on a tap
 * of the follow image sends a follow request when the relation is 0 and an unfollow request for
 * any other value. The request goes through the hosting context cast to RootActivity, so the view
 * must live in such an activity. On a 200 answer the server's relation is written into the data,
 * the button is redrawn if the row still shows that same data, and the listener gets the relation
 * values before and after.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.UserInfoData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A user row: avatar, name, introduction and a follow button that follows or unfollows the user
 * for the logged-in user and reports the change of relation to the relation listener.
 */
public class CommonUserInfoLayout extends LinearLayout {

    public interface RelationChangeListener {
        /**
         * from and to are relation values as the server sends them; showRelation treats 0 as not
         * followed and any other value as followed.
         */
        void onRelationChanged(int from, int to);
    }

    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mIntroView;
    private ImageView mFollowView;
    protected UserInfoData mData;
    protected RelationChangeListener mRelationChangeListener;

    public CommonUserInfoLayout(Context context) {
        this(context, null);
    }

    public CommonUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With attachToRoot true the inflated children become this layout's own, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_common_user_info_layout, this, true);
        mAvatarView = (ImageView) findViewById(R.id.user_info_avatar);
        mNameView = (TextView) findViewById(R.id.user_info_name);
        mIntroView = (TextView) findViewById(R.id.user_info_intro);
        mFollowView = (ImageView) findViewById(R.id.user_info_follow);
        mFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(v);
            }
        });
    }

    /**
     * @param performance true while the list scrolls: an avatar not yet loaded waits
     */
    public void bindData(UserInfoData data, boolean performance) {
        mData = data;
        ImageLoaderUtilV2.instance.setImagePerformance(mAvatarView, R.drawable.default_avatar, data.getAvatar(), performance);
        mNameView.setText(data.getUserName());
        mIntroView.setText(data.getIntro());
        // An empty or null intro hides its view completely instead of leaving a blank line.
        mIntroView.setVisibility(TextUtils.isEmpty(data.getIntro()) ? GONE : VISIBLE);
        showRelation();
    }

    protected void showRelation() {
        // A selected button means a non-zero relation, that is, followed.
        mFollowView.setSelected(mData.getRelation() != 0);
    }

    /**
     * Follows the user, or unfollows one followed, with the button disabled meanwhile; a guest is
     * sent to log in.
     */
    protected void follow(final View button) {
        // A guest is sent to the login screen and no request is made.
        if (!RecipeApplication.instance.isLogin()) {
            IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
            return;
        }
        // data and from are captured before the request: the row may be rebound to another user
        // while it runs, and the answer must update the user it was sent for.
        final UserInfoData data = mData;
        final int from = data.getRelation();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("followUid", String.valueOf(data.getUserId()));
        // The button stays disabled until onResult or onCancelled, which blocks a second request
        // for the same tap.
        button.setEnabled(false);
        ((RootActivity) getContext()).commitChange(from == 0 ? AppConfig.getFollowUrl() : AppConfig.getUnfollowUrl(), params,
                new RootActivity.ResultCallback() {
                    @Override
                    public void onResult(JSONObject result, int status) {
                        button.setEnabled(true);
                        // On a non-200 answer the server's errormsg is shown and the relation is
                        // left as it was.
                        if (status != 200) {
                            ((RootActivity) getContext()).showToastNotRepeat(result.optString("errormsg"));
                            return;
                        }
                        // optInt yields 0 when relation is missing, which then shows as not
                        // followed. Example: from 0, the follow succeeds and the server answers
                        // relation 1, so the button becomes selected and the listener gets (0, 1).
                        data.setRelation(result.optInt("relation"));
                        // When the row now shows other data, only the captured object is updated,
                        // and the other user's button is not repainted.
                        if (data == mData) {
                            showRelation();
                        }
                        if (mRelationChangeListener != null) {
                            mRelationChangeListener.onRelationChanged(from, data.getRelation());
                        }
                    }

                    @Override
                    public void onCancelled(JSONObject result, int status) {
                        // A cancelled request re-enables the button and leaves the relation
                        // unchanged.
                        button.setEnabled(true);
                    }
                });
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) for the follow image.
     */
    public void setFollowImgVisible(int visibility) {
        mFollowView.setVisibility(visibility);
    }

    public void setOnRelationChangedListener(RelationChangeListener listener) {
        mRelationChangeListener = listener;
    }
}

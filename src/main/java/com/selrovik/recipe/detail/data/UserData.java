/*
 * Renders an author block of name, avatar, optional VIP badge, description and follow state.
 * Tapping the block opens the user's page through a URI built from the user id. Tapping the follow
 * icon sends a follow or unfollow request. On success, user.followFlag is updated and the icon is
 * redrawn from it.
 */
package com.selrovik.recipe.detail.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.ScreenSplashData;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.detail.data.base.DetailData;
import com.selrovik.recipe.page.user.LoginStateUtil;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserData extends DetailData {
    public User user;

    @Override
    public void showData(final View rootView, int position, boolean multiple, ScreenSplashData wrapData) {
        // Unlike TopPagerData, these lookups are not null-checked, so the layout must contain all
        // six ids whenever user is set.
        TextView name = ButterKnife.findById(rootView, R.id.tvUserName);
        TextView desc = ButterKnife.findById(rootView, R.id.tvUserDesc);
        ImageView image = ButterKnife.findById(rootView, R.id.ivAvatar);
        ImageView vip = ButterKnife.findById(rootView, R.id.ivVip);
        final ImageView follow = ButterKnife.findById(rootView, R.id.ivFollow);
        View root = ButterKnife.findById(rootView, R.id.rlUserInfo);

        // With a null user, no view is touched and no listener is attached.
        if (user != null) {
            name.setText(user.nickname);
            ImageLoaderUtilV2.instance.setImage(image, R.drawable.icon_avatar_default, user.avatarUrl);
            // The badge is shown only for a non-empty vipUrl; otherwise it is removed from layout
            // with GONE.
            if (!TextUtils.isEmpty(user.vipUrl)) {
                vip.setVisibility(View.VISIBLE);
                ImageLoaderUtilV2.instance.setImage(vip, R.drawable.default_low, user.vipUrl);
            } else {
                vip.setVisibility(View.GONE);
            }

            // vipDesc takes priority over intro; for example, an empty vipDesc and an intro of
            // "chef" shows "chef", and both empty hides the field.
            if (!TextUtils.isEmpty(user.vipDesc)) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(user.vipDesc);
            } else if (!TextUtils.isEmpty(user.intro)) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(user.intro);
            } else {
                desc.setVisibility(View.GONE);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user_uri string is formatted with the user id as text, and user is read
                    // at click time.
                    String uri = String.format(rootView.getContext().getResources().getString(R.string.user_uri), String.valueOf(user.id));
                    OpenUrlUtil.gotoOpenUrl(rootView.getContext(), uri);
                }
            });

            // Any positive flag shows as followed; zero or negative shows as not followed.
            if (user.followFlag > 0) {
                follow.setImageResource(R.drawable.follow_check_icon);
            } else {
                follow.setImageResource(R.drawable.follow_normal_icon);
            }

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFollow(rootView, follow);
                }
            });
        }
    }

    /**
     * When logged out, this only redirects to login and sends no request. Otherwise it posts fid
     * through the view's context, which must be a RootActivity for the cast to succeed.
     */
    private void changeFollow(View view, final ImageView followIv){
        if(!LoginStateUtil.isLoggedIn()){
            IntentUtil.redirect(view.getContext(), LoginActivity.class,false,null);
        }else{
            String url;
            // The flag is captured before the request, so the callback branches on the state the
            // request was sent for, not on any later change.
            final int followFlag = user.followFlag;
            // Only a flag of exactly 0 sends a follow request; any other value, including a
            // negative one, sends an unfollow request.
            if(followFlag == 0){
                url = AppConfig.getFollowUrl();
            }else{
                url = AppConfig.getUnfollowUrl();
            }
            HashMap<String,String> params = new HashMap<>();
            params.put("fid", String.valueOf(user.id));
            ((RootActivity)view.getContext()).commitChange(url, params, new RootActivity.EmptyResultCallback(){
                @Override
                public void onResult(JSONObject content, int code) {
                    // Only 200 or 201 updates state; any other code leaves both the flag and the
                    // icon unchanged.
                    if (code == 200 || 201 == code) {
                        if(followFlag == 0){
                            // After a follow, the server's relation becomes the new flag; optInt
                            // yields 0 if the key is absent, so the icon would stay unfollowed.
                            int relation = content.optInt("relation");
                            user.followFlag = relation;
                        }else{
                            user.followFlag = 0;
                        }

                        if (user.followFlag > 0) {
                            followIv.setImageResource(R.drawable.follow_check_icon);
                        } else {
                            followIv.setImageResource(R.drawable.follow_normal_icon);
                        }
                    }
                }
            });
        }
    }
}

/*
 * Row model for the author header. It shows the user's name, avatar, VIP badge and a description
 * line, opens the profile on tap, and toggles following. The follow icon sends a follow or
 * unfollow request through the hosting RootActivity, chosen by the current followFlag. On success
 * it stores the new flag on the same User and redraws the icon. A logged-out tap opens the login
 * screen instead.
 */
package com.selrovik.recipe.menu.data;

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
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.page.user.LoginStateUtil;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserData extends MenuData {

    /**
     * Bound only when non-null; its followFlag is updated in place after a follow change.
     */
    public User user;

    @Override
    public void showData(View itemView, int type, boolean data) {
        final TextView tvUserName = (TextView) ButterKnife.findById(itemView, R.id.tvUserName);
        final TextView tvUserDesc = (TextView) ButterKnife.findById(itemView, R.id.tvUserDesc);
        final ImageView ivAvatar = (ImageView) ButterKnife.findById(itemView, R.id.ivAvatar);
        final ImageView ivVip = (ImageView) ButterKnife.findById(itemView, R.id.ivVip);
        final ImageView ivFollow = (ImageView) ButterKnife.findById(itemView, R.id.ivFollow);
        final View rlUserInfo = ButterKnife.findById(itemView, R.id.rlUserInfo);
        // With no user nothing is reset, so a recycled view keeps what it showed before.
        if (user != null){
            tvUserName.setText(user.nickname);
            //加载图片
            ImageLoaderUtilV2.instance.setImage(ivAvatar, R.drawable.icon_avatar_default, user.avatarUrl);
            if (!TextUtils.isEmpty(user.vipUrl)){
                ivVip.setVisibility(View.VISIBLE);
                ImageLoaderUtilV2.instance.setImage(ivVip, R.drawable.default_low, user.vipUrl);
            } else {
                ivVip.setVisibility(View.GONE);
            }
            // vipDesc takes priority over intro; when both are empty the line is hidden.
            if (!TextUtils.isEmpty(user.vipDesc)) {
                tvUserDesc.setVisibility(View.VISIBLE);
                tvUserDesc.setText(user.vipDesc);
            } else if (!TextUtils.isEmpty(user.intro)) {
                tvUserDesc.setVisibility(View.VISIBLE);
                tvUserDesc.setText(user.intro);
            } else {
                tvUserDesc.setVisibility(View.GONE);
            }
            //点跳转到个人详情页
            rlUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = String.format(itemView.getContext().getResources().getString(R.string.user_uri), String.valueOf(user.id));
                    OpenUrlUtil.gotoOpenUrl(itemView.getContext(), url);
                }
            });
            //设置关注状态
            if (user.followFlag > 0) {
                ivFollow.setImageResource(R.drawable.follow_check_icon);
            } else {
                ivFollow.setImageResource(R.drawable.follow_normal_icon);
            }
            //关注按钮点击事件
            ivFollow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeFollow(itemView, ivFollow, user);
                }
            });
        }
    }

    private void changeFollow(final View itemView, final ImageView ivFollow, final User user) {
        if (!LoginStateUtil.isLogin()) {
            IntentUtil.redirect(itemView.getContext(), LoginActivity.class, false, null);
        } else {
            // The flag is read before the request, so the response is judged against the state at
            // tap time. 0 means follow; any other value, even a negative one, means unfollow.
            final int currentFlag = user.followFlag;
            String url = currentFlag == 0 ? AppConfig.getFollowUrl() : AppConfig.getUnfollowUrl();
            HashMap<String, String> map = new HashMap<>();
            //被关注用户的id
            map.put("fid", String.valueOf(user.id));
            // The item view's context must be a RootActivity, or this cast throws
            // ClassCastException.
            final RootActivity rootActivity = (RootActivity) itemView.getContext();
            rootActivity.commitChange(url, map, new RootActivity.EmptyResultCallback() {
                @Override
                public void onResult(JSONObject result, int status) {
                    // Only 200 and 201 count as success; any other status leaves the flag and icon
                    // unchanged.
                    if (status == 200 || 201 == status) {
                        if (currentFlag == 0) {
                            // After a follow, the new flag comes from the relation field. optInt
                            // yields 0 when it is absent, which keeps the normal icon; relation 2
                            // shows the checked icon.
                            int flag = result.optInt("relation");
                            user.followFlag = flag;
                        } else {
                            // After an unfollow, the flag is reset to 0 without reading the
                            // response.
                            user.followFlag = 0;
                        }
                        if (user.followFlag > 0) {
                            ivFollow.setImageResource(R.drawable.follow_check_icon);
                        } else {
                            ivFollow.setImageResource(R.drawable.follow_normal_icon);
                        }
                    }
                }
            });
        }
    }
}

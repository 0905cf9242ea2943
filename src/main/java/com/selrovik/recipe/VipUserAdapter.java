/*
 * Loads the VIP users from the URL AppConfig gives, with the caller's params, and shows one follow
 * row per user.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.widget.FollowItemLayout;

import java.util.Map;

/**
 * The VIP users, a row each that follows or unfollows its user.
 */
public class VipUserAdapter extends DataListAdapter<UserInfoData> {

    public VipUserAdapter(Context context, Map<String, String> params) {
        super(context, AppConfig.getVipUserListUrl(), params, 20);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // mContext is inherited from DataListAdapter.
        return LayoutInflater.from(mContext).inflate(R.layout.follow_item, parent, false);
    }

    /**
     * Each row gets its user along with the scrolling flag.
     */
    @Override
    public void bindItemView(View view, UserInfoData data, int position, boolean scrolling) {
        ((FollowItemLayout) view).setData(data, scrolling);
    }
}

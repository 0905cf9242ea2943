package com.selrovik.recipe;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.widget.FollowItemLayout;

import java.util.Map;

/**
 * The users who liked an item ("Digg.getDiggUserList"), newest first, each with a follow button.
 * Extras: "type" (a Const.DiggType's ordinal) and "id".
 */
public class DiggUsersActivity extends BaseListActivity<UserInfoData> {

    @Override
    protected void onInit() {
        super.onInit();
        setTitle(R.string.digg_users_title);
    }

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Digg.getDiggUserList";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("type", String.valueOf(getIntent().getIntExtra("type", 0)));
        params.put("id", String.valueOf(getIntent().getIntExtra("id", 0)));
        return params;
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return getLayoutInflater().inflate(R.layout.follow_item, parent, false);
    }

    @Override
    protected void bindItemView(View view, UserInfoData data, int position, boolean scrolling) {
        ((FollowItemLayout) view).setData(data, scrolling);
    }
}

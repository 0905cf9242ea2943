package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.myhome.MyHomeFragmentAdapter;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A user's home: the pages of the user's recipes and, on one's own home, drafts
 * (MyHomeFragmentAdapter.Content) in a pager. The extra "id" is
 * the user's id; without it the home is the logged-in user's. Its pages read the user from
 * getuseCache().
 */
public class MyHomeActivity extends BaseActivity implements UserInfoData.UserInfoCache {

    private ViewPager mPager;
    private String mUserId;
    private UserInfoData mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mUserId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = String.valueOf(RecipeApplication.instance.getUserId());
        }
        if (isHome()) {
            mUserInfo = RecipeApplication.instance.getUserInfoData();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPager = (ViewPager) findViewById(R.id.my_home_pager);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // The albums tab reads the user from getuseCache(), so the tabs wait for the user when it is not known yet.
        if (mUserInfo != null) {
            showPages();
        }
        showUser();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", mUserId);
        simpleRequest(Config.getRecipeUserInfoApi(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status == 200 && result.optJSONObject("user") != null) {
                    mUserInfo = JsonUtil.jsonStringToObject(result.optJSONObject("user").toString(), UserInfoData.class);
                    showUser();
                }
                showPages();
            }

            @Override
            public void onCancelled(JSONObject result, int status) {
                showPages();
            }
        });
    }

    private void showPages() {
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(new MyHomeFragmentAdapter(this, getSupportFragmentManager(), mUserId, isHome()));
        }
    }

    private void showUser() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && mUserInfo != null) {
            actionBar.setTitle(mUserInfo.getUserName());
        }
    }

    /**
     * Shows the page at the index.
     */
    public void selectPage(int index) {
        mPager.setCurrentItem(index);
    }

    @Override
    public UserInfoData getuseCache() {
        return mUserInfo;
    }

    /**
     * true when the home is the logged-in user's.
     */
    @Override
    public boolean isHome() {
        return RecipeApplication.instance.isLogin()
                && mUserId.equals(String.valueOf(RecipeApplication.instance.getUserId()));
    }
}

/*
 * Shows the "mine" screen's content in a logged-in or logged-out form and opens settings from a
 * menu item. An observer registered in onInit and removed in onDestroy re-runs switchVisibleStates
 * whenever user info changes, using the application's copy when the shared one is null. onStart
 * runs the same switch each time the fragment starts.
 */
package com.selrovik.recipe.home;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SettingsActivity;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.recipe.widget.MineFragmentContentView;

public class MineFragment extends HomeChildFragment {

    private DataSetObserver mUserInfObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (UserUtil.mUserInfoData == null) {
                UserUtil.mUserInfoData = RecipeApplication.instance.getUserInfoData();
            }

            // The observer is live from onInit, so it can fire before onFindViews has set the
            // content view or while detached; both cases skip the update.
            if (getActivity() == null || mineFragmentContentView == null) {
                return;
            }
            switchVisibleStates();
        }
    };

    private MineFragmentContentView mineFragmentContentView;
    private MenuItemActionView settingItem;

    public static final String COUPON_URL = "recipeapp://recipes.example/openurl/?url=http://www.recipes.example/act/url?u=http://m.recipes.example/native/mall/mycoupon.php";
    public static final String ORDER_URL = "recipeapp://recipes.example/openurl/?url=http://www.recipes.example/act/url?u=http://m.recipes.example/native/mall/order.php?do=orderCenter";

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mineFragmentContentView = (MineFragmentContentView) mContentView.findViewById(R.id.mine_fragment_content);

        settingItem = (MenuItemActionView) mContentView.findViewById(R.id.setting_menu_item);
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirect(getActivity(), SettingsActivity.class, false, null);
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_new, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        UserUtil.registerUserInfoObserver(mUserInfObserver);
    }

    @Override
    public void onStart() {
        // Runs before super.onStart and relies on onFindViews having already set the content view.
        switchVisibleStates();
        super.onStart();
    }

    private void switchVisibleStates() {
        if (RecipeApplication.instance.isLogin()) {
            UserInfoData data = UserUtil.mUserInfoData;
            // Logged in but with no user info yet leaves the view as it was; the observer fills it
            // in once data arrives.
            if (data != null) {
                mineFragmentContentView.setUserInfo(data);
            }
        } else {
            mineFragmentContentView.showNotLogin();
        }
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onDestroy() {
        // Unregisters in onDestroy to match onInit. Views may already be gone, which the
        // observer's null check covers.
        UserUtil.unRegisterUserInfoObserver(mUserInfObserver);
        super.onDestroy();
    }
}

package com.selrovik.recipe.page.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.fragment.RootFragment;

/**
 * The logged-in user's profile details: avatar, name and introduction.
 */
public class UserInfoFragment extends RootFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        UserInfoData user = RecipeApplication.instance.getUserInfoData();
        if (user == null) {
            return;
        }
        ImageLoaderUtilV2.instance.setImage((ImageView) mContentView.findViewById(R.id.user_info_avatar),
                R.drawable.userhead_default, user.getAvatar());
        ((TextView) mContentView.findViewById(R.id.user_info_name)).setText(user.getUserName());
        ((TextView) mContentView.findViewById(R.id.user_info_intro)).setText(user.getIntro());
    }
}

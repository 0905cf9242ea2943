/*
 * Base for zone fragments that use no presenter; it reads the viewed user's id from the "suid" URL
 * parameter and tells whether that id belongs to the logged-in user.
 */
package com.selrovik.recipe.page.zone.view;

import com.selrovik.recipe.page.mine.util.NumberUtil;
import com.selrovik.recipe.page.mvp.RootMVPFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.user.LoginStateUtil;

public abstract class ZoneOldFragment extends RootMVPFragment {


    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        return null;
    }



    /**
     * 返回用户id
     */
    protected int getUserIntId(){
        // The parsed long is cast to int, so values outside the int range are truncated.
        return (int) NumberUtil.parseLong(getUrlParam("suid"));
    }

    /**
     * 是否是登录用户自身
     */
    protected boolean isLoginUser() {
        // Compares as strings, so the two ids must match exactly in decimal form.
        return LoginStateUtil.getUserId().equals(getUserIntId() + "");
    }

    protected boolean isHome(){
        return false;
    }
}

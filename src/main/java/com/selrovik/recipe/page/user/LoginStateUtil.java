package com.selrovik.recipe.page.user;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.page.user.bean.UserInfoBean;
import com.selrovik.recipe.util.UserUtil;

/**
 * The login state as the pages ask for it.
 */
public class LoginStateUtil {

    public static boolean isLogin() {
        return RecipeApplication.settings != null && RecipeApplication.settings.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * The logged-in user's id, or "" when logged out.
     */
    public static String getUserId() {
        return isLogin() ? String.valueOf(RecipeApplication.settings.getUserId()) : "";
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public static UserInfoBean getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        UserInfoBean user = JsonUtil.jsonStringToObject(RecipeApplication.settings.getUserInfo(), UserInfoBean.class);
        if (user == null) {
            user = new UserInfoBean();
        }
        user.setId(RecipeApplication.settings.getUserId());
        return user;
    }

    public static UserInfoBean getCurrentUser() {
        return getUserInfo();
    }

    /**
     * Unread messages and notices of the logged-in user.
     */
    public static int getMessageCount() {
        UserInfoData user = UserUtil.mUserInfoData;
        if (user == null && isLogin()) {
            user = RecipeApplication.instance.getUserInfoData();
        }
        return user == null ? 0 : user.getMessageCnt() + user.getNoticeCnt();
    }
}

package com.selrovik.recipe.page.user;

import com.selrovik.recipe.page.user.bean.UserInfoBean;

/**
 * The logged-in user, by the names the my-recipe and zone pages use.
 */
public class UserManager {

    /**
     * The logged-in user, or null.
     */
    public static UserInfoBean getLocalUser() {
        return LoginStateUtil.getUserInfo();
    }

    public static String getUserId() {
        return LoginStateUtil.getUserId();
    }
}

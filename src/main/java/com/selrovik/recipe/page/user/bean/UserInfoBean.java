package com.selrovik.recipe.page.user.bean;

import com.selrovik.common.util.JsonInterface;

/**
 * The logged-in user as the pages know it: the numeric id and the "mid" the page API uses.
 */
public class UserInfoBean implements JsonInterface {
    private int id;
    private String mid;
    private String userName;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}

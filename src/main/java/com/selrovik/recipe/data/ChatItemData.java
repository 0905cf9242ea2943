/*
 * Plain holder for one chat message, with every field a String. UserName alone has a getter but no
 * setter, so it keeps whatever value the object was built or parsed with.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * One message of a private chat: who wrote it, when, and its text.
 */
public class ChatItemData implements JsonInterface {
    private String UserId;
    private String UserName;
    private String Avatar;
    private String Msg;
    private String CreateTime;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * CreateTime is kept as text; nothing here parses it or orders messages by time.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}

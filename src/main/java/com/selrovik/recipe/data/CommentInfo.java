/*
 * Holds one comment, either parsed from server data or drafted locally while it is sent. The plain
 * fields carry the author, text and pictures, and for a reply they also carry Rcid and the
 * replied-to user's id, name, text and pictures. mState and mPosted are transient and follow a
 * comment written on this device through its send. markPosted gates the post, so a send starts at
 * most once per object.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A comment on an item (recipe, topic, video, feed, photo: {@link com.selrovik.recipe.config.Const.CommentType}
 * ordinal in Type), and, while it is written, the reply it is (the "@" fields). A comment sent
 * from this device is SENDING until the server answers.
 */
public class CommentInfo implements JsonInterface {

    /**
     * A sent comment starts as SENDING and then becomes SEND_SUCCESS or SEND_FAILED. A comment
     * read from the server has a null state unless one is set.
     */
    public enum SendState {
        SENDING, SEND_SUCCESS, SEND_FAILED
    }

    private String Cid;
    private String Id;
    /**
     * Type stores an ordinal of Const.CommentType, so reordering that enum would change what
     * stored numbers mean.
     */
    private int Type;
    private String UserId;
    private String UserName;
    private String Avatar;
    private int Vip;
    private int IsAuthor;
    private String Content;
    private String CreateTime;
    private String ImageUrl;
    private String ImageSmallUrl;
    private String Rcid;
    private String AtUserId;
    private String AtUserName;
    private String AtContent;
    private String AtImageUrl;
    private String AtImageSmallUrl;
    /**
     * Transient, so it is not serialized; the value null means no state was ever set.
     */
    private transient SendState mState;
    /**
     * Only markPosted sets this, and nothing in this class clears it.
     */
    private transient boolean mPosted;

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getVip() {
        return Vip;
    }

    public void setVip(int vip) {
        Vip = vip;
    }

    public int getIsAuthor() {
        return IsAuthor;
    }

    public void setIsAuthor(int isAuthor) {
        IsAuthor = isAuthor;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getImageSmallUrl() {
        return ImageSmallUrl;
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        ImageSmallUrl = imageSmallUrl;
    }

    public String getRcid() {
        return Rcid;
    }

    public void setRcid(String rcid) {
        Rcid = rcid;
    }

    public String getAtUserId() {
        return AtUserId;
    }

    public void setAtUserId(String atUserId) {
        AtUserId = atUserId;
    }

    public String getAtUserName() {
        return AtUserName;
    }

    public void setAtUserName(String atUserName) {
        AtUserName = atUserName;
    }

    public String getAtContent() {
        return AtContent;
    }

    public void setAtContent(String atContent) {
        AtContent = atContent;
    }

    public String getAtImageUrl() {
        return AtImageUrl;
    }

    public void setAtImageUrl(String atImageUrl) {
        AtImageUrl = atImageUrl;
    }

    public String getAtImageSmallUrl() {
        return AtImageSmallUrl;
    }

    public void setAtImageSmallUrl(String atImageSmallUrl) {
        AtImageSmallUrl = atImageSmallUrl;
    }

    public SendState getState() {
        return mState;
    }

    /**
     * Setting a state leaves mPosted alone. A comment moved back to SENDING after SEND_FAILED
     * therefore still gets false from markPosted.
     */
    public void setState(SendState state) {
        mState = state;
    }

    /**
     * Marks a SENDING comment as handed to the server, so it is posted once however often it is
     * shown; true when it had not been posted yet.
     */
    public boolean markPosted() {
        // The old value is read before the flag is set. If the same SENDING row is bound three
        // times, the calls return true, false, false, so only the first bind posts.
        boolean first = !mPosted;
        mPosted = true;
        return first;
    }
}

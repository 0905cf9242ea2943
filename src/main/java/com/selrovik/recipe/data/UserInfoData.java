/*
 * Holds one user's profile and counts. It travels as a Parcelable by writing the whole object as
 * one JSON string with JsonUtil and parsing it back, so both directions depend on JsonUtil's
 * mapping and not on a field-by-field write. compareTo sorts users by firstWord, the index letter.
 * isLoginUser compares userId with the app-wide login state held in RecipeApplication.instance,
 * which it reads on each call.
 */
package com.selrovik.recipe.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.RecipeApplication;

/**
 * A user's profile and counts, as the server gives them.
 */
public class UserInfoData implements JsonInterface, Parcelable, Comparable<UserInfoData> {

    /**
     * A screen that shows a user's home and may reuse cached user data.
     */
    public interface UserInfoCache {
        /**
         * Returns the cached user data that a home screen can show.
         */
        UserInfoData getuseCache();

        boolean isHome();
    }

    private int userId;
    private String userName;
    private String avatar;
    private int vip;
    private String intro;
    private String mobile;
    private String firstWord;
    private int fansCount;
    private int followCnt;
    private int allFollowCnt;
    private int favoriteCnt;
    private int goodsCount;
    private int isStore;
    private int storeId;
    private String storeName;
    private int messageCnt;
    private int noticeCnt;
    private int photoCnt;
    private int recipeCnt;
    /**
     * Unlike the other counts, this one is a String.
     */
    private String topicCnt;
    private int wealth;
    private boolean checkIn;
    /** 0 not set, 1 man, 2 woman. */
    private int gender;
    /** The birthday in ms, 0 when not set. */
    private long birthday;
    private String city;
    /** The cover picture of the user's zone. */
    private String background;
    /** How the logged-in user relates to this user: 0 not followed, 1 followed, 2 each other. */
    private int relation;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVip() {
        return vip;
    }

    public String getIntro() {
        return intro;
    }

    public int getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getBackground() {
        return background;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCnt() {
        return followCnt;
    }

    public int getAllFollowCnt() {
        return allFollowCnt;
    }

    public int getFavoriteCnt() {
        return favoriteCnt;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getIsStore() {
        return isStore;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getMessageCnt() {
        return messageCnt;
    }

    public int getNoticeCnt() {
        return noticeCnt;
    }

    public int getPhotoCnt() {
        return photoCnt;
    }

    public int getRecipeCnt() {
        return recipeCnt;
    }

    public String getTopicCnt() {
        return topicCnt;
    }

    public int getWealth() {
        return wealth;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * In the order of firstWord (the index letter of the name), null first.
     */
    @Override
    public int compareTo(UserInfoData other) {
        // A null firstWord is treated as "", so it sorts before any letter. String.compareTo
        // compares UTF-16 code units and is case-sensitive, so null, "b" and "A" sort as null,
        // "A", "b".
        String a = firstWord == null ? "" : firstWord;
        String b = other.firstWord == null ? "" : other.firstWord;
        return a.compareTo(b);
    }

    /**
     * true when this is the logged-in user.
     */
    public boolean isLoginUser() {
        // Returns false whenever no one is logged in, even if the ids would match. It reads the
        // login state each time, so the result follows logins and logouts.
        return RecipeApplication.instance.isLogin() && RecipeApplication.instance.getUserId() == userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the Parcel as a single JSON string; which fields travel
        // depends on JsonUtil.
        dest.writeString(JsonUtil.objectToJsonString(this));
    }

    public static final Creator<UserInfoData> CREATOR = new Creator<UserInfoData>() {
        @Override
        public UserInfoData createFromParcel(Parcel source) {
            // Rebuilds the user by parsing that single string back with JsonUtil, so the read must
            // mirror writeToParcel's one writeString.
            return JsonUtil.jsonStringToObject(source.readString(), UserInfoData.class);
        }

        @Override
        public UserInfoData[] newArray(int size) {
            return new UserInfoData[size];
        }
    };
}

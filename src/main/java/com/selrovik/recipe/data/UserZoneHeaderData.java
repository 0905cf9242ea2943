package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * The head of a user's zone: the profile, the counts, how the logged-in user relates to the user
 * (followFlag 0 not followed, 1 followed, 2 each other; friendFlag 0 none, 1 asked, 2 friends),
 * the background and what a share sends.
 */
public class UserZoneHeaderData implements JsonInterface {

    public static class Share implements JsonInterface {
        public String url;
        public String title;
        public String desc;
        public String img;
        public String shareUrl;
        public int isVideo;
    }

    public Share share;
    public String background;
    public int bgindex;
    public String userAvatar;
    public String userName;
    public String intro;
    public int follow;
    public int fans;
    public int followFlag;
    public int friendFlag;
    public int gender;
    public long birthday;
    public String city_code_desc;
}

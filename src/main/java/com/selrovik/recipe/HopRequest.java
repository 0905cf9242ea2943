package com.selrovik.recipe;

import com.selrovik.common.test.TestHostProvider;

/**
 * The actions of the page ("Hop") API and their URLs.
 */
public class HopRequest {

    private static final String HOP_URL = "http://api.recipe-site.example/hop/";

    public enum HopRequestConfig {
        FRONT_INDEX_PAGE, FRONT_PAGE, FRONT_PAGE_GET, CMS_FEED_PAGE,
        SHINE_LIST, FAVORITE_MY_LIST, FAVORITE_LIST_INDEX,
        FOLLOW_ADD, FOLLOW_OFF,
        FRIEND_FRIEND_GET_DETAIL, FRIEND_FRIEND_CONFIRM, FRIEND_FRIEND_REMOVE,
        DIALOGLIST, MSG_PROXY_GET, COMMON_SEARCH_HISTORY, MYRECIPE_MYSEARCH, ACTIVITY_TASK_USERS, API_VIDEO_PLAY;

        public String getAction() {
            return name().toLowerCase(java.util.Locale.ROOT).replace('_', '.');
        }
    }

    /**
     * The URL of an action; a full URL is kept as it is.
     */
    public static String getUrl(String action) {
        if (action.startsWith("http://") || action.startsWith("https://")) {
            return action;
        }
        return TestHostProvider.redirect(HOP_URL + action);
    }
}

/*
 * Builds paths and API addresses with static getters and keeps no state. Folder getters start from
 * SDcardUtil's root path. The photo folders are created on demand by dir(), the root is only read,
 * and the image folder comes from AppConfig. Each address getter either returns one of Config's
 * getters or asks RecipeApplication.getApiUrl for a "Module.method" name.
 */
package com.selrovik.recipe.config;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.recipe.RecipeApplication;

/**
 * API addresses and folders.
 */
public class ApiUrls {

    public static String getRootDir() {
        // Returns the storage root with a trailing "/"; unlike dir(), it does not create anything.
        return SDcardUtil.getRoot().getAbsolutePath() + "/";
    }

    public static String getImageDir() {
        // AppConfig builds this folder and creates it if it is missing.
        return AppConfig.getImageDir();
    }

    public static String getPhotoDir() {
        // Creates "<root>/photo/" if it is missing each time it is called.
        return dir("photo");
    }

    public static String getPhotoCacheDir() {
        return dir("photocache");
    }

    public static String getAlbumListUrl() {
        // The album list uses Config's recipe collect list address.
        return Config.getRecipeCollectListApi();
    }

    public static String getAppsUrl() {
        // Built by RecipeApplication.getApiUrl from the "Apps.getList" name; every getter here
        // that passes a "Module.method" name gets its address the same way.
        return RecipeApplication.getApiUrl("Apps.getList");
    }

    public static String getBbsGoodsUrl() {
        return RecipeApplication.getApiUrl("Goods.getBbsGoods");
    }

    public static String getBeanFriendsTopicUrl() {
        return RecipeApplication.getApiUrl("Topic.getBeanFriendsTopic");
    }

    public static String getChatListUrl() {
        // The chat list is Config's message list by user address.
        return Config.getMessageListByUidApi();
    }

    public static String getClearNoticeUrl() {
        return Config.getNoticeClearApi();
    }

    public static String getCollectEditInfoUrl() {
        return Config.getInfoAlbumInfoApi();
    }

    public static String getCollectTagUrl() {
        return RecipeApplication.getApiUrl("Recipe.getCollectTag");
    }

    public static String getDailyGoodsUrl() {
        return RecipeApplication.getApiUrl("Goods.getDailyGoods");
    }

    public static String getDeleteCollectRecipeUrl() {
        return Config.getFavoriteRemoveRecipeApi();
    }

    public static String getDeleteMessageUrl() {
        // Deleting a message uses Config's address for clearing one message list.
        return Config.getMessageClearOneListApi();
    }

    public static String getDeleteTopicUrl() {
        return RecipeApplication.getApiUrl("Topic.delTopic");
    }

    public static String getFansListUrl() {
        return Config.getRecipeUserFansApi();
    }

    public static String getFollowsUrl() {
        // Follows and fans, above, each come from their own Config getter.
        return Config.getRecipeUserFollowsApi();
    }

    public static String getFondListUrl() {
        return Config.getSettingFondApi();
    }

    public static String getFoodieFavoriteListUrl() {
        return RecipeApplication.getApiUrl("Goods.getFoodieFavoriteList");
    }

    public static String getGoodsBaseInfoUrl() {
        return RecipeApplication.getApiUrl("Goods.getBaseInfo");
    }

    public static String getGoodsCommentUrl() {
        return RecipeApplication.getApiUrl("Goods.getComment");
    }

    public static String getGoodsSearchUrl() {
        return RecipeApplication.getApiUrl("Goods.search");
    }

    public static String getMallPayUrl() {
        return RecipeApplication.getApiUrl("Mall.pay");
    }

    public static String getMessageSettingUrl() {
        return RecipeApplication.getApiUrl("Setting.message");
    }

    public static String getNewGoodsListUrl() {
        return RecipeApplication.getApiUrl("Goods.getNewList");
    }

    public static String getNoticeListUrl() {
        return Config.getNoticeUserNoticeApi();
    }

    public static String getOrderPayUrl() {
        return RecipeApplication.getApiUrl("Order.pay");
    }

    public static String getPayResultUrl() {
        return RecipeApplication.getApiUrl("Order.payResult");
    }

    public static String getPhotoCommentListUrl() {
        // Photo comments use the "Recipephoto" module's method; the video comments below use
        // "Video".
        return RecipeApplication.getApiUrl("Recipephoto.getCommentList");
    }

    public static String getPublishRecipeUrl() {
        return Config.getInfoUpdateAndPublicApi();
    }

    public static String getRecipeAlbumListUrl() {
        return RecipeApplication.getApiUrl("Recipe.getAlbumListByRecipe");
    }

    public static String getRecipeBaseDataUrl() {
        // Base data is a "Info.getBaseData" method call, while base info below comes from
        // Config.getInfoApi.
        return RecipeApplication.getApiUrl("Info.getBaseData");
    }

    public static String getRecipeBaseInfoUrl() {
        return Config.getInfoApi();
    }

    public static String getRequestRefundUrl() {
        // Refunds, like order payment and pay results, use "Order" module methods.
        return RecipeApplication.getApiUrl("Order.requestRefund");
    }

    public static String getSaveFondUrl() {
        return Config.getSettingSetFondApi();
    }

    public static String getSearchMyFavUrl() {
        return RecipeApplication.getApiUrl("Search.getMyFav");
    }

    public static String getSearchSuggestUrl() {
        return Config.getSearchSuggestionApi();
    }

    public static String getSendMessageUrl() {
        return Config.getMessageSendApi();
    }

    public static String getStoreOrderListUrl() {
        return RecipeApplication.getApiUrl("Store.getOrderList");
    }

    public static String getTopicListUrl() {
        return Config.getTopicListApi();
    }

    public static String getUpdateCollectUrl() {
        return RecipeApplication.getApiUrl("Recipe.updateCollect");
    }

    public static String getUpdateBirthdayUrl() {
        return RecipeApplication.getApiUrl("Setting.updateBirthday");
    }

    public static String getUploadBackgroundUrl() {
        return RecipeApplication.getApiUrl("Account.setBackground");
    }

    public static String getUploadPhotoUrl() {
        return Config.getRecipephotoUploadApi();
    }

    public static String getUserTopicListUrl() {
        return RecipeApplication.getApiUrl("Topic.getUserTopicList");
    }

    public static String getValidCodeUrl() {
        // Gives the same address as AppConfig.getVerifyCodeUrl, since both return
        // Config.getInfoCaptchaApi.
        return Config.getInfoCaptchaApi();
    }

    public static String getVideoCommentListUrl() {
        return RecipeApplication.getApiUrl("Video.getCommentList");
    }

    public static String getVideoInfoUrl() {
        // AppConfig.getVideoInfoUrl returns this address too.
        return RecipeApplication.getApiUrl("Video.getInfo");
    }

    public static String getVideoListUrl() {
        return RecipeApplication.getApiUrl("Video.getList");
    }

    private static String dir(String name) {
        // Joins the root, the name and a trailing "/", so "photo" gives "<root>/photo/". The
        // folder is created if it is missing before the path is returned.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/" + name + "/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }
}

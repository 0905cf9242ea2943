/*
 * Builds folder paths and API addresses with static getters and keeps no state. The image folder
 * is built and created here. Other folders and many addresses come from Config, the rest from
 * RecipeApplication.getApiUrl with a "Module.method" name. getVideoInfoUrl forwards to ApiUrls,
 * and ApiUrls, AppUrlConfig and PathConfig forward some of their getters here.
 */
package com.selrovik.recipe.config;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.recipe.RecipeApplication;

/**
 * Folders and API addresses.
 */
public class AppConfig {

    public static String getImageDir() {
        // Gives "<root>/image/", creating it if it is missing on every call; ApiUrls.getImageDir
        // and PathConfig.getImageDir both come here.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/image/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getImageCacheDir() {
        // PathConfig.getImageCacheDir also returns this Config folder.
        return Config.getImageCacheDir();
    }

    public static String getLoginUrl() {
        return Config.getPassportLoginApi();
    }

    public static String getServerTimeUrl() {
        return Config.getCommonTimeApi();
    }

    public static String getSmsCodeUrl() {
        return Config.getCommonSendCodeApi();
    }

    /**
     * A picture of a check code.
     */
    public static String getVerifyCodeUrl() {
        // The same address as ApiUrls.getValidCodeUrl, because both return
        // Config.getInfoCaptchaApi.
        return Config.getInfoCaptchaApi();
    }

    public static String getBindPhoneUrl() {
        // "Passport.bindPhone" and "Passport.bindMobile", below, are different method names passed
        // to getApiUrl.
        return RecipeApplication.getApiUrl("Passport.bindPhone");
    }

    public static String getRegByPhoneUrl() {
        // Registering by phone uses Config's connect, bind and register address.
        return Config.getPassportConnectBindRegApi();
    }

    public static String getBindMobileUrl() {
        return RecipeApplication.getApiUrl("Passport.bindMobile");
    }

    public static String getActivityListUrl() {
        return RecipeApplication.getApiUrl("Activity.getList");
    }

    public static String getActivityInfoUrl() {
        return RecipeApplication.getApiUrl("Activity.getInfo");
    }

    public static String getActivityApplyUrl() {
        return RecipeApplication.getApiUrl("Activity.apply");
    }

    public static String getCartAddUrl() {
        return RecipeApplication.getApiUrl("Cart.add");
    }

    public static String getCommentListUrl() {
        return Config.getCommentListApi();
    }

    public static String getCommunityTopicUrl() {
        return Config.getTopicGroupIndexDataApi();
    }

    public static String getDownloadDir() {
        return Config.getDownloadDir();
    }

    public static String getFollowUrl() {
        // AppUrlConfig.getFollowUrl and getUnfollowUrl return these two addresses.
        return Config.getRecipeUserFollowApi();
    }

    public static String getUnfollowUrl() {
        return Config.getRecipeUserUnfollowApi();
    }

    public static String getGoodsListUrl() {
        return RecipeApplication.getApiUrl("Goods.getList");
    }

    public static String getIndexUrl() {
        return RecipeApplication.getApiUrl("Index.getIndex");
    }

    public static String getRecommendUrl() {
        return Config.getRecipeFindRecipeApi();
    }

    public static String getUserFeedListUrl() {
        return RecipeApplication.getApiUrl("Userfeed.getUserFeedList");
    }

    public static String getUserPhotoListUrl() {
        return Config.getRecipephotoListApi();
    }

    public static String getVideoInfoUrl() {
        // Forwards to ApiUrls, so both classes give one video info address.
        return ApiUrls.getVideoInfoUrl();
    }

    public static String getVipUserListUrl() {
        return RecipeApplication.getApiUrl("RecipeUser.getVipUserList");
    }
}

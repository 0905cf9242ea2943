package com.selrovik.recipe.config;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.recipe.RecipeApplication;

/**
 * Folders and API addresses.
 */
public class AppConfig {

    public static String getImageDir() {
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/image/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getImageCacheDir() {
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
        return Config.getInfoCaptchaApi();
    }

    public static String getBindPhoneUrl() {
        return RecipeApplication.getApiUrl("Passport.bindPhone");
    }

    public static String getRegByPhoneUrl() {
        return Config.getPassportConnectBindRegApi();
    }

    public static String getBindMobileUrl() {
        return RecipeApplication.getApiUrl("Passport.bindMobile");
    }
}

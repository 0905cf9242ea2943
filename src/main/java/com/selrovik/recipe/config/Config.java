/*
 * Central source of local storage paths and server endpoint URLs. When the class is first
 * initialized it tries to link the native "config" library, which backs the three native
 * identifier getters. If linking fails, only a warning is printed, and those getters throw
 * UnsatisfiedLinkError when called. Directory getters build paths under SDcardUtil's root and pass
 * each path to FileUtil.createDirIfMissed before returning it. Endpoint getters keep no state and
 * hand a "Module.method" name to RecipeApplication.getApiUrl, so the host and URL format are
 * decided there.
 */
package com.selrovik.recipe.config;

import android.os.Environment;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.recipe.RecipeApplication;

import java.io.File;

public class Config {

	static {
		// Static initializers run once, in textual order, so this load happens before logDir is
		// assigned. Even a caller that touches only logDir or a path getter triggers the attempt.
		try {
			System.loadLibrary("config");
		} 
		catch (UnsatisfiedLinkError ule) {
			// The error is swallowed, so class initialization still succeeds and every non-native
			// member stays usable. The failure shows up only when one of the native getters is
			// invoked.
			System.err.println("WARNING: Could not load library!");
		}
	}

	/**
	 * Evaluated once at class initialization and never recomputed. Unlike the getter directories
	 * below, it is rooted at Environment.getExternalStorageDirectory rather than
	 * SDcardUtil.getRoot, and nothing here creates it.
	 */
	public static final String logDir = Environment.getExternalStorageDirectory() + "/examplecorp/recipe/logs/";

    /**
     * These three have no Java body and resolve only through the "config" native library. If the
     * static block failed to load it, calling any of them throws UnsatisfiedLinkError rather than
     * returning null.
     */
    public static native String getWeiXinAppId();

    public static native String getAppKey();

    public static native String getAppId();

    public static String getTempApkName() {
        // Returns only a bare file name with no directory part; this method does not join it to
        // any of the folders below.
        return "recipe_tmp.apk";
    }

    public static String getImageCacheDir() {
        // Each directory getter uses this pattern: root path, a fixed folder name and a trailing
        // slash, so a file name can be appended directly. For example, a root of /mnt/x gives
        // /mnt/x/imagecache/, and a.jpg then becomes /mnt/x/imagecache/a.jpg. Nothing is cached,
        // so the missing-directory check repeats on every call.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/imagecache/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getDownloadDir() {
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/download/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getRecipeDownloadDir() {
        // The "recipe-download" folder is separate from the "download" folder above, and both sit
        // directly under the same root.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/recipe-download/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getAllDownloadsDir() {
        // Another sibling folder under the same root; its contents do not include the other
        // download folders.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/all-downloads/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getPublishDir() {
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/publish/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getDatabasesDir() {
        // Only a folder path under the external root, built and checked the same way as the
        // others; this method opens nothing.
        String dir = SDcardUtil.getRoot().getAbsolutePath() + "/databases/";
        FileUtil.createDirIfMissed(dir);
        return dir;
    }

    public static String getRecipeDirPath() {
        // Builds the same base folder that logDir uses, joined with File.separator, and does not
        // create it. On Android the separator is "/", so logDir equals this path plus "logs/".
        return Environment.getExternalStorageDirectory() + File.separator + "examplecorp" + File.separator + "recipe" + File.separator;
    }

    /**
     * api address
     */

    public static String getAdAllApi() {
        // Each endpoint getter builds its URL on every call instead of storing it in a constant,
        // so callers always get whatever RecipeApplication.getApiUrl returns at that moment for
        // the given name.
        return RecipeApplication.getApiUrl("Ad.getAllAd");
    }

    public static String getAdInmobiApi() {
        return RecipeApplication.getApiUrl("Ad.getAdInmobi");
    }

    public static String getPassportRegApi() {
        return RecipeApplication.getApiUrl("Passport.reg");
    }

    public static String getPassportRegAltApi() {
        // Passes the same method name as getPassportRegApi, so both getters ask getApiUrl for the
        // same endpoint name.
        return RecipeApplication.getApiUrl("Passport.reg");
    }

    public static String getCommonSendCodeApi() {
        return RecipeApplication.getApiUrl("Common.sendCode");
    }

    public static String getCommonTimeApi() {
        return RecipeApplication.getApiUrl("Common.getTime");
    }

    public static String getUpdateVersionApi() {
        return RecipeApplication.getApiUrl("Update.version");
    }

    public static String getUpdateForceApi() {
        return RecipeApplication.getApiUrl("Update.forceUpdate");
    }

    public static String getPassportLoginApi() {
        return RecipeApplication.getApiUrl("Passport.login");
    }

    public static String getPassportLogoutApi() {
        return RecipeApplication.getApiUrl("Passport.logout");
    }

    public static String getFavoriteAddApi() {
        // "Favorite.add" is a different name from Favorite.addRecipe and Favorite.addMyAlbum
        // further down. Each getter maps to exactly one name, so picking the wrong getter changes
        // the endpoint.
        return RecipeApplication.getApiUrl("Favorite.add");
    }

    public static String getLikeAddApi() {
        return RecipeApplication.getApiUrl("Like.add");
    }

    public static String getLikeDelApi() {
        // Paired with Like.add above; adding and removing use two separate names rather than one
        // name with a flag.
        return RecipeApplication.getApiUrl("Like.del");
    }

    public static String getInfoApi() {
        return RecipeApplication.getApiUrl("Info.getInfo");
    }

    public static String getInfoAlbumInfoApi() {
        return RecipeApplication.getApiUrl("Info.getAlbumInfo");
    }

    public static String getInfoAlbumInfoAltApi() {
        // Passes the same method name as getInfoAlbumInfoApi just above.
        return RecipeApplication.getApiUrl("Info.getAlbumInfo");
    }

    public static String getInfoSaveApi() {
        return RecipeApplication.getApiUrl("Info.saveInfo");
    }

    public static String getInfoCaptchaApi() {
        return RecipeApplication.getApiUrl("Info.getCaptcha");
    }

    public static String getInfoUploadPhotoApi() {
        return RecipeApplication.getApiUrl("Info.uploadPhoto");
    }

    public static String getInfoUpdateAndPublicApi() {
        return RecipeApplication.getApiUrl("Info.updateAndPublic");
    }


    public static String getSearchListApi() {
        return RecipeApplication.getApiUrl("Search.getList");
    }

    public static String getSearchAlbumListApi() {
        return RecipeApplication.getApiUrl("Search.getAlbumList");
    }

    public static String getSearchTopicListApi() {
        return RecipeApplication.getApiUrl("Search.getTopicList");
    }

    public static String getSearchTagsApi() {
        return RecipeApplication.getApiUrl("Search.getTags");
    }

    public static String getSearchIndexApi() {
        // The module part here is lowercase "search", unlike the capitalized "Search" names around
        // it, and it is passed to getApiUrl exactly as written.
        return RecipeApplication.getApiUrl("search.getSearchIndex");
    }

    public static String getTopicGroupIndexDataApi() {
        return RecipeApplication.getApiUrl("Topic.getGroupIndexData");
    }

    public static String getTopicListApi() {
        return RecipeApplication.getApiUrl("Topic.getList");
    }

    public static String getRecipephotoTopicListApi() {
        return RecipeApplication.getApiUrl("Recipephoto.getTopicList");
    }

    public static String getRecipeUserFriendListApi() {
        return RecipeApplication.getApiUrl("RecipeUser.getFriendList");
    }

    public static String getFavoriteCollectListApi() {
        return RecipeApplication.getApiUrl("Favorite.getCollectList");
    }

    public static String getFavoriteMyAlbumApi() {
        return RecipeApplication.getApiUrl("Favorite.getMyAlbum");
    }

    public static String getFavoriteGroupListApi() {
        return RecipeApplication.getApiUrl("Favorite.getGroupList");
    }

    public static String getShareFeedApi() {
        return RecipeApplication.getApiUrl("Share.shareFeed");
    }

    public static String getMessageListApi() {
        // Message.getMessageList is separate from Message.getListByUid and
        // Message.clearOneMessageList further down.
        return RecipeApplication.getApiUrl("Message.getMessageList");
    }

    public static String getShareApi() {
        return RecipeApplication.getApiUrl("Share.share");
    }

    public static String getRecipeUserUnfollowApi() {
        // Unfollow and follow are two distinct names, so each direction has its own URL.
        return RecipeApplication.getApiUrl("RecipeUser.unfollow");
    }

    public static String getRecipeUserFollowApi() {
        return RecipeApplication.getApiUrl("RecipeUser.follow");
    }

    public static String getRecipeUserByNameApi() {
        return RecipeApplication.getApiUrl("RecipeUser.getUserByName");
    }

    public static String getRecipeUserRecUserApi() {
        return RecipeApplication.getApiUrl("RecipeUser.recUser");
    }

    public static String getMessageSendApi() {
        return RecipeApplication.getApiUrl("Message.sendMsg");
    }

    public static String getInfoDownloadApi() {
        return RecipeApplication.getApiUrl("Info.downloadInfo");
    }

    public static String getDiggUserListApi() {
        return RecipeApplication.getApiUrl("Digg.getDiggUserList");
    }

    public static String getDiggApi() {
        return RecipeApplication.getApiUrl("Digg.digg");
    }

    public static String getCommentAddApi() {
        return RecipeApplication.getApiUrl("Comment.addComment");
    }

    public static String getCommentListApi() {
        return RecipeApplication.getApiUrl("Comment.getList");
    }

    public static String getUserfeedFollowUserFeedApi() {
        return RecipeApplication.getApiUrl("Userfeed.getFollowUserFeed");
    }

    public static String getWikiTagListApi() {
        return RecipeApplication.getApiUrl("Wiki.getTagList");
    }

    public static String getWikiListByTypeApi() {
        return RecipeApplication.getApiUrl("Wiki.getListByType");
    }

    public static String getStuffInfoApi() {
        return RecipeApplication.getApiUrl("Stuff.getStuffInfo");
    }

    public static String getRankViewApi() {
        return RecipeApplication.getApiUrl("Rank.getRankView");
    }

    public static String getRankListApi() {
        return RecipeApplication.getApiUrl("Rank.getRankList");
    }

    public static String getSearchHotSearchApi() {
        return RecipeApplication.getApiUrl("Search.getHotSearch");
    }

    public static String getSettingSetFondApi() {
        // "Setting.setfond" and "Setting.fond" differ only by the set prefix, and each getter
        // passes its own name.
        return RecipeApplication.getApiUrl("Setting.setfond");
    }

    public static String getSettingFondApi() {
        return RecipeApplication.getApiUrl("Setting.fond");
    }

    public static String getRecipeUserFansApi() {
        return RecipeApplication.getApiUrl("RecipeUser.getFans");
    }

    public static String getRecipephotoProductsApi() {
        return RecipeApplication.getApiUrl("Recipephoto.getProducts");
    }

    public static String getSettingUpdateCityApi() {
        return RecipeApplication.getApiUrl("Setting.updateCity");
    }

    public static String getInfoAreasApi() {
        return RecipeApplication.getApiUrl("Info.getAreas");
    }

    public static String getAccountChangeIntroApi() {
        return RecipeApplication.getApiUrl("Account.changeIntro");
    }

    public static String getSettingUpdateGenderApi() {
        return RecipeApplication.getApiUrl("Setting.updateGender");
    }

    public static String getSettingUpdateUserNameApi() {
        return RecipeApplication.getApiUrl("Setting.updateUserName");
    }

    public static String getFixImageHostDnsListApi() {
        // The Fix module names are passed through like all the others; nothing here treats them
        // differently.
        return RecipeApplication.getApiUrl("Fix.getImageHostDnsList");
    }

    public static String getFixLoginDataApi() {
        return RecipeApplication.getApiUrl("Fix.fixLoginData");
    }

    public static String getAdRecommendAdListApi() {
        return RecipeApplication.getApiUrl("Ad.getRecommendAdList");
    }

    public static String getMobileDeviceInitApi() {
        // The only name here that carries a platform word in the method part; it is still resolved
        // purely by getApiUrl.
        return RecipeApplication.getApiUrl("MobileDevice.initAndroidDevice");
    }

    public static String getFeedBackClearApi() {
        return RecipeApplication.getApiUrl("FeedBack.clear");
    }

    public static String getFeedBackListApi() {
        return RecipeApplication.getApiUrl("FeedBack.getList");
    }

    public static String getFeedBackAddApi() {
        return RecipeApplication.getApiUrl("FeedBack.add");
    }

    public static String getSearchCateListApi() {
        return RecipeApplication.getApiUrl("Search.getCateList");
    }

    public static String getRecipeAlbumListApi() {
        return RecipeApplication.getApiUrl("Recipe.getAlbumList");
    }

    public static String getRecipeFindRecipeApi() {
        return RecipeApplication.getApiUrl("Recipe.getFindRecipe");
    }

    public static String getRecipeCollectListApi() {
        return RecipeApplication.getApiUrl("Recipe.getCollectList");
    }

    public static String getRecipeCollectRecommentApi() {
        return RecipeApplication.getApiUrl("Recipe.getCollectRecomment");
    }

    public static String getNoticeClearApi() {
        return RecipeApplication.getApiUrl("Notice.clearNotice");
    }

    public static String getNoticeUserNoticeApi() {
        return RecipeApplication.getApiUrl("Notice.getUserNotice");
    }

    public static String getAccountCheckInApi() {
        return RecipeApplication.getApiUrl("Account.checkIn");
    }

    public static String getAppScreenImageApi() {
        return RecipeApplication.getApiUrl("AppScreen.getImage");
    }

    public static String getAccountSetAccessTokenApi() {
        return RecipeApplication.getApiUrl("Account.setAccessToken");
    }

    public static String getAccountSetAvatarApi() {
        return RecipeApplication.getApiUrl("Account.setAvatar");
    }

    public static String getMessageListByUidApi() {
        // Message list by uid is distinct from getMessageListApi above; the two getters differ
        // only in the name string they pass.
        return RecipeApplication.getApiUrl("Message.getListByUid");
    }

    public static String getMessageClearOneListApi() {
        return RecipeApplication.getApiUrl("Message.clearOneMessageList");
    }

    public static String getRecipeUserInfoApi() {
        return RecipeApplication.getApiUrl("RecipeUser.getUserInfo");
    }

    public static String getRecipeUserRecipeListApi() {
        return RecipeApplication.getApiUrl("RecipeUser.getUserRecipeList");
    }

    public static String getRecipeUserFollowsApi() {
        return RecipeApplication.getApiUrl("RecipeUser.getFollows");
    }

    public static String getInfoShakeApi() {
        return RecipeApplication.getApiUrl("Info.shake");
    }

    public static String getNoticeCountApi() {
        return RecipeApplication.getApiUrl("Notice.getCount");
    }

    public static String getFavoriteIsFavApi() {
        return RecipeApplication.getApiUrl("Favorite.isFav");
    }

    public static String getInviteWeiboUserApi() {
        return RecipeApplication.getApiUrl("Invite.inviteWeiboUser");
    }


    public static String getNoticeSetStatusApi() {
        return RecipeApplication.getApiUrl("Notice.setNoticeStatus");
    }

    public static String getSearchSuggestionApi() {
        return RecipeApplication.getApiUrl("Search.getSuggestion");
    }

    public static String getRecipephotoListApi() {
        return RecipeApplication.getApiUrl("Recipephoto.getList");
    }

    public static String getRecipephotoUploadApi() {
        return RecipeApplication.getApiUrl("Recipephoto.upload");
    }

    public static String getPassportConnectBindRegApi() {
        return RecipeApplication.getApiUrl("Passport.connectbindreg");
    }

    public static String getPassportBindConnectStatusApi() {
        return RecipeApplication.getApiUrl("Passport.bindConnectStatus");
    }

    public static String getWeiboRequestTokenUrlApi() {
        return RecipeApplication.getApiUrl("Weibo.getrequesttokenurl");
    }

    public static String getAccountDeleteUserSyncInfoApi() {
        return RecipeApplication.getApiUrl("Account.deleteUserSyncInfo");
    }

    public static String getFavoriteDelApi() {
        // Favorite.del, Favorite.removeRecipe and Favorite.delRecipe are three distinct names.
        // Only the string passed decides which endpoint a caller reaches.
        return RecipeApplication.getApiUrl("Favorite.del");
    }

    public static String getFavoriteRemoveRecipeApi() {
        return RecipeApplication.getApiUrl("Favorite.removeRecipe");
    }

    public static String getFavoriteAddRecipeApi() {
        return RecipeApplication.getApiUrl("Favorite.addRecipe");
    }

    public static String getFavoriteDelRecipeApi() {
        return RecipeApplication.getApiUrl("Favorite.delRecipe");
    }

    public static String getFavoriteDelMyAlbumApi() {
        // The MyAlbum operations (del, rename, add) each have their own getter and name, alongside
        // Favorite.getMyAlbum earlier.
        return RecipeApplication.getApiUrl("Favorite.delMyAlbum");
    }

    public static String getFavoriteRenameMyAlbumApi() {
        return RecipeApplication.getApiUrl("Favorite.renameMyAlbum");
    }

    public static String getFavoriteAddMyAlbumApi() {
        return RecipeApplication.getApiUrl("Favorite.addMyAlbum");
    }

    public static String getRecipephotoPhotoReportApi() {
        return RecipeApplication.getApiUrl("Recipephoto.photoReport");
    }

    public static String getRecipephotoReportMsgListApi() {
        return RecipeApplication.getApiUrl("Recipephoto.reporMsgtList");
    }

    public static String getRecipephotoDelPhotoApi() {
        return RecipeApplication.getApiUrl("Recipephoto.delPhotoById");
    }

    public static String getRecipephotoPhotoViewApi() {
        // Like every endpoint getter, this does no validation of its own and returns whatever
        // getApiUrl produces for "Recipephoto.photoView".
        return RecipeApplication.getApiUrl("Recipephoto.photoView");
    }
}

package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrovik.common.task.APIException;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.CommentActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.UploadPhotoActivity;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.photo.PhotoChooseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The logged-in user's profile, and the screens that show it; and what the user does to items:
 * likes (digg), comments, favorites, photo uploads and the daily check-in, each sent to the app's
 * server with the user's uid and sign.
 */
public class UserUtil {

    /**
     * The outcome of a like: doAnim() at once, then success(now liked "1" or not "0", the
     * server's message) or error().
     */
    public interface IDiggCallback {
        void doAnim();

        void success(String result, String message);

        void error(APIException exception);
    }

    public interface AddFavoriteListener {
        void onAddFavoriteSuccess(HttpJSONData data);

        void onAddFavoriteFailed(HttpJSONData data);
    }

    public interface DelFavoriteListener {
        void onDelFavoriteSuccess(HttpJSONData data);

        void onDelFavoriteFailed(HttpJSONData data);
    }

    /**
     * The states come as "true"/"false", one per asked id.
     */
    public interface GetAddFavStateListener {
        void onGetAddFavStateSuccess(JSONArray favArray);

        void onGetAddFavStateFailed(HttpJSONData data);
    }

    public static final int REQUEST_UPLOAD_PHOTO = 20004;

    public static UserInfoData mUserInfoData;

    private static final DataSetObservable sObservable = new DataSetObservable();

    public static void registerUserInfoObserver(DataSetObserver observer) {
        sObservable.registerObserver(observer);
    }

    public static void unRegisterUserInfoObserver(DataSetObserver observer) {
        sObservable.unregisterObserver(observer);
    }

    /**
     * Keeps the profile and tells the observers; null means logged out.
     */
    public static void setUserInfoData(UserInfoData userInfoData) {
        mUserInfoData = userInfoData;
        if (userInfoData == null) {
            sObservable.notifyInvalidated();
        } else {
            sObservable.notifyChanged();
        }
    }

    /**
     * Asks the server for the logged-in user's profile again.
     */
    public static void updateUserInfoData() {
        if (!RecipeApplication.instance.isLogin()) {
            setUserInfoData(null);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
        params.put("sign", RecipeApplication.instance.getSign());
        HttpTask task = new HttpTask().setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                JSONObject user = data.getResult().optJSONObject("user");
                if (data.getStatus() == 200 && user != null) {
                    RecipeApplication.settings.setUserInfo(user.toString());
                    setUserInfoData(JsonUtil.jsonStringToObject(user.toString(), UserInfoData.class));
                }
            }
        });
        task.setCacheEnable(false);
        TaskUtil.startTask(null, null, TaskUtil.Type.background, task, Config.getRecipeUserInfoApi(), params);
    }

    /**
     * The page the server gave with the last check-in, opened by gotoCheckInAction.
     */
    private static String sCheckInUrl;

    /**
     * Passes a change's answer on as done (status 200) or failed (any other answer, or none).
     */
    private abstract static class Outcome extends RootActivity.ResultCallback {
        @Override
        public void onResult(JSONObject result, int status) {
            if (status == 200 && result != null) {
                done(new HttpJSONData(status, result));
            } else {
                failed(new HttpJSONData(status, result));
            }
        }

        @Override
        public void onCancelled(JSONObject result, int status) {
            failed(new HttpJSONData(status, result));
        }

        abstract void done(HttpJSONData data);

        abstract void failed(HttpJSONData data);
    }

    /**
     * Likes (DIGG) or unlikes (UNDIGG) an item; the callback gets the server's answer.
     */
    public static void digg(RootActivity activity, String id, Const.DiggType type, Const.DiggOperationType operation,
                            RootActivity.ResultCallback callback, boolean showProgress) {
        post(activity, Config.getDiggApi(), diggParams(id, type, operation), callback, showProgress);
    }

    public static void digg(RootActivity activity, String id, Const.DiggType type, Const.DiggOperationType operation,
                            final IDiggCallback callback, boolean showProgress) {
        callback.doAnim();
        post(activity, Config.getDiggApi(), diggParams(id, type, operation), new Outcome() {
            @Override
            void done(HttpJSONData data) {
                callback.success(data.getResult().optString("digg"), data.getResult().optString("message"));
            }

            @Override
            void failed(HttpJSONData data) {
                callback.error(new APIException(data.getStatus(), data.getResult() == null ? null : data.getResult().optString("errormsg")));
            }
        }, showProgress);
    }

    private static HashMap<String, String> diggParams(String id, Const.DiggType type, Const.DiggOperationType operation) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", String.valueOf(type.ordinal()));
        params.put("digg", operation == Const.DiggOperationType.DIGG ? "1" : "0");
        return params;
    }

    /**
     * Opens the comments of an item.
     */
    public static void comment(Context context, String id, Const.CommentType type) {
        comment(context, id, String.valueOf(type.ordinal()), 0);
    }

    /**
     * Opens the comments of an item whose author is authorId (0 when not known).
     */
    public static void comment(Context context, String id, String type, int authorId) {
        Bundle bundle = new Bundle();
        bundle.putString("rid", id);
        bundle.putString("type", type);
        bundle.putString("cid", "0");
        bundle.putInt("authorId", authorId);
        IntentUtil.redirect(context, CommentActivity.class, false, bundle);
    }

    /**
     * Posts a comment (a reply when it has an Rcid); the server answers with the new comment's
     * id (key ""), CreateTime, ImageUrl and ImageSmallUrl.
     */
    public static void publishComment(RootActivity activity, CommentInfo info, RootActivity.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(info.getType()));
        params.put("id", info.getId());
        params.put("content", info.getContent() == null ? "" : info.getContent());
        if (!TextUtils.isEmpty(info.getRcid())) {
            params.put("rcid", info.getRcid());
            params.put("atuid", info.getAtUserId());
        }
        post(activity, Config.getCommentAddApi(), params, callback, false);
    }

    /**
     * Adds an item to the user's favorites.
     */
    public static void favorite(RootActivity activity, String id, String type, String returnRequestId,
                                final AddFavoriteListener listener, boolean showProgress) {
        HashMap<String, String> params = favoriteParams(id, type);
        params.put("return_request_id", returnRequestId == null ? "" : returnRequestId);
        post(activity, Config.getFavoriteAddApi(), params, new Outcome() {
            @Override
            void done(HttpJSONData data) {
                listener.onAddFavoriteSuccess(data);
            }

            @Override
            void failed(HttpJSONData data) {
                listener.onAddFavoriteFailed(data);
            }
        }, showProgress);
    }

    /**
     * Adds an item seen on the page at pageUrl to the user's favorites.
     */
    public static void favorite(RootActivity activity, String id, String type, String pageUrl,
                                RootActivity.ResultCallback callback, boolean showProgress) {
        HashMap<String, String> params = favoriteParams(id, type);
        params.put("url", pageUrl == null ? "" : pageUrl);
        post(activity, Config.getFavoriteAddApi(), params, callback, showProgress);
    }

    /**
     * Removes an item from the user's favorites (favoriteId, when known, names the favorite).
     */
    public static void delFavorite(RootActivity activity, String id, String favoriteId, String type, String returnRequestId,
                                   final DelFavoriteListener listener, boolean showProgress) {
        HashMap<String, String> params = favoriteParams(id, type);
        if (favoriteId != null) {
            params.put("fid", favoriteId);
        }
        params.put("return_request_id", returnRequestId == null ? "" : returnRequestId);
        post(activity, Config.getFavoriteDelApi(), params, new Outcome() {
            @Override
            void done(HttpJSONData data) {
                listener.onDelFavoriteSuccess(data);
            }

            @Override
            void failed(HttpJSONData data) {
                listener.onDelFavoriteFailed(data);
            }
        }, showProgress);
    }

    /**
     * Asks whether the items (ids joined with ",") are in the user's favorites.
     */
    public static void getFavStates(RootActivity activity, String ids, String type, final GetAddFavStateListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        params.put("type", type);
        post(activity, Config.getFavoriteIsFavApi(), params, new Outcome() {
            @Override
            void done(HttpJSONData data) {
                JSONArray states = data.getResult().optJSONArray("list");
                if (states != null) {
                    listener.onGetAddFavStateSuccess(states);
                } else {
                    listener.onGetAddFavStateFailed(data);
                }
            }

            @Override
            void failed(HttpJSONData data) {
                listener.onGetAddFavStateFailed(data);
            }
        }, false);
    }

    private static HashMap<String, String> favoriteParams(String id, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        return params;
    }

    /**
     * Lets a logged-in user pick a photo to publish; extras go to the photo chooser. The pick comes
     * back to the activity as REQUEST_UPLOAD_PHOTO (see onUploadPhotoPicked).
     */
    public static void uploadPhoto(Activity activity, Bundle extras) {
        if (!RecipeApplication.instance.isLogin()) {
            IntentUtil.redirect(activity, LoginActivity.class, false, null);
            return;
        }
        Intent intent = new Intent(activity, PhotoChooseActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, REQUEST_UPLOAD_PHOTO);
    }

    /**
     * Opens the upload screen with the photo picked for uploadPhoto.
     */
    public static void onUploadPhotoPicked(Activity activity, Intent data) {
        activity.startActivity(new Intent(activity, UploadPhotoActivity.class).putExtra("from", Const.PhotoFromType.ALBUM.ordinal())
                .putExtra("pic", PhotoChooseActivity.getResult(data, Activity.RESULT_OK).get(0)));
    }

    /**
     * As uploadPhoto(activity, extras), telling the statistics where the upload started.
     */
    public static void uploadPhoto(Activity activity, Bundle extras, Const.StatisticUploadPhotoFromType from) {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putString("from", from.getValue());
        uploadPhoto(activity, bundle);
    }

    /**
     * The daily check-in; on success the profile is asked again (its check-in flag and wealth).
     */
    public static void checkIn(RootActivity activity, final RootActivity.ResultCallback callback, boolean showProgress) {
        post(activity, Config.getAccountCheckInApi(), new HashMap<String, String>(), new RootActivity.ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status == 200 && result != null) {
                    String url = result.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        sCheckInUrl = url;
                    }
                    updateUserInfoData();
                }
                callback.onResult(result, status);
            }

            @Override
            public void onCancelled(JSONObject result, int status) {
                callback.onCancelled(result, status);
            }
        }, showProgress);
    }

    /**
     * Opens the check-in page of the user's last check-in.
     */
    public static void gotoCheckInAction(Context context) {
        if (!TextUtils.isEmpty(sCheckInUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("Push_Url", sCheckInUrl);
            IntentUtil.redirect(context, BlankActivity.class, false, bundle);
        }
    }

    /**
     * Sends the user's change with uid and sign; showProgress keeps a progress dialog up meanwhile.
     */
    private static void post(RootActivity activity, String url, HashMap<String, String> params,
                             RootActivity.ResultCallback callback, boolean showProgress) {
        params.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
        params.put("sign", RecipeApplication.instance.getSign());
        activity.commitChange(url, params, null, null, null, callback, showProgress);
    }
}

/*
 * Runs favorites as a chain of callbacks. addFavorites loads the user's folders, showFolders lists
 * them in an action sheet, and a pick calls addTo. The sheet's first entry and addFolder instead
 * ask for a title through inputFolder; createFolder then makes the folder and, when the arguments
 * carry a query, adds the items to it through addTo. Each failure goes through fail, so the
 * listener gets onFavoriteFailed followed by onFavoriteFinish. While logged out, checkLogin stores
 * the request in the pending fields and opens the login screen; onActivityResult later replays the
 * request or only finishes it.
 */
package com.selrovik.recipe.page.favorite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.widget.ActionSheetLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds recipes to a favorite folder the user picks, and makes folders. The items to add are the
 * "query" of the arguments: "message_id=..&message_type=..", "message_ids=[..]&message_types=[..]"
 * or "favorite_ids=[..]" (favorites copied from another folder). A logged-out user logs in first;
 * the host hands its activity results to onActivityResult.
 */
public class FavoriteUtil {
    static final String FAVORITE_ADD = "favorite.add";
    static final String FAVORITE_DIR_ADD = "favorite.dir.add";
    /**
     * onActivityResult ignores every other request code.
     */
    public static final int REQUEST_LOGIN = 20110;

    /**
     * Hears how an operation went: onFavoriteFailed or onFavoriteSuccess, then onFavoriteFinish
     * (also after a folder was made). fromFolder is the operation's flag.
     */
    public interface FavoriteListener {
        void onFavoriteFailed(int code, String message, boolean fromFolder);

        void onFavoriteSuccess(JSONObject result, boolean fromFolder);

        void onFavoriteFinish(boolean fromFolder);
    }

    private final Activity mActivity;
    private final FavoriteListener mListener;
    /**
     * One slot for the request that waits for login: its arguments, its fromFolder flag, whether
     * it came from addFolder, and whether one waits at all. A second request made before the login
     * result comes back overwrites the first.
     */
    private Bundle mPendingArgs;
    private boolean mPendingFlag;
    private boolean mPendingFolder;
    private boolean mHasPending;

    public FavoriteUtil(Activity activity, FavoriteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Lets the user pick a folder (or make one) and adds the items of the arguments' query to it.
     */
    public void addFavorites(final Bundle args, final boolean fromFolder) {
        // While logged out, the request is stored for replay after login, and nothing is reported
        // now.
        if (!checkLogin(args, fromFolder, false)) {
            return;
        }
        // Only the first 100 folders (offset 0, limit 100) are fetched, so any further folders are
        // not offered.
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", "0");
        params.put("limit", "100");
        HopRequestApi.request(mActivity, HopRequest.HopRequestConfig.FAVORITE_MY_LIST.getAction(), params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing "list" gives null, which showFolders treats as no folders; the sheet
                // then offers only making a folder.
                showFolders(result.optJSONArray("list"), args, fromFolder);
            }

            @Override
            public void onFailed(int code, String message) {
                fail(code, message, fromFolder);
            }
        });
    }

    private void showFolders(JSONArray folders, final Bundle args, final boolean fromFolder) {
        List<ActionSheetLayout.Action> actions = new ArrayList<ActionSheetLayout.Action>();
        // Making a folder always comes first in the sheet, ahead of the existing folders.
        actions.add(new ActionSheetLayout.Action(mActivity.getString(R.string.add_dir), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputFolder(args, fromFolder);
            }
        }));
        for (int i = 0; folders != null && i < folders.length(); i++) {
            final JSONObject folder = folders.optJSONObject(i);
            // A folder entry with no object or an empty id is skipped, since addTo would have no
            // dir_id to send.
            if (folder == null || TextUtils.isEmpty(folder.optString("id"))) {
                continue;
            }
            actions.add(new ActionSheetLayout.Action(folder.optString("title"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTo(folder.optString("id"), args, fromFolder);
                }
            }));
        }
        ActionDialogHelper.showActionSheet(mActivity, mActivity.getString(R.string.choose_fav_dir), actions);
    }

    private void addTo(String dirId, Bundle args, final boolean fromFolder) {
        // The "?" makes Uri read the stored string as its query, e.g.
        // "?message_id=5&message_type=1". A missing query gives an empty string, and dir_id is put
        // beside whatever parameters come back.
        Map<String, String> params = Utility.parseQueryParam(Uri.parse("?" + args.getString("query", "")));
        params.put("dir_id", dirId);
        HopRequestApi.request(mActivity, FAVORITE_ADD, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Success passes on the server's result, then finishes.
                mListener.onFavoriteSuccess(result, fromFolder);
                mListener.onFavoriteFinish(fromFolder);
            }

            @Override
            public void onFailed(int code, String message) {
                fail(code, message, fromFolder);
            }
        });
    }

    /**
     * Asks for a new folder's title and makes it; with items in the arguments' query they go into
     * the new folder.
     */
    public void addFolder(Bundle args, boolean fromFolder) {
        // The true flag makes a replay after login come back here rather than to addFavorites.
        if (checkLogin(args, fromFolder, true)) {
            inputFolder(args, fromFolder);
        }
    }

    private void inputFolder(final Bundle args, final boolean fromFolder) {
        ActionDialogHelper.showInputDialog(mActivity, mActivity.getString(R.string.add_dir), "", false, true,
                new ActionDialogHelper.InputDialogListener() {
                    @Override
                    public void onCancel(String text, DialogInterface dialog) {
                        // Cancelling only closes the dialog; the listener hears nothing, not even
                        // onFavoriteFinish.
                        dialog.dismiss();
                    }

                    @Override
                    public void onSubmit(String text, boolean checked, DialogInterface dialog) {
                        // An empty title is reported as a failure with code 400, so the listener
                        // also gets onFavoriteFinish. The dialog stays open, so the user can type
                        // again.
                        if (TextUtils.isEmpty(text)) {
                            fail(400, mActivity.getString(R.string.fav_dir_name_empty), fromFolder);
                            return;
                        }
                        dialog.dismiss();
                        createFolder(text, args, fromFolder);
                    }
                });
    }

    private void createFolder(String title, final Bundle args, final boolean fromFolder) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        HopRequestApi.request(mActivity, FAVORITE_DIR_ADD, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // With a query, the new folder's id from the result receives the items, and addTo
                // reports the outcome. With no query, or with null arguments, the made folder
                // itself is reported.
                if (args != null && !TextUtils.isEmpty(args.getString("query"))) {
                    addTo(result.optString("id"), args, fromFolder);
                } else {
                    mListener.onFavoriteSuccess(result, fromFolder);
                    mListener.onFavoriteFinish(fromFolder);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                fail(code, message, fromFolder);
            }
        });
    }

    /**
     * Failure and finish always come as a pair, in this order.
     */
    private void fail(int code, String message, boolean fromFolder) {
        mListener.onFavoriteFailed(code, message, fromFolder);
        mListener.onFavoriteFinish(fromFolder);
    }

    /**
     * The folder flag records which entry point onActivityResult replays.
     */
    private boolean checkLogin(Bundle args, boolean fromFolder, boolean folder) {
        if (RecipeApplication.instance.isLogin()) {
            return true;
        }
        mPendingArgs = args;
        mPendingFlag = fromFolder;
        mPendingFolder = folder;
        mHasPending = true;
        mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_LOGIN);
        return false;
    }

    /**
     * Back from the login screen logged in, the operation that waited for it goes on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or a login result with nothing waiting, is left alone.
        if (requestCode != REQUEST_LOGIN || !mHasPending) {
            return;
        }
        // The pending slot is cleared before the replay. The same result is then never replayed
        // twice, and a replay that still finds the user logged out can store itself again.
        Bundle args = mPendingArgs;
        mPendingArgs = null;
        mHasPending = false;
        if (RecipeApplication.instance.isLogin()) {
            if (mPendingFolder) {
                addFolder(args, mPendingFlag);
            } else {
                addFavorites(args, mPendingFlag);
            }
        } else {
            // Still logged out: the operation is dropped, and only onFavoriteFinish is reported.
            mListener.onFavoriteFinish(mPendingFlag);
        }
    }
}

/*
 * Binds a UserInfoData to the profile rows and sends each row tap to an editor: the photo picker,
 * the name or intro editor, a gender list, a date dialog or the server's area list. The result
 * goes out through save or commitChange on the hosting RootActivity. mSaved then asks for the
 * profile again, and the observer registered in onInitViewData rebinds it, so the screen only
 * changes after the server accepts. The host must be a RootActivity, because every request casts
 * getActivity to it; the observer is unregistered in onDestroy.
 */
package com.selrovik.recipe.page.mine.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.picker.TimeDialog;
import com.selrovik.common.widget.picker.TimePopupWindow;
import com.selrovik.recipe.EditNameActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.City;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.util.UserUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's profile editor: avatar, zone cover, name, introduction, gender, birthday
 * (age and constellation) and region, each saved on its own when changed. The argument
 * "EXTRA_USER_INFO" (UserInfoData) is shown until the server's profile comes; the page's URI may
 * name, as "edit", the row to open at once (the tag of its view).
 */
public class UserInfoFragment extends RootFragment implements View.OnClickListener {
    /**
     * The request codes tell onActivityResult which picker or editor answered; avatar and cover
     * share one picker and differ only by their code.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_COVER = 2;
    private static final int REQUEST_NAME = 3;
    private static final int REQUEST_INTRO = 4;

    /**
     * The profile bound last; it prefills the name, intro and birthday editors, and it stays null
     * until bind gets a non-null profile.
     */
    private UserInfoData mUser;
    /**
     * Rebinds from the app's current profile whenever UserUtil reports a change.
     */
    private final DataSetObserver mUserObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bind(RecipeApplication.instance.getUserInfoData());
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Each row gets this fragment as its click listener, and these same ids are what onClick
        // switches on.
        int[] rows = {R.id.user_info_avatar, R.id.user_info_cover, R.id.user_info_name, R.id.user_info_intro,
                R.id.user_info_gender, R.id.user_info_age, R.id.user_info_region};
        for (int id : rows) {
            mContentView.findViewById(id).setOnClickListener(this);
        }
        // The passed profile is shown first, with the app's cached one as fallback, so the rows
        // aren't empty while updateUserInfoData fetches a fresh one.
        UserInfoData user = getArguments() == null ? null : (UserInfoData) getArguments().getParcelable("EXTRA_USER_INFO");
        bind(user != null ? user : RecipeApplication.instance.getUserInfoData());
        // Registered before the update is asked for, so the change notice from that fetch is
        // heard.
        UserUtil.registerUserInfoObserver(mUserObserver);
        UserUtil.updateUserInfoData();
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("uri");
        String field = uri == null ? null : uri.getQueryParameter("edit");
        // A URI with edit=X clicks the row whose tag is X; this is skipped when saved state
        // exists, so recreating the fragment doesn't open the editor again.
        View row = TextUtils.isEmpty(field) || getSavedInstanceState() != null ? null : mContentView.findViewWithTag(field);
        if (row != null) {
            row.performClick();
        }
    }

    @Override
    public void onDestroy() {
        UserUtil.unRegisterUserInfoObserver(mUserObserver);
        super.onDestroy();
    }

    private void bind(UserInfoData user) {
        // A null profile leaves the rows and mUser as they were.
        if (user == null) {
            return;
        }
        mUser = user;
        ImageLoaderUtilV2.instance.setImage((ImageView) mContentView.findViewById(R.id.user_info_avatar),
                R.drawable.userhead_default, user.getAvatar());
        ImageLoaderUtilV2.instance.setImage((ImageView) mContentView.findViewById(R.id.user_info_cover),
                R.drawable.user_default_header_bg, user.getBackground());
        showRow(R.id.user_info_name, user.getUserName());
        showRow(R.id.user_info_intro, user.getIntro());
        // Gender 0 means unset; values from 1 up select entry gender-1 of user_info_genders,
        // matching the which+1 that the gender dialog saves. Example: tapping the second entry
        // gives which 1, saves "2", and later shows entry index 1 again.
        showRow(R.id.user_info_gender, user.getGender() == 0 ? "" : getResources().getStringArray(R.array.user_info_genders)[user.getGender() - 1]);
        showRow(R.id.user_info_age, DateUtil.getAgeConstellationStr(user.getBirthday()));
        showRow(R.id.user_info_region, user.getCity());
    }

    /**
     * A null or empty value shows the user_info_unset text.
     */
    private void showRow(int id, String value) {
        ((TextView) mContentView.findViewById(id)).setText(TextUtils.isEmpty(value) ? getString(R.string.user_info_unset) : value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_avatar:
            case R.id.user_info_cover:
                // The picker is limited to one photo.
                PhotoChooseActivity.PhotoOptions options = PhotoChooseActivity.options().setSize(-1, -1).setMaxCount(1);
                Intent pick = new Intent(getActivity(), PhotoChooseActivity.class);
                pick.putExtras(PhotoChooseActivity.buildBundleByOptions(options));
                // Avatar and cover use the same picker, and the request code is what tells their
                // results apart.
                startActivityForResult(pick, v.getId() == R.id.user_info_avatar ? REQUEST_AVATAR : REQUEST_COVER);
                break;
            case R.id.user_info_name:
            case R.id.user_info_intro:
                boolean name = v.getId() == R.id.user_info_name;
                Intent edit = new Intent(getActivity(), EditNameActivity.class);
                edit.putExtra("title", getString(name ? R.string.user_info_name : R.string.user_info_intro));
                // The editor opens with the current value, or empty text when no profile is bound
                // yet; the edited text comes back as "dest_name".
                edit.putExtra("src_name", mUser == null ? "" : name ? mUser.getUserName() : mUser.getIntro());
                startActivityForResult(edit, name ? REQUEST_NAME : REQUEST_INTRO);
                break;
            case R.id.user_info_gender:
                new AlertDialog.Builder(getActivity()).setTitle(R.string.user_info_gender)
                        .setItems(R.array.user_info_genders, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the 0-based list index; adding 1 gives the stored
                                // gender numbers, in which 0 means unset.
                                save(Config.getSettingUpdateGenderApi(), "gender", String.valueOf(which + 1));
                            }
                        }).show();
                break;
            case R.id.user_info_age:
                TimeDialog dialog = new TimeDialog(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY, true, getString(R.string.user_info_age));
                // A birthday of 0 or less counts as unset, and the dialog opens at its own
                // default; otherwise the value is used as milliseconds for Date.
                if (mUser != null && mUser.getBirthday() > 0) {
                    dialog.setTime(new Date(mUser.getBirthday()));
                }
                dialog.setOnTimeSelectListener(new TimeDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Saved as the picked date's milliseconds since the epoch.
                        save(ApiUrls.getUpdateBirthdayUrl(), "birthday", String.valueOf(date.getTime()));
                    }
                });
                dialog.show();
                break;
            case R.id.user_info_region:
                pickRegion();
                break;
        }
    }

    /**
     * Offers the server's areas; the one picked becomes the user's region.
     */
    private void pickRegion() {
        ((RootActivity) getActivity()).simpleRequest(Config.getInfoAreasApi(), new HashMap<String, String>(), new RootActivity.ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                // A failed request, or a fragment no longer attached, drops the answer and shows
                // no dialog.
                if (status != 200 || getActivity() == null) {
                    return;
                }
                // A missing "list" defaults to "[]", so the parser gets an empty array and not an
                // empty string.
                final List<City> areas = JsonUtil.jsonArrayStringToList(result.optString("list", "[]"), City.class);
                String[] names = new String[areas.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = areas.get(i).getCityName();
                }
                new AlertDialog.Builder(getActivity()).setTitle(R.string.user_info_region)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // names was built from areas in the same order, so
                                // areas.get(which) is the area that was picked; its city name is
                                // what gets saved.
                                save(Config.getSettingUpdateCityApi(), "city", areas.get(which).getCityName());
                            }
                        }).show();
            }
        }, false, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or edit, or one with no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_AVATAR || requestCode == REQUEST_COVER) {
            // The chosen paths are uploaded under the key "photo" to the avatar or background URL,
            // and mSaved then refreshes the profile.
            ArrayList<String> paths = PhotoChooseActivity.getResult(data, resultCode);
            ((RootActivity) getActivity()).commitChange(requestCode == REQUEST_AVATAR ? Config.getAccountSetAvatarApi() : ApiUrls.getUploadBackgroundUrl(),
                    new HashMap<String, String>(), "photo", paths, null, mSaved, true);
        } else if (requestCode == REQUEST_NAME) {
            save(Config.getSettingUpdateUserNameApi(), "userName", data.getStringExtra("dest_name"));
        } else if (requestCode == REQUEST_INTRO) {
            save(Config.getAccountChangeIntroApi(), "intro", data.getStringExtra("dest_name"));
        }
    }

    /**
     * Each request sends one key and value, so every field is saved on its own.
     */
    private void save(String url, String key, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        ((RootActivity) getActivity()).commitChange(url, params, mSaved);
    }

    /**
     * A saved change asks the server for the profile again, which every screen showing it hears.
     */
    private final RootActivity.ResultCallback mSaved = new RootActivity.ResultCallback() {
        @Override
        public void onResult(JSONObject result, int status) {
            // A result other than 200 shows the server's errormsg as a toast, and the screen keeps
            // its old values.
            if (status != 200) {
                Toast.makeText(RecipeApplication.instance, result.optString("errormsg"), Toast.LENGTH_SHORT).show();
                return;
            }
            UserUtil.updateUserInfoData();
        }
    };
}

/*
 * Checks the activity and the ad, builds a dialog with the ad's picture and a close button, and
 * records each shown ad in a set shared by the whole process so that later calls with the same ad
 * do nothing.
 */
package com.selrovik.recipe.page.ads;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The popup ad of a page ({"id", "img", "url"}): shown over the activity once per run of the
 * app; a tap on its picture opens its link, the close button just closes it.
 */
public class PopupAdManager {
    /**
     * Shared by all instances and only ever added to; keyed by the ad's id, or by its image URL
     * when the ad has no id.
     */
    private static final Set<String> sShown = new HashSet<String>();

    private final Activity mActivity;
    private Dialog mDialog;

    public PopupAdManager(Activity activity) {
        mActivity = activity;
    }

    public void show(JSONObject popup) {
        // While this manager's dialog is open the call returns before the key is recorded, so that
        // ad can still be shown by a later call.
        if (popup == null || mActivity == null || mActivity.isFinishing()
                || TextUtils.isEmpty(popup.optString("img")) || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        String key = popup.optString("id", popup.optString("img"));
        // add returns false for a key already in the set, which is what stops a second showing of
        // the same ad.
        if (!sShown.add(key)) {
            return;
        }
        final String url = popup.optString("url");
        mDialog = new Dialog(mActivity, R.style.PopupAdDialog);
        mDialog.setContentView(R.layout.dialog_popup_ad);
        ImageView image = (ImageView) mDialog.findViewById(R.id.popup_ad_img);
        ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_content_image, popup.optString("img"));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                OpenUrlUtil.gotoOpenUrl(mActivity, url);
            }
        });
        mDialog.findViewById(R.id.popup_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void showPopup(JSONObject popup) {
        show(popup);
    }
}

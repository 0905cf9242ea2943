/*
 * Gates tipping in a fixed order: a logged-out reader is sent to log in first, even when tipping
 * is closed. After that, missing or closed tip data, or the reader's own item, only shows a
 * message. Otherwise a list dialog of amounts from resources is shown. The two static helpers bind
 * tip state into existing views without a dialog instance.
 */
package com.selrovik.recipe.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.DialogUtil;

/**
 * Tipping the author of an item: the reader picks an amount and pays. No payment service is
 * reachable here, so a payment is never done and the callback is not called.
 */
public class RewardDialog {
    /**
     * The cap on how many tipper avatars are drawn.
     */
    private static final int MAX_SHOWN_USERS = 8;

    public interface RewardCallback {
        void onRewarded(RewardData rewardData);
    }

    public void show(final RootActivity activity, RewardData rewardData, int userId, final RewardCallback callback) {
        if (!RecipeApplication.instance.isLogin()) {
            // Returns after the redirect without showing anything else.
            IntentUtil.redirect(activity, LoginActivity.class, false, null);
            return;
        }
        if (rewardData == null || rewardData.IsOpen != 1 || RecipeApplication.instance.isCurrentUser(userId)) {
            Toast.makeText(activity, R.string.reward_closed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The one-slot array lets the listener, which is built before the dialog exists, reach the
        // dialog once it is assigned.
        final DialogUtil.RecipeDialog[] dialog = new DialogUtil.RecipeDialog[1];
        dialog[0] = DialogUtil.createListViewDialog(activity, R.string.reward_title,
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                        activity.getResources().getStringArray(R.array.reward_amounts)),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed before the message so the message is not left
                        // behind it.
                        dialog[0].dismiss();
                        Toast.makeText(activity, R.string.reward_not_paid, Toast.LENGTH_SHORT).show();
                    }
                });
        dialog[0].show();
    }

    /**
     * Shows the tip button only while tipping is open.
     */
    public static void updateRewardButton(RewardData rewardData, ImageView button) {
        button.setVisibility(rewardData != null && rewardData.IsOpen == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the latest tippers' avatars and how many tipped; both hide when nobody did.
     */
    public static void updateRewardViews(ViewGroup userLayout, TextView countText, RewardData rewardData) {
        // Old avatars are cleared so rebinding a recycled layout does not stack them.
        userLayout.removeAllViews();
        // A zero or negative Count hides both views, even if Users is not empty.
        if (rewardData == null || rewardData.Count <= 0) {
            userLayout.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            return;
        }
        Context context = userLayout.getContext();
        int size = PhoneInfoUtil.dip2px(context, 28);
        int count = 0;
        for (UserInfoData user : rewardData.Users) {
            // The check runs before adding, so with 10 users avatars 0 to 7 are added and the
            // ninth pass breaks, giving 8 at most.
            if (count++ == MAX_SHOWN_USERS) {
                break;
            }
            ImageView avatar = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = PhoneInfoUtil.dip2px(context, 4);
            userLayout.addView(avatar, params);
            ImageLoaderUtilV2.instance.setImage(avatar, R.drawable.default_avatar, user.getAvatar());
        }
        userLayout.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        // The text shows Count itself, which can exceed the avatars drawn, e.g. 25 tippers with 8
        // faces.
        countText.setText(context.getString(R.string.reward_count, rewardData.Count));
    }
}

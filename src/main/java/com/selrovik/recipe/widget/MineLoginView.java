/*
 * A RelativeLayout profile page for the logged-in user. After inflation it finds its children,
 * reads the current user from the application, and registers itself for clicks and scroll events.
 * setUserInfoDate, or the stored user when given null, then fills the avatar, name, counts, store
 * section and badges through bindUserInfo. Clicks are dispatched by view id to activities or URLs.
 * Scrolling fades in the header title, makes the header background opaque and shrinks the avatar,
 * measured against scrollThreshold. The userInfo field is read without null checks by
 * bindUserInfo, updateMessageCounts and several click cases, so it must be set before they run.
 */
package com.selrovik.recipe.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.common.widget.ScrollViewWithListener;
import com.selrovik.recipe.AppsActivity;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.DownloadRecipeGroupActivity;
import com.selrovik.recipe.FansActivity;
import com.selrovik.recipe.FavoritesActivity;
import com.selrovik.recipe.FollowsActivity;
import com.selrovik.recipe.FriendsActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.message.MessageActivity;
import com.selrovik.recipe.MyDraftActivity;
import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.MyPhotoActivity;
import com.selrovik.recipe.MyRecipeActivity;
import com.selrovik.recipe.MyTopicActivity;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SettingsActivity;
import com.selrovik.recipe.ShopApplyActivity;
import com.selrovik.recipe.ShopListActivity;
import com.selrovik.recipe.StoreManagerActivity;
import com.selrovik.recipe.UserInfoActivity;
import com.selrovik.recipe.coupon.MyCouponActivity;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.smart.SmartHomeActivity;
import com.selrovik.recipe.stat.LoginPromptTask;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;
import com.selrovik.recipe.util.UserUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

public class MineLoginView extends RelativeLayout implements View.OnClickListener, ScrollViewWithListener.OnScrollListener {

    private TextView storeNameView;
    private View storeManagerLayout;

    private ImageView editInfoButton;
    private ScrollViewWithListener scrollView;
    private FrameLayout headerLayout;
    private View headerBackground;
    private TextView headerNameView;

    private MenuItemActionView settingsItem;
    private MenuItemActionView messageItem;

    private ImageView avatarView;
    private TextView nameView;
    private ImageView vipBadge;
    private TextView wealthView;
    private TextView introView;

    private TextView followCountView;
    private TextView fansCountView;

    private TextView recipeCountView;
    private TextView photoCountView;
    private TextView topicCountView;
    private TextView draftCountView;
    private TextView storeNameTextView;
    private TextView goodsCountView;
    private View storeInfoLayout;

    private MessageCountView messageCountView;
    private View friendsView;
    private MessageCountView followMessageCountView;

    private View favoritesView;
    private TextView favoriteCountView;

    private View downloadGroupView;
    private View shopListView;
    private View ordersView;
    private View couponView;
    private View appsView;
    private View publishRecipeView;
    private View smartHomeView;

    /**
     * Scroll distance in pixels, fixed per instance, at which the header background turns opaque
     * and the avatar stops shrinking. It is a dimension minus the status bar height: for example,
     * 200px minus 50px gives 150.
     */
    private final int scrollThreshold;
    private ImageView checkInButton;

    public MineLoginView(@NonNull Context context) {
        super(context);
        scrollThreshold = getResources().getDimensionPixelSize(2131165318) - RecipeApplication.getStatusBarHeight();
    }

    public MineLoginView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the application's status bar height isn't used, so the threshold is
        // the full dimension.
        if (!isInEditMode()) {
            scrollThreshold = getResources().getDimensionPixelSize(2131165318) - RecipeApplication.getStatusBarHeight();
        } else {
            scrollThreshold = getResources().getDimensionPixelSize(2131165318);
        }
    }

    public MineLoginView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollThreshold = getResources().getDimensionPixelSize(2131165318) - RecipeApplication.getStatusBarHeight();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MineLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scrollThreshold = getResources().getDimensionPixelSize(2131165318) - RecipeApplication.getStatusBarHeight();
    }


    /**
     * Builds two lines, "count\nlabel", each with its own size and colour. The second span starts
     * at count.length(), so it also covers the newline. A null or empty count becomes "0". For
     * example, "12" and "Recipes" give "12\nRecipes", with spans [0,2) and [2,10).
     */
    @NonNull
    private CharSequence buildCountSpan(CharSequence count, CharSequence label) {
        if (TextUtils.isEmpty(count)) {
            count = "0";
        }

        SpannableString spannableString = new SpannableString(count + "\n" + label);

        int countTextSize = getResources().getDimensionPixelSize(2131165395);
        AbsoluteSizeSpan countAbsoluteSizeSpan = new AbsoluteSizeSpan(countTextSize);

        int labelTextSize = getResources().getDimensionPixelSize(2131165389);
        AbsoluteSizeSpan labelAbsoluteSizeSpan = new AbsoluteSizeSpan(labelTextSize);

        spannableString.setSpan(countAbsoluteSizeSpan, 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(labelAbsoluteSizeSpan, count.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan countForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(2131492890));
        ForegroundColorSpan labelForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(2131492891));

        spannableString.setSpan(countForegroundColorSpan, 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(labelForegroundColorSpan, count.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Formats the string resource with count and colours everything after the first count.length()
     * characters. This lines up only if the formatted string begins with the count. For example,
     * "35" starts the colour at offset 2.
     */
    @NonNull
    private CharSequence buildLabelSpan(String count, int labelResId) {
        String str = getContext().getString(labelResId, count);
        SpannableString spannableString = new SpannableString(getContext().getString(labelResId, count));

        ForegroundColorSpan labelForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(2131492891));
        spannableString.setSpan(labelForegroundColorSpan, String.valueOf(count).length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns early if there is no context or no logged-in user; otherwise it writes every field
     * of userInfo into the views, so userInfo must be non-null. It ends by running
     * onScrollChanging with zeros, so the header alpha and avatar size match the current scroll
     * position.
     */
    final void bindUserInfo() {
        if (getContext() == null) {
            return;
        }

        Context context = getContext();

        if (!RecipeApplication.instance.isLoggedIn()) {
            return;
        }

        ((ViewGroup) storeNameView.getParent()).setVisibility(GONE);
        // These are defaults; the isStore branch below sets the final visibility of the store
        // views.
        storeManagerLayout.setVisibility(VISIBLE);

        ImageLoaderUtilV2.instance.setImagePerformance(avatarView, 2130837739, userInfo.getAvatar(), false);

        vipBadge.setVisibility(userInfo.getVip() == 0 ? GONE : VISIBLE);
        nameView.setText(userInfo.getUserName());

        fansCountView.setText(String.valueOf(userInfo.getFansCount()));
        fansCountView.setText(buildLabelSpan(formatCount(userInfo.getFansCount()), 2131100450));

        followCountView.setText(buildLabelSpan(formatCount(userInfo.getAllFollowCnt()), 2131100451));

        int count = userInfo.getWealth();
        wealthView.setText(buildLabelSpan(formatCount(count), 2131100453));

        // An empty intro is replaced inside userInfo itself with a default string, so the shared
        // object keeps that default afterwards.
        if (TextUtils.isEmpty(userInfo.getIntro())) {
            userInfo.setIntro(context.getString(2131100583));
        }

        introView.setText(userInfo.getIntro());

        recipeCountView.setText(buildCountSpan(String.valueOf(userInfo.getRecipeCnt()), getContext().getString(2131100489)));
        photoCountView.setText(buildCountSpan(String.valueOf(userInfo.getPhotoCnt()), context.getString(2131100487)));
        // The topic count is passed as it comes, and buildCountSpan turns an empty value into "0".
        // The other counts go through String.valueOf.
        topicCountView.setText(buildCountSpan(userInfo.getTopicCnt(), context.getString(2131100084)));
        // getDraftCount reads and parses files on disk on the calling thread each time the user
        // info is bound.
        draftCountView.setText(buildCountSpan(getDraftCount() + "", context.getString(2131100044)));
        headerNameView.setText(userInfo.getUserName());

        checkInButton.setBackgroundResource(userInfo.isCheckIn() ? 2130838250 : 2130838251);
        updateMessageCounts();

        // A non-zero isStore shows the store name and an HTML-formatted goods count, and hides the
        // store-apply layout. Zero does the reverse.
        if (userInfo.getIsStore() != 0) {
            storeManagerLayout.setVisibility(GONE);
            storeInfoLayout.setVisibility(VISIBLE);
            storeNameTextView.setText(userInfo.getStoreName());
            goodsCountView.setText(
                    Html.fromHtml(getContext().getString(2131099751, userInfo.getGoodsCount())));
        } else {
            storeInfoLayout.setVisibility(GONE);
            storeManagerLayout.setVisibility(VISIBLE);
        }

        onScrollChanging(0, 0, 0, 0);
    }

    /**
     * Called only from onFinishInflate, after every view here has been looked up. Registering the
     * scroll listener is what makes onScrollChanging run while scrolling.
     */
    private void bindClickListeners() {

        checkInButton.setOnClickListener(this);
        editInfoButton.setOnClickListener(this);

        followCountView.setOnClickListener(this);
        fansCountView.setOnClickListener(this);
        wealthView.setOnClickListener(this);

        downloadGroupView.setOnClickListener(this);
        friendsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        shopListView.setOnClickListener(this);
        publishRecipeView.setOnClickListener(this);
        publishRecipeView.setOnClickListener(this);
        appsView.setOnClickListener(this);
        ordersView.setOnClickListener(this);
        couponView.setOnClickListener(this);

        recipeCountView.setOnClickListener(this);
        photoCountView.setOnClickListener(this);
        topicCountView.setOnClickListener(this);
        draftCountView.setOnClickListener(this);
        scrollView.setmOnScrollListener(this);

        settingsItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        storeManagerLayout.setOnClickListener(this);
        storeNameView.setOnClickListener(this);
        smartHomeView.setOnClickListener(this);
    }

    /**
     * Requires the context to be a BaseActivity; the result is delivered to CheckInCallback, which
     * holds this view.
     */
    private void checkIn() {
        UserUtil.checkIn((BaseActivity) getContext(), new CheckInCallback(this), true);
    }

    /**
     * Does nothing if any badge view is missing. The message badge shows messages plus notices, so
     * 3 and 2 show 5; a zero sum resets the count and hides it. The follow badge and the favourite
     * count are shown only when positive.
     */
    private void updateMessageCounts() {
        if (messageCountView == null
                || followMessageCountView == null
                || favoriteCountView == null) {
            return;
        }

        if ((userInfo.getMessageCnt() + userInfo.getNoticeCnt()) != 0) {
            messageCountView.setVisibility(VISIBLE);
            messageCountView.setMessageCount(userInfo.getMessageCnt() + userInfo.getNoticeCnt());
        } else {
            messageCountView.setMessageCount(0);
            messageCountView.setVisibility(GONE);
        }

        followMessageCountView.setMessageCount(userInfo.getFollowCnt());
        followMessageCountView.setVisibility(userInfo.getFollowCnt() > 0 ? VISIBLE : GONE);
        favoriteCountView.setText(getContext().getString(2131099877, userInfo.getFavoriteCnt()));
        favoriteCountView.setVisibility(userInfo.getFavoriteCnt() > 0 ? VISIBLE : GONE);
    }

    /**
     * Counts entries in the user's cache directory. An entry counts only when its matching cache
     * JSON file exists and parses to a non-null RecipeInfoData. A missing directory or a null
     * listing gives 0.
     */
    public static int getDraftCount() {
        int count = 0;
        String cachePath = PublishRecipeUtil.getUserCachePath();
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    File jsonFile = PublishRecipeUtil.getCacheFile(file.getName());
                    if (jsonFile.exists() && RecipeInfoData.fromJson(Utility.fileToString(jsonFile)) != null) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Below 10000 it returns the plain number, and above 100000 a fixed string resource. From
     * 10000 through 100000 it divides by 10000 with one decimal and formats it into a resource:
     * 12345 becomes "1.2", and exactly 100000 becomes "10.0". Negative counts fall into the plain
     * branch.
     */
    public String formatCount(int count) {
        String ret;
        if (count < 10000) {
            ret = count + "";
        } else if (count > 100000) {
            ret = getContext().getString(2131100827);
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            ret = getContext().getString(2131101054, df.format((float) count / 10000));
        }
        return ret;
    }

    /**
     * Current user, first read in onFinishInflate and replaced by setUserInfoDate. Click handlers
     * pass it on or read it directly.
     */
    UserInfoData userInfo;

    /**
     * The argument is stored first; null falls back to the application's user when logged in. If
     * it is still null, nothing is rebound and the views keep their earlier content.
     */
    public void setUserInfoDate(UserInfoData userInfo) {
        this.userInfo = userInfo;

        if (this.userInfo == null
                && RecipeApplication.instance.isLoggedIn()) {
            this.userInfo = RecipeApplication.instance.getUserInfoData();
        }

        if (this.userInfo == null) {
            return;
        }

        bindUserInfo();
    }

    /**
     * The avatar's layout width, captured on the first scroll callback; 0 means it hasn't been
     * captured yet.
     */
    private int avatarBaseWidth;

    /**
     * Skipped entirely in the layout editor, so there every view field stays null and no listener
     * is bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {

            // Loaded here so clicks that pass or read userInfo have a value before setUserInfoDate
            // is called.
            userInfo = RecipeApplication.instance.getUserInfoData();

            editInfoButton = (ImageView) findViewById(R.id.edit_userinfo);
            scrollView = (ScrollViewWithListener) findViewById(R.id.scrollView);

            // The header is made taller by the status bar height, and the title row gets the same
            // top margin, so the header content sits below the status bar.
            headerLayout = (FrameLayout) findViewById(R.id.header_layout);
            ((MarginLayoutParams) headerLayout.getLayoutParams()).height += RecipeApplication.getStatusBarHeight();
            headerBackground = findViewById(R.id.header_title_background);
            ((MarginLayoutParams) findViewById(R.id.header_title_layout).getLayoutParams()).topMargin = RecipeApplication.getStatusBarHeight();
            headerNameView = (TextView) findViewById(R.id.header_title);

            storeManagerLayout = findViewById(R.id.storeManagerLayout);
            storeNameView = (TextView) findViewById(R.id.storeName);

            storeInfoLayout = findViewById(R.id.storeInfo);
            storeNameTextView = (TextView) findViewById(R.id.store_name);
            goodsCountView = (TextView) findViewById(R.id.goods_count);

            settingsItem = (MenuItemActionView) findViewById(R.id.settings);
            messageItem = (MenuItemActionView) findViewById(R.id.message);

            avatarView = (ImageView) findViewById(R.id.avatar);
            nameView = (TextView) findViewById(R.id.name);
            vipBadge = (ImageView) findViewById(R.id.vip);

            wealthView = (TextView) findViewById(R.id.wealth);
            introView = (TextView) findViewById(R.id.intro);
            // Found by a numeric id, and onClick matches that same number in its second case.
            followCountView = (TextView) findViewById(2131558812);
            fansCountView = (TextView) findViewById(R.id.fans);
            checkInButton = (ImageView) findViewById(R.id.info_sign_in);

            recipeCountView = (TextView) findViewById(R.id.recipe_count);
            photoCountView = (TextView) findViewById(R.id.photo_count);
            topicCountView = (TextView) findViewById(R.id.topic_count);
            draftCountView = (TextView) findViewById(R.id.draft_count);

            messageCountView = (MessageCountView) findViewById(R.id.messageItem);
            friendsView = findViewById(R.id.friendsItem);
            followMessageCountView = (MessageCountView) findViewById(R.id.followMessageItem);
            favoritesView = findViewById(R.id.favoriteItem);
            favoriteCountView = (TextView) findViewById(R.id.favorite_count);

            downloadGroupView = findViewById(R.id.recipeGroup);
            shopListView = findViewById(R.id.shopList);
            ordersView = findViewById(R.id.orders);
            couponView = findViewById(R.id.my_coupon);
            appsView = findViewById(R.id.apps);
            publishRecipeView = findViewById(R.id.publishRecipeItem);
            smartHomeView = findViewById(R.id.smart_home_v2);

            bindClickListeners();
        }
    }

    /**
     * Each case opens one screen or URL. The profile, fans and follows screens receive userInfo
     * under "EXTRA_USER_INFO". Ids without a case do nothing.
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.fans: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_USER_INFO", userInfo);
                IntentUtil.redirect(getContext(), FansActivity.class, false, bundle);
            }
            break;
            case 2131558812: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_USER_INFO", userInfo);
                IntentUtil.redirect(getContext(), FollowsActivity.class, false, bundle);
            }
            break;
            case R.id.wealth: {
                Bundle bundle = new Bundle();
                bundle.putString("Push_Url", "http://m.recipes.example/about.php?do=moneyIntro");
                IntentUtil.redirect(getContext(), BlankActivity.class, false, bundle);
            }
            break;
            case R.id.info_sign_in:
                // A user who has already checked in is taken to the check-in action; otherwise a
                // check-in request is sent.
                if (userInfo.isCheckIn()){
                    UserUtil.gotoCheckInAction(v.getContext());
                }else{
                    checkIn();
                }
                break;
            case R.id.edit_userinfo: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_USER_INFO", userInfo);
                IntentUtil.redirect(getContext(), UserInfoActivity.class, false, bundle);
            }
            break;

            case 2131559607:
                IntentUtil.redirect(getContext(), MyHomeActivity.class, false, null);
                break;

            case R.id.recipe_count:
                IntentUtil.redirect(getContext(), MyRecipeActivity.class, false, null);
                break;

            case R.id.photo_count:
                IntentUtil.redirect(getContext(), MyPhotoActivity.class, false, null);
                break;

            case R.id.topic_count:
                IntentUtil.redirect(getContext(), MyTopicActivity.class, false, null);
                break;

            case R.id.draft_count:
                IntentUtil.redirect(getContext(), MyDraftActivity.class, false, null);
                break;


            case R.id.settings:
                IntentUtil.redirect(getContext(), SettingsActivity.class, false, null);
                break;

            case R.id.message:
                IntentUtil.redirect(getContext(), MessageActivity.class, false, null);
                break;

            case R.id.storeManagerLayout:
                IntentUtil.redirect(getContext(), ShopApplyActivity.class, false, null);
                break;

            case R.id.storeName:
                Bundle bundle = new Bundle();
                bundle.putInt("", userInfo.getStoreId());
                IntentUtil.redirect(getContext(), StoreManagerActivity.class, false, bundle);
                break;

            case R.id.recipeGroup:
                IntentUtil.redirect(getContext(), DownloadRecipeGroupActivity.class, false, null);
                break;
            case R.id.shopList:
                IntentUtil.redirect(getContext(), ShopListActivity.class, false, null);
                break;
            case R.id.orders:
                OpenUrlUtil.gotoOpenUrl(getContext(), "recipeapp://recipes.example/orderlist");
                break;
            case R.id.my_coupon:
                IntentUtil.redirect(getContext(), MyCouponActivity.class, false, null);
                break;
            case R.id.apps:
                IntentUtil.redirect(getContext(), AppsActivity.class, false, null);
                break;
            case R.id.friendsItem:
                IntentUtil.redirect(getContext(), FriendsActivity.class, false, null);
                break;
            case R.id.favoriteItem:
                IntentUtil.redirect(getContext(), FavoritesActivity.class, false, null);
                break;
            case R.id.publishRecipeItem:
                IntentUtil.redirect(getContext(), PublishRecipeActivity.class, false, null);
                break;
            // Records a tracking event with from=1 and starts LoginPromptTask before opening the
            // login screen.
            case R.id.login_or_reg:
                HashMap<String, String> params = new HashMap<>();
                params.put("from", "1");
                ActivityTracker.trackEvent(getContext(), "", "", params);
                (new LoginPromptTask(getContext(), true)).start();
                IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
                break;
            case R.id.smart_home_v2:
                IntentUtil.redirect(getContext(), SmartHomeActivity.class, false, null);
                break;
        }
    }

    // Fades the header title in as the name scrolls under the header and shrinks the avatar up to the threshold
    @Override
    public void onScrollChanging(int x, int y, int oldX, int oldY) {
        ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
        // Captured only once, so each later size is computed from the original width rather than
        // an already shrunk one.
        if (avatarBaseWidth == 0) {
            avatarBaseWidth = lp.width;
        }

        int[] avatarLocation = new int[2];
        // Despite its name, avatarLocation receives nameView's on-screen position, and that is
        // what the fade compares against.
        nameView.getLocationOnScreen(avatarLocation);
        int[] location = new int[2];
        headerLayout.getLocationOnScreen(location);

        // Alpha is how far the header's bottom reaches past the name's top, divided by
        // nameView.getBottom() and capped at 1. For example, a header at y 0 with bottom 200, a
        // name at y 180 and a name bottom of 60 give 20/60, about 0.33.
        if (location[1] + headerLayout.getBottom() > avatarLocation[1]) {
            float alpha = (float) (location[1] + headerLayout.getBottom() - avatarLocation[1]) / nameView.getBottom();
            ViewCompat.setAlpha(headerNameView, (alpha > 1 ? 1 : alpha));
        } else {
            ViewCompat.setAlpha(headerNameView, 0);
        }

        // Past the threshold the background becomes opaque and the avatar keeps its last size.
        // Below it, the width shrinks linearly: base 160, offset 40, threshold 150 and scroll 75
        // give 160 - 40*75/150 = 140, using integer arithmetic, and the height follows the width.
        if (scrollView.getScrollY() > scrollThreshold) {
            headerBackground.getBackground().setAlpha(255);
        } else {
            headerBackground.getBackground().setAlpha(0);
            int offset = getResources().getDimensionPixelSize(2131165310);
            lp.width = (avatarBaseWidth - offset * scrollView.getScrollY() / scrollThreshold);
            lp.height = lp.width;
            avatarView.setLayoutParams(lp);
        }
    }
}

/*
 * A LinearLayout header that fills itself from a CommunityDate and sends taps on its parts to
 * other screens. onFinishInflate finds the child views, and it must run before setHeaderDate,
 * because updateViews and bindClickListeners use the fields it fills. setHeaderDate stores the
 * model, shows or hides the ad pager with its indicator, the group list, the feed image and the
 * friend card, then registers this view as the click listener. Taps on the feed, the friend card
 * and the friend link open BlankActivity with a "Push_Url" extra. The follow button sends a follow
 * or unfollow request through the hosting BaseActivity, or opens login when no user is logged in.
 */
package com.selrovik.recipe.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.widget.AutoScrollViewPager;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.AppUrlConfig;
import com.selrovik.recipe.data.CommunityDate;
import com.selrovik.recipe.data.FeedFriendData;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

public class CommunityHeaderLayout extends LinearLayout implements View.OnClickListener {
    private AutoScrollViewPager viewPager;
    private CommunityGrounpLayout groupLayout;
    private ImageView feedImage;
    private View feedLayout;

    private ImageView friendAvatar;
    private TextView friendTitle;
    private TextView friendIntro;
    private TextView friendOpenUrlView;
    private ImageView followButton;
    private View friendLayout;

    /**
     * Model shared by updateViews and onClick; until setHeaderDate gives a non-null value,
     * updateViews draws nothing and onClick returns at once.
     */
    CommunityDate data;

    public CommunityHeaderLayout(Context context) {
        super(context);
    }

    public CommunityHeaderLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommunityHeaderLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommunityHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Runs on every setHeaderDate, so each call sets the same listener again; the pager and the
     * group list get no listener here.
     */
    private void bindClickListeners() {


        feedLayout.setOnClickListener(this);
        friendOpenUrlView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    /**
     * Toggles the friend's follow state: if the friend is currently followed it uses the unfollow
     * URL, otherwise the follow URL, and FollowCallback receives this header and the URL used. The
     * cast means the hosting context must be a BaseActivity, or a ClassCastException is thrown.
     */
    private void onFollowClick() {
        FeedFriendData friendData = data.getFriend();
        if (friendData == null) {
            return;
        }

        // A logged-out tap only opens the login screen; no request is sent.
        if (!RecipeApplication.instance.isLoggedIn()) {
            IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
        } else {
            HashMap<String, String> params;
            // isFollow is the state being requested, not the current one: followed=true gives
            // isFollow=false, which picks the unfollow URL.
            boolean isFollow = !friendData.isFollowed();
            String url = isFollow ? AppUrlConfig.getFollowUrl() : AppUrlConfig.getUnfollowUrl();
            params = new HashMap<>();
            params.put("", String.valueOf(friendData.getUserId()));
            params.put("options", "1");
            ((BaseActivity) getContext()).commitChange(url, params,
                    new FollowCallback(this, url));

        }
    }


    /**
     * Each section is decided on its own. The ad and group sections are hidden when their data is
     * absent, and the friend views are only written when a friend is present, so older friend
     * values stay on screen otherwise.
     */
    private void updateViews() {
        if (data != null) {
            if (data.getAd() != null) {
                viewPager.setVisibility(VISIBLE);
                // A new adapter is built on every update. The indicator is shown only when there
                // is more than one page, so a single ad hides it.
                AdPagerAdapter adapter = new AdPagerAdapter(this, getContext(), data.getAd().getList());
                viewPager.setAdapter(adapter);
                CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
                indicator.setViewPager(viewPager);
                indicator.setVisibility(adapter.getCount() > 1 ? VISIBLE : GONE);
            } else {
                // Clears the adapter so pages from earlier data don't stay attached to the hidden
                // pager.
                viewPager.setAdapter(null);
                viewPager.setVisibility(GONE);
                findViewById(R.id.indicator).setVisibility(GONE);
            }

            // Visibility is toggled on groupLayout's parent, so the whole enclosing container
            // shows or hides, not just the list.
            if (data.getGroup() != null) {
                ((ViewGroup) groupLayout.getParent()).setVisibility(VISIBLE);
                GroupAdapter groupAdapter = new GroupAdapter(getContext(), data.getGroup().getList());
                groupLayout.setAdapter(groupAdapter);
            } else {
                ((ViewGroup) groupLayout.getParent()).setVisibility(GONE);
            }

            // The feed image needs all three: a feed, a non-empty image URL and a logged-in user.
            // If any one fails, it is hidden.
            if (data.getFeed() == null
                    || TextUtils.isEmpty(data.getFeed().getImg())
                    || !RecipeApplication.instance.isLoggedIn()) {
                feedImage.setVisibility(GONE);
            } else {
                feedImage.setVisibility(VISIBLE);
                ImageLoaderUtilV2.instance.setImage(feedImage, 2130837738, data.getFeed().getImg());
            }

            if (data.getFriend() != null) {
                ImageLoaderUtilV2.instance.setImage(friendAvatar, 2130837738, data.getFriend().getImg());
                friendTitle.setText(data.getFriend().getTitle());
                friendIntro.setText(data.getFriend().getIntro());
                // The follow button's background resource is chosen by the friend's current
                // followed flag, and the value is reread on each update.
                if (data.getFriend().isFollowed()) {
                    followButton.setBackgroundResource(2130838245);
                } else {
                    followButton.setBackgroundResource(2130838244);
                }
            }
        }
    }

    /**
     * Dispatches by view id; ids without a case do nothing. The null check guards taps that arrive
     * before any model is set.
     */
    @Override
    public void onClick(@NonNull View v) {

        if (data == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.feedLayout:
                // The feed tap asks a logged-out user to log in. A logged-in user with no feed
                // gets no action.
                if (!RecipeApplication.instance.isLoggedIn()) {
                    IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
                } else {
                    if (data.getFeed() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Push_Url", data.getFeed().getUrl());
                        IntentUtil.redirect(getContext(), BlankActivity.class, false, bundle);
                    }
                }
                break;
            case R.id.follow:
                onFollowClick();
                break;
            case R.id.friend_open_url:
                // The friend link and the friend card open different URLs, getOpenUrl and getUrl
                // respectively, both in BlankActivity.
                if (data.getFriend() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Push_Url", data.getFriend().getOpenUrl());
                    IntentUtil.redirect(getContext(), BlankActivity.class, false, bundle);
                }
                break;
            case R.id.friend_layout:
                if (data.getFriend() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Push_Url", data.getFriend().getUrl());
                    IntentUtil.redirect(getContext(), BlankActivity.class, false, bundle);
                }
                break;
        }
    }

    /**
     * The casts require the inflated layout to hold views of these exact types under these ids.
     * The pager starts with no adapter until updateViews supplies one.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(null);

        feedImage = (ImageView) findViewById(R.id.feedImage);
        feedLayout = findViewById(R.id.feedLayout);
        friendAvatar = (ImageView) findViewById(R.id.friend_avatar);
        friendOpenUrlView = (TextView) findViewById(R.id.friend_open_url);
        friendTitle = (TextView) findViewById(R.id.friend_title);
        friendIntro = (TextView) findViewById(R.id.friend_intro);
        followButton = (ImageView) findViewById(R.id.follow);
        friendLayout = findViewById(R.id.friend_layout);
        groupLayout = (CommunityGrounpLayout) findViewById(R.id.groupLayout);
    }

    /**
     * Update comes before binding, but both run even for a null model. In that case updateViews
     * skips everything and clicks return early.
     */
    public void setHeaderDate(CommunityDate headerData) {
        data = headerData;
        updateViews();
        bindClickListeners();
    }
}

/*
 * Fills a store page header from one StoreIndexHeaderData: an ad pager with a dot indicator, a row
 * of tag buttons that each open their own URL, and text sections that hide when their data is
 * missing. onFinishInflate looks up the child views and wires the fixed section taps, so it must
 * have run before setStoreHeaderItem. setStoreHeaderItem can be called again with new data,
 * because it clears the tags and resets every visibility. Section taps go through GoodsListClick,
 * which opens a list screen with an optional "type" extra, while the brand section opens a store
 * by its id.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.DailyFirstGoodsActivity;
import com.selrovik.recipe.FoodieFavoriteListActivity;
import com.selrovik.recipe.MyStoreActivity;
import com.selrovik.recipe.NewsRecommendListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.adapter.AdInfoPagerAdapter;
import com.selrovik.recipe.data.FoodieFavoriteGoods;
import com.selrovik.recipe.data.StoreHeaderTags;
import com.selrovik.recipe.data.StoreIndexHeaderData;
import com.selrovik.recipe.data.StoreSection;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The store's header: ads, tag buttons, and the sections daily new, daily special, within the
 * hour, foodie favorites, brand store and new goods; each section opens its list.
 */
public class StoreFragmentHeader extends LinearLayout {
    /**
     * These stay null until onFinishInflate runs, so setStoreHeaderItem only works on a header
     * inflated from XML.
     */
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private LinearLayout mTagsView;
    private TextView mDailyFirstView;
    private TextView mDailySpecialView;
    private TextView mOneHourView;
    private TextView mFoodieView;
    private TextView mBrandView;
    private TextView mNewsView;

    public StoreFragmentHeader(Context context) {
        super(context);
    }

    public StoreFragmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mTagsView = (LinearLayout) findViewById(R.id.store_tags);
        mDailyFirstView = (TextView) findViewById(R.id.daily_first);
        mDailySpecialView = (TextView) findViewById(R.id.daily_special);
        mOneHourView = (TextView) findViewById(R.id.one_hour);
        mFoodieView = (TextView) findViewById(R.id.foodie_favorite);
        mBrandView = (TextView) findViewById(R.id.brand_store);
        mNewsView = (TextView) findViewById(R.id.news_recommend);
        // Daily new, daily special and within the hour all open DailyFirstGoodsActivity and differ
        // only in the "type" extra: "new", none, or "fast". The brand view gets no listener here
        // because its store id is only known from the data.
        mDailyFirstView.setOnClickListener(new GoodsListClick(DailyFirstGoodsActivity.class, "new"));
        mDailySpecialView.setOnClickListener(new GoodsListClick(DailyFirstGoodsActivity.class, null));
        mOneHourView.setOnClickListener(new GoodsListClick(DailyFirstGoodsActivity.class, "fast"));
        mFoodieView.setOnClickListener(new GoodsListClick(FoodieFavoriteListActivity.class, null));
        mNewsView.setOnClickListener(new GoodsListClick(NewsRecommendListActivity.class, null));
    }

    /**
     * data itself must not be null, but each of its parts may be, and a missing part hides its
     * view.
     */
    public void setStoreHeaderItem(StoreIndexHeaderData data) {
        // An empty ads list counts as no ads. The indicator shows only with two or more ads, since
        // one page needs no dots.
        boolean hasAds = data.getAds() != null && !data.getAds().isEmpty();
        mPager.setVisibility(hasAds ? VISIBLE : GONE);
        mIndicator.setVisibility(hasAds && data.getAds().size() > 1 ? VISIBLE : GONE);
        // The adapter is set before the indicator is bound, because
        // CirclePageIndicator.setViewPager needs a pager that already has an adapter.
        if (hasAds) {
            mPager.setAdapter(new AdInfoPagerAdapter(data.getAds(), getContext()));
            mIndicator.setViewPager(mPager);
        }
        // Old tags are removed first so that repeated calls don't stack buttons. The row is hidden
        // when no tag was added, which includes a null list.
        mTagsView.removeAllViews();
        if (data.getTags() != null) {
            for (StoreHeaderTags tag : data.getTags()) {
                // Inflated against mTagsView so the layout's params apply, but not attached, since
                // addView attaches it below.
                TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.store_header_tag, mTagsView, false);
                view.setText(tag.Title);
                OpenUrlUtil.attachToOpenUrl(view, tag.OpenUrl);
                mTagsView.addView(view);
            }
        }
        mTagsView.setVisibility(mTagsView.getChildCount() > 0 ? VISIBLE : GONE);
        showSection(mDailyFirstView, data.getDailyFirstGoods());
        showSection(mDailySpecialView, data.getDailySpecialGoods());
        showSection(mOneHourView, data.getOneHourGoods());
        showSection(mBrandView, data.getBrandStore());
        // The store id is copied into a final local so the listener can use it. Each call with a
        // brand store replaces the earlier listener.
        if (data.getBrandStore() != null) {
            final int storeId = data.getBrandStore().StoreId;
            mBrandView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", storeId);
                    IntentUtil.redirect(getContext(), MyStoreActivity.class, false, bundle);
                }
            });
        }
        // Titles are joined with " · " only between entries, so "A", "B", "C" gives "A · B · C".
        // The section hides when the joined text is empty, which covers a null list, an empty
        // list, or all-empty titles.
        StringBuilder foodies = new StringBuilder();
        if (data.getFoodieFavoriteGoodses() != null) {
            for (FoodieFavoriteGoods goods : data.getFoodieFavoriteGoodses()) {
                foodies.append(foodies.length() == 0 ? "" : " · ").append(goods.Title);
            }
        }
        mFoodieView.setText(getResources().getString(R.string.foodie_favorite_section, foodies));
        mFoodieView.setVisibility(foodies.length() > 0 ? VISIBLE : GONE);
        // The news text is only set when the good exists, otherwise the view is just hidden.
        mNewsView.setVisibility(data.getNewsRecommendGood() != null ? VISIBLE : GONE);
        if (data.getNewsRecommendGood() != null) {
            mNewsView.setText(getResources().getString(R.string.news_recommend_section, data.getNewsRecommendGood().Title));
        }
    }

    /**
     * A null section hides the view. Otherwise the subtitle, when present, goes on a second line:
     * Title "Fresh" with SubTitle "today" gives "Fresh\ntoday".
     */
    private static void showSection(TextView view, StoreSection section) {
        view.setVisibility(section != null ? VISIBLE : GONE);
        if (section != null) {
            view.setText(section.SubTitle == null ? section.Title : section.Title + "\n" + section.SubTitle);
        }
    }

    /**
     * Opens mScreen on a tap. When mType is null no bundle is made, and null is passed to the
     * redirect.
     */
    private class GoodsListClick implements OnClickListener {
        private final Class<?> mScreen;
        private final String mType;

        GoodsListClick(Class<?> screen, String type) {
            mScreen = screen;
            mType = type;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = null;
            if (mType != null) {
                bundle = new Bundle();
                bundle.putString("type", mType);
            }
            IntentUtil.redirect(getContext(), mScreen, false, bundle);
        }
    }
}

/*
 * Gathers the sections of the store header into one holder, filled through its setters. There is
 * no JSON mapping here. Each getter returns exactly what was last set, or null if nothing was set.
 * The lists are kept as given, without copying, so a caller that changes a list it passed in also
 * changes what this holder returns.
 */
package com.selrovik.recipe.data;

import java.util.List;

/**
 * The sections of the store's header; a section the server left out is null.
 */
public class StoreIndexHeaderData {
    /**
     * The list passed to setAds is stored as is; a later change to that list shows here.
     */
    private List<AdInfoData> mAds;
    private List<StoreHeaderTags> mTags;
    private DailySpecialGoods mDailySpecialGoods;
    private DailyFirstGoods mDailyFirstGoods;
    private OneHourGoods mOneHourGoods;
    /**
     * The list of foodie favourite goods; it can be null like every other section.
     */
    private List<FoodieFavoriteGoods> mFoodieFavoriteGoodses;
    private BrandStore mBrandStore;
    private NewsRecommendGood mNewsRecommendGood;

    public List<AdInfoData> getAds() {
        return mAds;
    }

    public void setAds(List<AdInfoData> ads) {
        mAds = ads;
    }

    public List<StoreHeaderTags> getTags() {
        return mTags;
    }

    public void setTags(List<StoreHeaderTags> tags) {
        mTags = tags;
    }

    public DailySpecialGoods getDailySpecialGoods() {
        return mDailySpecialGoods;
    }

    public void setDailySpecialGoods(DailySpecialGoods goods) {
        mDailySpecialGoods = goods;
    }

    public DailyFirstGoods getDailyFirstGoods() {
        return mDailyFirstGoods;
    }

    public void setDailyFirstGoods(DailyFirstGoods goods) {
        mDailyFirstGoods = goods;
    }

    public OneHourGoods getOneHourGoods() {
        return mOneHourGoods;
    }

    public void setOneHourGoods(OneHourGoods goods) {
        mOneHourGoods = goods;
    }

    public List<FoodieFavoriteGoods> getFoodieFavoriteGoodses() {
        return mFoodieFavoriteGoodses;
    }

    public void setFoodieFavoriteGoodses(List<FoodieFavoriteGoods> goodses) {
        mFoodieFavoriteGoodses = goodses;
    }

    public BrandStore getBrandStore() {
        return mBrandStore;
    }

    public void setBrandStore(BrandStore store) {
        mBrandStore = store;
    }

    public NewsRecommendGood getNewsRecommendGood() {
        return mNewsRecommendGood;
    }

    public void setNewsRecommendGood(NewsRecommendGood good) {
        mNewsRecommendGood = good;
    }
}

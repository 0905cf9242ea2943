package com.selrovik.recipe.pgc.data;

import android.view.View;

import com.selrovik.recipe.data.AdsItemForAll;
import com.selrovik.recipe.util.AdsUtil;

/**
 * Keeps the ad that came for the item and shows it in the item's view, if that is still there.
 */
class AdsContentCallback implements AdsUtil.RequestCallBack {
    private final PgcAdData mData;

    AdsContentCallback(PgcAdData data) {
        mData = data;
    }

    @Override
    public void onSuccess(AdsItemForAll data) {
        mData.mAdsInfo = data;
        View view = mData.mViewRef == null ? null : mData.mViewRef.get();
        if (view != null) {
            mData.show(view, mData.mPerformance);
        }
    }

    @Override
    public void onFailed(AdsItemForAll data) {
    }
}

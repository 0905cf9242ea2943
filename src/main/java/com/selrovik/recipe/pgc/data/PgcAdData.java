/*
 * Binds an ad slot in a list. Until mAdsInfo is set it shows a placeholder image at the item
 * ratio, and after that it renders the ad into the slot's ad container. loadAdsContent starts a
 * load and picks the ad position, and show or showHuaWei bind whatever mAdsInfo holds at call
 * time. A tag on the ad container records which ad it shows, so binding the same ad to the same
 * container again does nothing.
 */
package com.selrovik.recipe.pgc.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.RatioImageView;
import com.selrovik.common.widget.RatioRelativeLayout;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.AdsItemForAll;
import com.selrovik.recipe.page.data.AdsUiItem;
import com.selrovik.recipe.util.AdsUtil;

import java.lang.ref.WeakReference;

public class PgcAdData extends AdsUiItem {
    /**
     * Shared by every instance: each load takes the current value and flips it, so successive
     * loads get HOME_INDEX, HOME_INDEX2, HOME_INDEX, and so on.
     */
    private static AdsUtil.AdsPos nextAdsPos = AdsUtil.AdsPos.HOME_INDEX;
    private AdsUtil.AdsPos adsPos;
    transient WeakReference<ViewGroup> mAdLayoutRef;
    transient AdsItemForAll mAdsInfo;
    transient boolean mPerformance;
    transient WeakReference<View> mViewRef;
    private int position;
    private float ratio;

    public void loadAdsContent() {
        // A load starts only while no ad info is held; a repeat call before info arrives starts
        // another load and flips the shared position again.
        if (mAdsInfo == null) {
            AdsContentCallback callback = new AdsContentCallback(this);
            adsPos = nextAdsPos;
            // Alternate between the two home ad positions
            nextAdsPos = nextAdsPos == AdsUtil.AdsPos.HOME_INDEX ? AdsUtil.AdsPos.HOME_INDEX2 : AdsUtil.AdsPos.HOME_INDEX;
            AdsUtil.load(null, null, adsPos, callback);
        }
    }

    public void show(View layout, boolean performance) {
        // On EMUI the ad is rendered straight into the container on each new bind, with no cached
        // view reused.
        if (AdsUtil.isEmui()) {
            showHuaWei(layout, performance);
            return;
        }

        RatioImageView imageView = (RatioImageView) layout.findViewById(R.id.img);
        RatioRelativeLayout adLayout = (RatioRelativeLayout) layout.findViewById(R.id.adLayout);
        RelativeLayout relativeLayout = null;
        mPerformance = performance;
        mViewRef = new WeakReference(layout);
        if (mAdsInfo == null) {
            adLayout.setVisibility(View.GONE);

            imageView.setVisibility(View.VISIBLE);
            imageView.setRatio(ratio);
            ImageLoaderUtilV2.instance.setImagePerformance(imageView, R.drawable.default_img_normal, getSafeImg(0), performance);
        } else {
            // The container is already tagged with this ad, so it is already showing it.
            if (adLayout.getTag(2131558418) == mAdsInfo) return;
            if ((mAdLayoutRef == null) || (mAdLayoutRef.get() == null)) {
                relativeLayout = new RelativeLayout(adLayout.getContext());
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                imageView.setVisibility(View.GONE);

                adLayout.setVisibility(View.VISIBLE);
                adLayout.setRatio(ratio);
                adLayout.removeAllViews();
                adLayout.addView(relativeLayout);
                AdsUtil.show(mAdsInfo, relativeLayout, null, true);
                // A weak reference, so the ad view can be collected once no row holds it; the
                // branch above then renders a fresh one.
                mAdLayoutRef = new WeakReference(relativeLayout);
            } else {
                View adView = mAdLayoutRef.get();
                ViewGroup oldParent = (ViewGroup) adView.getParent();
                // Detaching is needed because a view can have only one parent. Clearing the old
                // row's tag makes that row rebind on its next show instead of returning early.
                if (oldParent != null) {
                    oldParent.removeView(adView);
                    oldParent.setTag(2131558418, null);
                }
                imageView.setVisibility(View.GONE);

                adLayout.setVisibility(View.VISIBLE);
                adLayout.setRatio(ratio);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
            adLayout.setTag(2131558418, mAdsInfo);
        }
    }

    public void showHuaWei(View layout, boolean performance) {
        RatioImageView imageView = (RatioImageView) layout.findViewById(R.id.img);
        RatioRelativeLayout adLayout = (RatioRelativeLayout) layout.findViewById(R.id.adLayout);
        mPerformance = performance;
        mViewRef = new WeakReference(layout);
        if (mAdsInfo == null) {
            adLayout.setVisibility(View.GONE);

            imageView.setVisibility(View.VISIBLE);
            imageView.setRatio(ratio);
            ImageLoaderUtilV2.instance.setImagePerformance(imageView, R.drawable.default_img_normal, getSafeImg(0), performance);
        } else {
            if (adLayout.getTag(2131558418) == mAdsInfo) return;
            imageView.setVisibility(View.GONE);

            adLayout.setVisibility(View.VISIBLE);
            adLayout.setRatio(ratio);
            AdsUtil.show(mAdsInfo, adLayout, null, true);
            adLayout.setTag(2131558418, mAdsInfo);
        }
    }
}

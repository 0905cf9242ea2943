package com.selrovik.recipe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.AdInfoData;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.List;

/**
 * The store's ad pictures, one page each; a tap opens the ad's address.
 */
public class AdInfoPagerAdapter extends PagerAdapter {
    private final List<AdInfoData> mAds;
    private final Context mContext;

    public AdInfoPagerAdapter(List<AdInfoData> ads, Context context) {
        mAds = ads;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AdInfoData ad = mAds.get(position);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(ad.Title);
        ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_content_image, ad.ImgUrl);
        OpenUrlUtil.attachToOpenUrl(image, ad.OpenUrl);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Builds each page as a center-cropped ImageView for one ad from the list held by the base
 * ListPagerAdapter. The ad's picture is loaded with a default image shown meanwhile, and a tap is
 * wired to open the ad's OpenUrl.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.AdInfoData;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.List;

/**
 * The store's ad pictures, one page each; a tap opens the ad's address.
 */
public class AdInfoPagerAdapter extends ListPagerAdapter {
    private final Context mContext;

    public AdInfoPagerAdapter(List<AdInfoData> ads, Context context) {
        super(ads);
        mContext = context;
    }

    @Override
    protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
        // List items are cast back to AdInfoData, so the list must hold only that type.
        AdInfoData ad = (AdInfoData) itemObj;
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The ad's title serves as the content description read by accessibility services.
        image.setContentDescription(ad.Title);
        ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_content_image, ad.ImgUrl);
        OpenUrlUtil.attachToOpenUrl(image, ad.OpenUrl);
        return image;
    }
}

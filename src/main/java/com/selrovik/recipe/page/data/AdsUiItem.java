package com.selrovik.recipe.page.data;

import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A place for an ad in a page. Until an ad is loaded it shows its own picture and opens its link;
 * a subclass that reaches an ad network loads the ad in loadAdsContent.
 */
public class AdsUiItem extends ListItemData {

    /**
     * Asks for the ad to show here.
     */
    public void loadAdsContent() {
    }

    @Override
    public void show(View view, boolean fling) {
        View image = view.findViewById(R.id.img);
        if (image instanceof ImageView) {
            ImageLoaderUtilV2.instance.setImagePerformance((ImageView) image, 0, getSafeImg(0), fling);
        }
        OpenUrlUtil.attachToOpenUrl(view, url);
    }
}

/*
 * Binds the shine's picture pager. A ListPagerAdapter builds one center-cropped ImageView per
 * media, and a page-change listener keeps the tvPagerIndex text as "page/total". The index text
 * and the adapter both read medias, so the count and the pages stay in step.
 */
package com.selrovik.recipe.shine.data;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.R;
import com.selrovik.recipe.shine.data.base.ShineData;
import com.selrovik.recipe.vms.MediaData;

import java.util.ArrayList;

/**
 * The shine's pictures (a video by its cover), one a page, with the page's number.
 */
public class ShineTopData extends ShineData {
    public ArrayList<MediaData> medias = new ArrayList<MediaData>();

    @Override
    public void showData(View itemView, int position, boolean firstInit) {
        ViewPager pager = ButterKnife.findById(itemView, R.id.viewPager);
        final TextView index = ButterKnife.findById(itemView, R.id.tvPagerIndex);
        pager.setAdapter(new ListPagerAdapter(medias) {
            @Override
            protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int page) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                MediaData media = (MediaData) itemObj;
                // Media of type 3 load their cover; every other type loads its url, with
                // default_big shown meanwhile.
                ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_big, media.type == 3 ? media.cover : media.url);
                return image;
            }
        });
        // Set here because onPageSelected does not fire for the first page. For 5 medias this
        // reads "1/5"; an empty list shows nothing.
        index.setText(medias.isEmpty() ? "" : 1 + "/" + medias.size());
        // Removes the listener left by an earlier bind of this recycled view, so only the current
        // medias drive the index.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                index.setText((page + 1) + "/" + medias.size());
            }
        });
    }
}

/*
 * Turns a VideoBannerItem's dataset into a swipeable pager with one VideoPagerFragment per video.
 * A FragmentStatePagerAdapter is set on the row's video_pager each time the row is shown, and it
 * makes each page's fragment only when the pager asks for that position.
 */
package com.selrovik.recipe.dataset.material.videobanner.bean.holder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.videobanner.bean.item.VideoBannerItem;
import com.selrovik.recipe.dataset.material.videobanner.fragment.VideoPagerFragment;

import java.util.List;

/**
 * The video banner: a page per video, each played by a VideoPagerFragment.
 */
public class VideoBannerItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        final List<CommonData> videos = ((VideoBannerItem) getItem()).dataset;
        // The row's context must be a FragmentActivity, because the pages are fragments held by
        // its support fragment manager; any other context fails this cast.
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        ((ViewPager) view.findViewById(R.id.video_pager)).setAdapter(new FragmentStatePagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Each page receives its video through the "data" argument, so each CommonData is
                // put into the Bundle as a Serializable.
                args.putSerializable("data", videos.get(position));
                Fragment fragment = new VideoPagerFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // A null dataset gives zero pages, so getItem is never asked for a position and
                // never reads the null list.
                return videos == null ? 0 : videos.size();
            }
        });
    }
}

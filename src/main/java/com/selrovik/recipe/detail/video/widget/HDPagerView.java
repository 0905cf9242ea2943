/*
 * A ViewPager of a recipe's header media with an index label. setData builds a list of distinct
 * image URLs, cover first, and installs a new Adapter. With a video, the adapter puts a
 * FullVideoView at position 0 and shifts the images by one. The page listener pauses that video
 * whenever another page is selected, then refreshes the label. Full-screen changes from the video
 * and taps on any page are forwarded to the listeners set here.
 */
package com.selrovik.recipe.detail.video.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The top of a recipe: its video first when it has one, then its pictures, with "n/N" over them.
 */
public class HDPagerView extends FrameLayout {

    /**
     * Called with the video page's new state each time its full-screen mode changes.
     */
    public interface OnFullScreenChangedListener {
        void onClick(FullVideoView.FullScreenState fullScreen);
    }

    public interface OnImageViewClickListener {
        void onClick(View v, boolean isVideo);
    }

    private final ViewPager mPager;
    private final TextView mIndexView;
    /**
     * Image URLs without duplicates, cover first, rebuilt by setData.
     */
    private final List<String> mImages = new ArrayList<String>();
    private RecipeData mData;
    /**
     * The video page last created by the adapter, or null before it is created or after setData.
     */
    private FullVideoView mVideoView;
    private OnFullScreenChangedListener mFullScreenListener;
    private OnImageViewClickListener mImageClickListener;

    public HDPagerView(Context context) {
        this(context, null);
    }

    public HDPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hd_pager, this);
        mPager = (ViewPager) findViewById(R.id.hd_pager);
        mIndexView = (TextView) findViewById(R.id.hd_pager_index);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting any page but 0 pauses the video. Without a video no FullVideoView is
                // created, so mVideoView stays null and nothing happens.
                if (mVideoView != null && position != 0) {
                    mVideoView.pause();
                }
                showIndex();
            }
        });
    }

    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mFullScreenListener = listener;
    }

    public void setOnImageViewClickListener(OnImageViewClickListener listener) {
        mImageClickListener = listener;
    }

    public void setData(RecipeData data) {
        // Passing the same object again returns early so the pager does not restart; a different
        // object rebuilds everything, even when its content is equal.
        if (data == null || data == mData) {
            return;
        }
        mData = data;
        mImages.clear();
        // The cover comes first, and images already in the list are skipped. For example, cover
        // "a" with images "a", "b", "b" gives "a", "b", which makes three pages when there is a
        // video.
        if (!TextUtils.isEmpty(data.cover)) {
            mImages.add(data.cover);
        }
        if (data.images != null) {
            for (String image : data.images) {
                if (!mImages.contains(image)) {
                    mImages.add(image);
                }
            }
        }
        // The old video reference is dropped, and the new adapter creates its own video when page
        // 0 is instantiated.
        mVideoView = null;
        mPager.setAdapter(new Adapter());
        showIndex();
    }

    private boolean hasVideo() {
        return mData != null && !TextUtils.isEmpty(mData.video);
    }

    private void showIndex() {
        // The label is hidden when there are fewer than two pages. Otherwise it gets the current
        // position plus one and the count, e.g. 2 and 3 on the second of three pages.
        int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        mIndexView.setVisibility(count > 1 ? VISIBLE : GONE);
        mIndexView.setText(getResources().getString(R.string.recipe_step_index, mPager.getCurrentItem() + 1, count));
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per image plus one for the video; for example, two images with a video make
            // three pages.
            return mImages.size() + (hasVideo() ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            // Each time page 0 is instantiated, a new FullVideoView replaces mVideoView, filled
            // from the recipe's id, video URL, title, duration and cover.
            if (hasVideo() && position == 0) {
                mVideoView = new FullVideoView(container.getContext());
                mVideoView.setVideoInfo(new FullVideoView.VideoInfoBuilder().setId(mData.id).setUrl(mData.video)
                        .setTitle(mData.title).setDuration(mData.duration).setCoverImage(mData.cover));
                mVideoView.setOnFullScreenChangedListener(new FullVideoView.OnFullScreenChangedListener() {
                    @Override
                    public void onFullScreenChanged(FullVideoView.FullScreenState state) {
                        if (mFullScreenListener != null) {
                            mFullScreenListener.onClick(state);
                        }
                    }
                });
                page = mVideoView;
            } else {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // With a video at 0, one is subtracted from the position, so page 1 shows
                // mImages.get(0).
                ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_big, mImages.get(position - (hasVideo() ? 1 : 0)));
                page = image;
            }
            // Whether the page is the video is fixed when the page is made and passed to the image
            // click listener with each tap.
            final boolean isVideo = page instanceof FullVideoView;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageClickListener != null) {
                        mImageClickListener.onClick(v, isVideo);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // isViewFromObject compares identity, so the page object is the view itself and
            // destroying it only removes it.
            container.removeView((View) object);
        }
    }
}

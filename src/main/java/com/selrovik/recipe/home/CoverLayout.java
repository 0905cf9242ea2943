/*
 * Wraps one RatioImageView, built in code and filling the width, so the cover's height follows the
 * ratio given to setRatio. The layout's own outline is a rounded rectangle of mRoundRadius, and
 * clipping to it is on only for a positive radius. loadCover hands the url and a placeholder to
 * the shared image loader.
 */
package com.selrovik.recipe.home;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.R;

/**
 * A cover picture as tall as its width times the ratio, with rounded corners of the radius given.
 */
public class CoverLayout extends FrameLayout {
    private final RatioImageView mCoverImage;
    /**
     * Read by the outline provider each time the outline is rebuilt, so setRoundRadius has to call
     * invalidateOutline for a new value to show.
     */
    private int mRoundRadius;

    public CoverLayout(Context context) {
        this(context, null);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverImage = new RatioImageView(context);
        // The id lets callers reach the image through findViewById(R.id.cover_image).
        mCoverImage.setId(R.id.cover_image);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRoundRadius);
            }
        });
    }

    public void setRatio(float ratio) {
        mCoverImage.setRatio(ratio);
    }

    public void setRoundRadius(int radius) {
        mRoundRadius = radius;
        // A radius of 0 or less turns clipping off, so the cover draws unclipped.
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    public ImageView getCoverImage() {
        return mCoverImage;
    }

    /**
     * @param performance true while a list scrolls: a picture not yet loaded waits
     */
    public void loadCover(String url, boolean performance) {
        ImageLoaderUtilV2.instance.setImagePerformance(mCoverImage, R.drawable.default_medium, url, performance);
    }
}

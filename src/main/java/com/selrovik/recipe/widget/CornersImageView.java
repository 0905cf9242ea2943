/*
 * Rounds an image's corners by clipping the view to its outline, a rounded rectangle whose radius
 * comes from corners_image_radius, and crops the picture to fill the view. The outline and outline
 * clipping are platform features from API level 21 on.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.selrovik.recipe.R;

/**
 * An image with rounded corners (avatars in the zone head, user pictures in lists).
 */
public class CornersImageView extends ImageView {

    public CornersImageView(Context context) {
        this(context, null);
    }

    public CornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        final float radius = getResources().getDimension(R.dimen.corners_image_radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's size at the moment it is requested, so the corners
                // follow any later resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}

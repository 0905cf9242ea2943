package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dallara.shadow.widget.RoundCornerImageView;

/**
 * An image with rounded corners (draft covers); the radius is the attribute roundCornerRadius.
 */
public class RoundRectImageView extends RoundCornerImageView {

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

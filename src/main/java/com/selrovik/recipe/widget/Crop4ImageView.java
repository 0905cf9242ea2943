package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One picture of a four-picture grid, cropped to fill its cell.
 */
public class Crop4ImageView extends ImageView {

    public Crop4ImageView(Context context) {
        this(context, null);
    }

    public Crop4ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the place of what is being published; its control sets and reads the place.
 */
public class LocationView extends TextView {
    private final LocationControl mControl = new LocationControl(this);

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationControl getControl() {
        return mControl;
    }
}

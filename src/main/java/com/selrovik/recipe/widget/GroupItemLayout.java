/*
 * A RelativeLayout whose only constructor takes attributes, so it is built from XML. After
 * inflation it keeps references to its cover image and its MultiTextView content child.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrovik.common.widget.MultiTextView;
import com.selrovik.recipe.R;

public class GroupItemLayout extends RelativeLayout {

    private ImageView coverImage;
    private MultiTextView contentView;

    public GroupItemLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup gives null if the id is absent, and the casts throw ClassCastException if
        // the ids belong to other view types.
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        contentView = (MultiTextView) findViewById(R.id.content);
    }
}

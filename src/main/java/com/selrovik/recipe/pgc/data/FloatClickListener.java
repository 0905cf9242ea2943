package com.selrovik.recipe.pgc.data;

import android.view.View;

import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A click on the floating item opens its link.
 */
class FloatClickListener implements View.OnClickListener {
    private final FloatData mData;

    FloatClickListener(FloatData data) {
        mData = data;
    }

    @Override
    public void onClick(View v) {
        OpenUrlUtil.gotoOpenUrl(v.getContext(), mData.url);
    }
}

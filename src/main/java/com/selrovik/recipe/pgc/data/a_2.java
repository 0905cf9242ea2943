package com.selrovik.recipe.pgc.data;

import android.view.View;

import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A click on the floating item opens its link.
 */
class a_2 implements View.OnClickListener {
    private final FloatData mData;

    a_2(FloatData data) {
        mData = data;
    }

    @Override
    public void onClick(View v) {
        OpenUrlUtil.gotoOpenUrl(v.getContext(), mData.url);
    }
}

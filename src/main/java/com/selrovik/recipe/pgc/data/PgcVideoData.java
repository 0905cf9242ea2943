/*
 * Adds a duration label to the tips display, set after the base content and tips are drawn.
 */
package com.selrovik.recipe.pgc.data;

import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.R;

public class PgcVideoData extends PgcTipsData {

    private String duration;

    @Override
    public void show(View view,boolean isPause) {
        super.show(view,isPause);
        ((TextView) view.findViewById(R.id.tv_duration)).setText(duration);
    }
}

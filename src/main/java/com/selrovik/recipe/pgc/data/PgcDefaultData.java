/*
 * Adds a description line to the PgcTipsData binding and hides the content TextView when desc is
 * null or empty, so no blank gap is left.
 */
package com.selrovik.recipe.pgc.data;

import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.R;

public class PgcDefaultData extends PgcTipsData {

    public void show(View layout, boolean performance) {
        super.show(layout, performance);
        TextView descView = (TextView) layout.findViewById(R.id.content);
        if ((this.desc == null) || (this.desc.length() == 0)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(this.desc);
        }
    }
}

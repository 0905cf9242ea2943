/*
 * Renders a list of text tips into a container on top of the base front display, inflating one
 * item_text row for each tip that is not blank.
 */
package com.selrovik.recipe.pgc.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.List;

public class PgcTipsData extends PgcFrontData {

    /**
     * Tip strings to show; a null or empty list leaves the container cleared, and null or blank
     * entries are skipped.
     */
    private List<String> tips;

    @Override
    public void show(View view,boolean isPause) {
        // The base content is drawn first, then the tips are rebuilt into the vt_tips container.
        super.show(view,isPause);
        ViewGroup vgTips = (ViewGroup) view.findViewById(R.id.vt_tips);
        showTips(vgTips);
    }

    protected void showTips(ViewGroup vgTips) {
        if (vgTips != null) {
            LayoutInflater inflater = LayoutInflater.from(vgTips.getContext());
            // Clearing first means a second show on the same view replaces the rows instead of
            // appending, so three tips shown twice still give three rows.
            vgTips.removeAllViews();
            if (tips != null && !tips.isEmpty()) {
                for (int i = 0; i < tips.size(); i++) {
                    String tip = tips.get(i);
                    // A tip of only spaces trims to length 0 and gets no row.
                    if (tip != null && tip.trim().length() != 0) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_text, vgTips, false);
                        tv.setText(tips.get(i));
                        vgTips.addView(tv);
                    }
                }
            }
        }
    }
}

package com.selrovik.recipe.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.List;

/**
 * How goods rows show their labels and their original price.
 */
public class DaojiaUtil {

    public static void addGoodsTags(Context context, LinearLayout layout, List<String> labels) {
        addGoodsTags(context, layout, labels, R.layout.daojia_goods_tags);
    }

    /**
     * Puts one tag view (a TextView from layoutRes) per label in the layout, in place of those
     * there before.
     */
    public static void addGoodsTags(Context context, LinearLayout layout, List<String> labels, int layoutRes) {
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String label : labels) {
            TextView tag = (TextView) inflater.inflate(layoutRes, layout, false);
            tag.setText(label);
            layout.addView(tag);
        }
    }

    /**
     * Marks the price as the one before the discount: crossed out and grey; the line picture
     * beside it is not needed then.
     */
    public static void setOriginalPrice(Context context, TextView price, ImageView line) {
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        price.setTextColor(context.getResources().getColor(R.color.v999999));
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }
}

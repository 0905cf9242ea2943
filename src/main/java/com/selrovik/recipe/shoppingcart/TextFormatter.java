package com.selrovik.recipe.shoppingcart;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Texts and empty views of the store's screens.
 */
public class TextFormatter {

    public static String formatPrice(float price) {
        return String.format(Locale.US, "¥%.2f", price);
    }

    public static String format(Context context, int res, String value) {
        return context.getString(res, value);
    }

    /**
     * Shows the picture (and the text, when not 0) in the middle of the layout.
     */
    public void setupEmptyView(FrameLayout layout, int imageRes, int textRes) {
        layout.removeAllViews();
        ImageView image = new ImageView(layout.getContext());
        image.setImageResource(imageRes);
        if (textRes != 0) {
            image.setContentDescription(layout.getContext().getString(textRes));
        }
        layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

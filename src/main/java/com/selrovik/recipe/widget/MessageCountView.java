package com.selrovik.recipe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * A count badge (unread messages, goods in the cart): hidden at 0, the max marker
 * (max_shopping_plus) above 99.
 */
public class MessageCountView extends TextView {
    private static final int MAX_SHOWN = 99;

    public MessageCountView(Context context) {
        super(context);
    }

    public MessageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageCount(int count) {
        if (count <= 0) {
            setText("0");
            setVisibility(GONE);
        } else {
            setText(count > MAX_SHOWN ? getContext().getString(R.string.max_shopping_plus) : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }

    /**
     * A count given as text; text that is no number counts as 0.
     */
    public void setMessageCount(String count) {
        int value = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                value = Integer.parseInt(count.trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        setMessageCount(value);
    }
}

/*
 * Joins the non-empty items into one styled text, one item per line, colouring each and sizing
 * those with a positive size, then shows the result.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of several lines, each with its own colour and size.
 */
public class MultiTextView extends TextView {

    /**
     * One line: its text, colour and size in pixels (0 keeps the view's size).
     */
    public static class TextItem {
        public CharSequence text;
        public int textColor;
        public int textSize;
    }

    public MultiTextView(Context context) {
        super(context);
    }

    public MultiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultiText(TextItem... items) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TextItem item : items) {
            // Null or empty items are skipped and add no blank line; for example items "A", "",
            // "B" give "A\nB".
            if (item.text == null || item.text.length() == 0) {
                continue;
            }
            // The newline goes before every item but the first, so the text never starts or ends
            // with a line break, and the spans set below cover only the item's own text, not the
            // separator.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            int start = builder.length();
            builder.append(item.text);
            builder.setSpan(new ForegroundColorSpan(item.textColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.textSize > 0) {
                builder.setSpan(new AbsoluteSizeSpan(item.textSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }
}

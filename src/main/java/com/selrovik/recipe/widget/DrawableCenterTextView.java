/*
 * Draws a text view whose left compound drawable and text are centred as one block. It does this
 * by translating the canvas before the normal TextView drawing runs.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button-like text whose left picture and text are centred together.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left gravity starts the drawable and text at the left padding, so onDraw only needs to
        // add half of the leftover width.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Example: width 300, paddings 10 and 10, text 100, drawable 40 and drawable padding 8
            // give content 148 and offset (280 - 148) / 2 = 66.
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
            // If the content fills or overflows the room, the offset is zero or negative and the
            // view draws unshifted.
            if (offset > 0) {
                canvas.save();
                canvas.translate(offset, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}

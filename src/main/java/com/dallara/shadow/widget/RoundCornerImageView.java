/*
 * Shows an image clipped to a rounded rectangle whose corner radius comes from a styled attribute.
 * On Lollipop and later the view clips to its outline, and each size change installs an outline
 * provider sized to the view. On older versions a Path is rebuilt on each size change and clipped
 * in onDraw, so the path stays empty until the first onSizeChanged call.
 */
package com.dallara.shadow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.dallara.resource.R;

public class RoundCornerImageView extends ImageView {
    /**
     * Radius in pixels; 0 gives square corners.
     */
    public float cornerRadius;
    /**
     * Created only below Lollipop and null otherwise, so every use sits behind the same version
     * check.
     */
    public Path clipPath;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray styledAttrs =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyleAttr, 0);

        // getDimension converts dp or sp values to pixels and returns 0 when the attribute is
        // absent.
        cornerRadius = styledAttrs.getDimension(R.styleable.RoundCornerImageView_roundCornerRadius, 0f);

        styledAttrs.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        } else {
            // Older platforms have no outline clipping, so a path is clipped in onDraw
            clipPath = new Path();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
        } else {
            // The save and restore pair keeps the clip from affecting later drawing on the shared
            // canvas.
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);

            super.onDraw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The provider holds the final width and height of this change, so a new one is
            // installed each time the size changes.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, width, height, cornerRadius);
                }
            });
        } else {
            // Without reset, addRoundRect would add a second shape to the previous one.
            clipPath.reset();

            RectF rect = new RectF(0, 0, width, height);

            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        }
    }
}

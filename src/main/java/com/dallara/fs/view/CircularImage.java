/*
 * Supplies MaskedImageView with a circular mask: createMask draws an opaque black oval filling the
 * view's bounds onto a new ARGB_8888 bitmap of the view's size, leaving the corners transparent.
 * The bitmap is sized from getWidth and getHeight, so it needs a laid-out view, because
 * Bitmap.createBitmap throws for a zero width or height.
 */
package com.dallara.fs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImageView{
	
	public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public Bitmap createMask() {
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas mCanvas = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        
        mCanvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), paint);
        
        return result;

	}

}

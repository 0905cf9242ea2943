// Stand-in for the uCrop library (not served by Maven Central): shows the picture read from an
// input Uri, whose crop goes to an output Uri, and tells its listener when it is loaded.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.selrovik.common.util.ImageUtil;

import java.io.FileNotFoundException;

public class TransformImageView extends ImageView {
    private static final int MAX_BITMAP_SIZE = 2048;

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected Bitmap mBitmap;
    protected Uri mOutputUri;
    private TransformImageListener mListener;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mListener = listener;
    }

    /**
     * Reads the picture (a file Uri) and shows it; the listener hears whether it could.
     */
    public void setImageUri(Uri input, Uri output) {
        mOutputUri = output;
        mBitmap = input == null ? null : ImageUtil.createThumb(input.getPath(), MAX_BITMAP_SIZE, MAX_BITMAP_SIZE, false);
        setImageBitmap(mBitmap);
        if (mListener == null) {
            return;
        }
        if (mBitmap != null) {
            mListener.onLoadComplete();
        } else {
            mListener.onLoadFailure(new FileNotFoundException(String.valueOf(input)));
        }
    }
}

// Stand-in for the uCrop library (not served by Maven Central): crops the shown picture from its
// middle to the target aspect ratio, no larger than the largest size, and saves it at the output.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.selrovik.common.util.FileUtil;
import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GestureCropImageView extends TransformImageView {
    private float mTargetAspectRatio;
    private int mMaxResultSizeX;
    private int mMaxResultSizeY;

    public GestureCropImageView(Context context) {
        super(context);
    }

    /**
     * Width / height of the crop; 0 keeps the picture's own.
     */
    public void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
    }

    public void setMaxResultImageSizeX(int size) {
        mMaxResultSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        mMaxResultSizeY = size;
    }

    /**
     * Unlike uCrop, which cuts the area the user framed with gestures in a background task, this
     * stub ignores any gestures and cuts a centred region on the calling thread, so the callback
     * has run before this returns.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (mBitmap == null || mOutputUri == null) {
            callback.onCropFailure(new IllegalStateException("no picture"));
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (mTargetAspectRatio > 0) {
            if (width > height * mTargetAspectRatio) {
                width = Math.round(height * mTargetAspectRatio);
            } else {
                height = Math.round(width / mTargetAspectRatio);
            }
        }
        float scale = 1f;
        if (mMaxResultSizeX > 0 && width > mMaxResultSizeX) {
            scale = (float) mMaxResultSizeX / width;
        }
        if (mMaxResultSizeY > 0 && height * scale > mMaxResultSizeY) {
            scale = (float) mMaxResultSizeY / height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2, (mBitmap.getHeight() - height) / 2,
                width, height, matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cropped.compress(format, quality, out);
        if (FileUtil.saveFile2SDcard(mOutputUri.getPath(), out.toByteArray())) {
            callback.onBitmapCropped(mOutputUri, cropped.getWidth(), cropped.getHeight());
        } else {
            callback.onCropFailure(new IOException("cannot write " + mOutputUri));
        }
    }
}

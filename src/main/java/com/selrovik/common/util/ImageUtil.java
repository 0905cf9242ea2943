package com.selrovik.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Photos: thumbnails, rotation and saving.
 */
public class ImageUtil {

    /**
     * The largest power of two that keeps the decoded image at least width x height (a side of 0
     * sets no bound).
     */
    static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        while ((width <= 0 || outWidth / (sample * 2) >= width)
                && (height <= 0 || outHeight / (sample * 2) >= height)
                && (width > 0 || height > 0)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The image at path made to fit in width x height, or, with crop, cut from its middle to
     * exactly that size. A side of 0 sets no bound. Null when the file is no image.
     */
    public static Bitmap createThumb(String path, int width, int height, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || (width <= 0 && height <= 0)) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleW = width > 0 ? (float) width / w : Float.MAX_VALUE;
        float scaleH = height > 0 ? (float) height / h : Float.MAX_VALUE;
        if (crop && width > 0 && height > 0) {
            float scale = Math.max(scaleW, scaleH);
            int cropW = Math.min(w, Math.round(width / scale));
            int cropH = Math.min(h, Math.round(height / scale));
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / cropW, (float) height / cropH);
            return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, matrix, true);
        }
        float scale = Math.min(scaleW, scaleH);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * Makes the thumbnail of src and saves it as a JPEG at dst.
     */
    public static boolean createThumb(String src, String dst, int width, int height, boolean crop) {
        Bitmap bitmap = createThumb(src, width, height, crop);
        return bitmap != null && FileUtil.saveFile2SDcard(dst, compress(bitmap, Bitmap.CompressFormat.JPEG, 90));
    }

    /**
     * The bitmap turned clockwise by degrees; the same bitmap when no turn is needed.
     */
    public static Bitmap rotatePhoto(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * How far the photo must be turned clockwise to stand upright: 0, 90, 180 or 270.
     */
    public static int getExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Saves the bitmap at path as "jpg" or "png". A JPEG's quality is lowered step by step until
     * the file is no larger than maxBytes (or the lowest quality is reached).
     */
    public static boolean saveImage2SDcard(String path, Bitmap bitmap, String format, long maxBytes) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if ("png".equalsIgnoreCase(format)) {
            return FileUtil.saveFile2SDcard(path, compress(bitmap, Bitmap.CompressFormat.PNG, 100));
        }
        int quality = 100;
        byte[] data = compress(bitmap, Bitmap.CompressFormat.JPEG, quality);
        while (maxBytes > 0 && data.length > maxBytes && quality > 10) {
            quality -= 10;
            data = compress(bitmap, Bitmap.CompressFormat.JPEG, quality);
        }
        return FileUtil.saveFile2SDcard(path, data);
    }

    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}

package com.selrovik.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.selrovik.common.task.BaseTask;
import com.selrovik.recipe.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into views: from the memory cache, the disk cache (AppConfig.getImageCacheDir()),
 * a local file, or over HTTP on a small pool of background threads. The view shows its default
 * image until the load is done; a view that was given another image meanwhile is left alone.
 */
public class ImageLoaderUtilV2 {

    public static final ImageLoaderUtilV2 instance = new ImageLoaderUtilV2();

    private static final int TIMEOUT = 15000;

    /**
     * When on, images are not fetched over the mobile network.
     */
    private boolean mDNStatus;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The image each view waits for.
     */
    private final Map<ImageView, String> mPending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final List<Future<?>> mTasks = Collections.synchronizedList(new ArrayList<Future<?>>());

    private ImageLoaderUtilV2() {
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "image-loader");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void setDNStatus(boolean dnStatus) {
        mDNStatus = dnStatus;
    }

    /**
     * The file name an image is kept under: the MD5 of its url, with the size when one is given.
     */
    public static String getDiskCacheImageName(String url, int width, int height) {
        String name = Md5Util.MD5Encode(url);
        return width > 0 || height > 0 ? name + "_" + width + "x" + height : name;
    }

    public void setImage(ImageView imageView, int defaultRes, String url) {
        setImage(imageView, defaultRes, url, 0, 0);
    }

    public void setImage(ImageView imageView, int defaultRes, String url, int width, int height) {
        load(imageView, defaultRes, null, url, width, height, 0, 0, true, false, null);
    }

    public void setImage(ImageView imageView, Bitmap defaultBitmap, String url) {
        setImage(imageView, defaultBitmap, url, 0, 0, 0, 0, true, null);
    }

    /**
     * Loads url into the view. The image is decoded at no less than width x height and then
     * made to fit in maxWidth x maxHeight (0 sets no bound). With cache off the image is neither
     * kept nor taken from the caches. The callback, if any, is told how it went.
     */
    public void setImage(ImageView imageView, Bitmap defaultBitmap, String url, int width, int height,
                         int maxWidth, int maxHeight, boolean cache, ImageLoaderCallBack callBack) {
        load(imageView, 0, defaultBitmap, url, width, height, maxWidth, maxHeight, cache, false, callBack);
    }

    /**
     * For lists: while performance is on (the list is moving), only images already in memory are
     * shown, and nothing is loaded.
     */
    public void setImagePerformance(ImageView imageView, int defaultRes, String url, boolean performance) {
        load(imageView, defaultRes, null, url, 0, 0, 0, 0, true, performance, null);
    }

    public void setImagePerformance(ImageView imageView, Bitmap defaultBitmap, String url, boolean performance) {
        load(imageView, 0, defaultBitmap, url, 0, 0, 0, 0, true, performance, null);
    }

    /**
     * As {@link #setImagePerformance(ImageView, int, String, boolean)}, for a view of the given
     * screen; nothing is loaded once that screen is finishing.
     */
    public void setImagePerformance(Context context, ImageView imageView, int defaultRes, String url, boolean performance) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        setImagePerformance(imageView, defaultRes, url, performance);
    }

    /**
     * Stops every load in progress; the views keep what they show.
     */
    public void forceStopLoading() {
        mPending.clear();
        synchronized (mTasks) {
            for (Future<?> task : mTasks) {
                task.cancel(true);
            }
            mTasks.clear();
        }
    }

    private void load(final ImageView imageView, int defaultRes, Bitmap defaultBitmap, final String url,
                      final int width, final int height, final int maxWidth, final int maxHeight,
                      final boolean cache, boolean memoryOnly, final ImageLoaderCallBack callBack) {
        if (imageView == null) {
            return;
        }
        final String key = url + "#" + width + "x" + height + "#" + maxWidth + "x" + maxHeight;
        Bitmap cached = TextUtils.isEmpty(url) || !cache ? null : mMemoryCache.get(key);
        if (cached != null) {
            mPending.remove(imageView);
            imageView.setImageBitmap(cached);
            if (callBack != null) {
                callBack.onLoadingComplete(true, imageView, url);
            }
            return;
        }
        if (defaultBitmap != null) {
            imageView.setImageBitmap(defaultBitmap);
        } else if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        } else {
            imageView.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url) || memoryOnly) {
            mPending.remove(imageView);
            if (callBack != null && !memoryOnly) {
                callBack.onLoadingComplete(false, imageView, url);
            }
            return;
        }
        mPending.put(imageView, key);
        final Context context = imageView.getContext().getApplicationContext();
        final DisplayMetrics screen = imageView.getResources().getDisplayMetrics();
        final Future<?>[] self = new Future<?>[1];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = read(context, url, cache);
                    if (data != null) {
                        bitmap = decode(data, width > 0 || height > 0 ? width : screen.widthPixels,
                                width > 0 || height > 0 ? height : screen.heightPixels, maxWidth, maxHeight);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                synchronized (mTasks) {
                    mTasks.remove(self[0]);
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(mPending.get(imageView))) {
                            return;
                        }
                        mPending.remove(imageView);
                        if (result != null) {
                            if (cache) {
                                mMemoryCache.put(key, result);
                            }
                            imageView.setImageBitmap(result);
                        }
                        if (callBack != null) {
                            callBack.onLoadingComplete(result != null, imageView, url);
                        }
                    }
                });
            }
        };
        synchronized (mTasks) {
            self[0] = mExecutor.submit(task);
            mTasks.add(self[0]);
        }
    }

    /**
     * The image's bytes: a local file, else the disk cache, else the network (kept in the disk
     * cache when cache is on). Null when it cannot be had.
     */
    private byte[] read(Context context, String url, boolean cache) throws IOException {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
            return file.isFile() ? BaseTask.readAll(new FileInputStream(file)) : null;
        }
        File cached = new File(AppConfig.getImageCacheDir(), getDiskCacheImageName(url, 0, 0));
        if (cache && cached.isFile()) {
            return BaseTask.readAll(new FileInputStream(cached));
        }
        if (mDNStatus && NetUtil.getNetType(context) >= NetUtil.NET_2G) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = BaseTask.readAll(connection.getInputStream());
            if (cache) {
                FileUtil.saveFile2SDcard(cached.getAbsolutePath(), data);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, int width, int height, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = ImageUtil.sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(maxWidth > 0 ? (float) maxWidth / bitmap.getWidth() : 1,
                maxHeight > 0 ? (float) maxHeight / bitmap.getHeight() : 1);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}

// Stand-in for the Tencent video editor (TXVideoEditer): it checks a video file and takes evenly
// spaced frames of it as thumbnails with the platform's MediaMetadataRetriever.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class TXVideoEditer {
    /** The file is missing. */
    public static final int ERR_FILE_NOT_FOUND = -100001;
    /** The file is not a video the editor reads. */
    public static final int ERR_UNSUPPORTED = -100003;

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private String mPath;
    private long mDurationMs;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return ERR_FILE_NOT_FOUND;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mDurationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return ERR_UNSUPPORTED;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        mPath = path;
        return 0;
    }

    /** Calls the listener with count frames, from the start to the end, of the given size. */
    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        if (mPath == null || count <= 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            for (int i = 0; i < count; i++) {
                long timeMs = mDurationMs * i / count;
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000,
                        fast ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
                Bitmap thumbnail = frame == null ? Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        : Bitmap.createScaledBitmap(frame, width, height, true);
                listener.onThumbnail(i, timeMs, thumbnail);
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void release() {
        mPath = null;
    }
}

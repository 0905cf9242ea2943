/*
 * Extracts eight evenly spaced frames from the kept part of a video with MediaMetadataRetriever
 * and shows them as a tappable strip. The chosen frame also fills a large preview. mFrames holds
 * the frames by index, each strip view's tag is its index, and mSelected names the frame that Done
 * writes out as a JPEG in the image cache. Frames are read on the main thread during
 * onInitViewData. A RuntimeException from the retriever ends the screen with a message. The range
 * returned is the start and end extras as given, not the duration looked up.
 */
package com.selrovik.recipe.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.bean.VideoBean;
import com.selrovik.recipe.config.PathConfig;

import java.io.File;

/**
 * Picks the cover of a video among frames of the part kept (extras "path", "start", "end", ms;
 * both 0: all of it). The result (request 34953) holds under "data" the VideoBean with the cover
 * saved as a picture and the part kept.
 */
public class VideoThumbPickerActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_PICK_THUMB = 34953;
    /**
     * Sets both how many frames are sampled and how many thumbnails the strip holds.
     */
    private static final int FRAME_COUNT = 8;

    private String mPath;
    private long mStart;
    private long mEnd;
    private final Bitmap[] mFrames = new Bitmap[FRAME_COUNT];
    private int mSelected;
    private ImageView mPreview;
    private LinearLayout mFrameList;

    public static void start(Context context, String path) {
        start(context, path, 0, 0);
    }

    public static void start(Context context, String path, long startPos, long endPos) {
        Intent intent = new Intent(context, VideoThumbPickerActivity.class)
                .putExtra("path", path).putExtra("start", startPos).putExtra("end", endPos);
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK_THUMB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_thumb_picker);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mPath = getIntent().getStringExtra("path");
        mStart = getIntent().getLongExtra("start", 0);
        mEnd = getIntent().getLongExtra("end", 0);
        mPreview = (ImageView) findViewById(R.id.thumb_preview);
        mFrameList = (LinearLayout) findViewById(R.id.thumb_list);
        findViewById(R.id.thumb_done).setOnClickListener(this);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long end = mEnd;
        try {
            retriever.setDataSource(mPath);
            // When end is not after start (as with the 0, 0 default), the whole duration is used
            // instead; if the metadata is missing, end becomes 0.
            if (end <= mStart) {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                end = duration == null ? 0 : Long.parseLong(duration);
            }
            int size = PhoneInfoUtil.dip2px(this, 56);
            for (int i = 0; i < FRAME_COUNT; i++) {
                // Multiplying before dividing keeps precision in long arithmetic; with start 2000
                // and end 10000 the frames fall at 2000, 3000, … 9000, so the last is 7/8 of the
                // way in, never the end itself.
                long timeMs = mStart + (end - mStart) * i / FRAME_COUNT;
                // The retriever takes microseconds, and the nearest sync frame may lie a little
                // away from timeMs.
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A missing frame is replaced by a blank 56 dp bitmap, so mFrames never holds null
                // for select or for saving.
                mFrames[i] = frame != null ? frame : Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
                ImageView view = new ImageView(this);
                view.setImageBitmap(mFrames[i]);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The index in the tag is what onClick passes to select.
                view.setTag(i);
                view.setOnClickListener(this);
                mFrameList.addView(view, new LinearLayout.LayoutParams(size, size));
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.video_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            // Returning skips select(0) because the screen is finishing; the finally block still
            // releases the retriever.
            return;
        } finally {
            try {
                // Errors from release are ignored so they cannot replace the result of the work
                // above.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The first frame starts out chosen.
        select(0);
    }

    private void select(int index) {
        mSelected = index;
        mPreview.setImageBitmap(mFrames[index]);
        for (int i = 0; i < mFrameList.getChildCount(); i++) {
            // Every frame but the chosen one is dimmed to half opacity.
            mFrameList.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Done button and the frame thumbnails have this listener, so any other click is
        // a frame.
        if (v.getId() != R.id.thumb_done) {
            select((Integer) v.getTag());
            return;
        }
        // The timestamp gives each save a new file name, and mkdirs makes sure the cache directory
        // exists before writing.
        File thumb = new File(PathConfig.getImageCacheDir(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
        thumb.getParentFile().mkdirs();
        if (!ImageUtil.saveImage2SDcard(thumb.getPath(), mFrames[mSelected], "jpg", 0)) {
            Toast.makeText(this, R.string.video_thumb_save_failed, Toast.LENGTH_SHORT).show();
            // If saving fails, the screen stays open so the user can try again.
            return;
        }
        VideoBean bean = new VideoBean(mPath);
        bean.setThumbPath(thumb.getPath());
        // The original start and end are returned, so 0 and 0 still mean the whole video.
        bean.setRange(mStart, mEnd);
        setResult(RESULT_OK, new Intent().putExtra("data", bean));
        finish();
    }
}

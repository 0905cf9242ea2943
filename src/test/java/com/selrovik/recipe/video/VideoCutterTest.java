/*
 * Runs the video trimming screen in Robolectric. A shadow media player reports a chosen duration,
 * and a tiny file is written for the cutter to open. The helpers open the cutter with its preview
 * surface ready and drag the trim borders with synthetic touches. The tests check the start and
 * end times and the cover handed back, the back path, the twenty-minute cap and the missing-file
 * dialog.
 */
package com.selrovik.recipe.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.bean.VideoBean;
import com.selrovik.recipe.release.VideoCutterActivity;
import com.selrovik.recipe.release.VideoThumbPickerActivity;
import com.selrovik.recipe.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {
    private final ProgramHost mHost = new ProgramHost();

    /** Opens the cutter on a video of that length, as VideoChooseActivity does, with its preview surface. */
    private Activity openCutter(final int videoMs) throws Exception {
        // Every data source the shadow player sees reports a length of videoMs and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(videoMs, 0);
            }
        });
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // The file must exist, as the missing-file test shows the cutter refuses a path that does
        // not; its length comes from the provider above.
        out.write(new byte[]{0, 0, 0, 24});
        out.close();
        Activity cutter = mHost.start(new Intent(RuntimeEnvironment.getApplication(), VideoCutterActivity.class)
                .putExtra("data", new VideoBean(video.getPath())), 200);
        // The thumbnail strip is expected to hold 10 frames.
        assertEquals(10, ((LinearLayout) cutter.findViewById(R.id.llThumbnail)).getChildCount());
        TextureView texture = (TextureView) cutter.findViewById(R.id.textureView);
        // Robolectric does not render the TextureView, so the listener is called by hand with a
        // 320×240 surface to start the preview.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // A real pause followed by 300 ms of host time lets the preview settle before the tests
        // touch it.
        Thread.sleep(300);
        mHost.run(300);
        return cutter;
    }

    /**
     * Sends down, move and up at a fixed y of 10, 10 ms apart, so the view sees one drag from
     * fromX to toX.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void trimAVideoAndPickItsCover() throws Exception {
        Activity cutter = openCutter(60000);
        View borders = cutter.findViewById(R.id.thumbnailView);
        // On a 60000 ms video, dragging the left border from 0 to a quarter of the strip's width
        // moves the start to 60000 × 1/4 = 15000 ms and leaves the end at 60000.
        drag(borders, 0, borders.getWidth() / 4f);
        cutter.findViewById(R.id.tv_right).performClick();
        // tv_right confirms the cut and opens the cover picker, which run returns as the top
        // activity.
        Activity picker = mHost.run(200);
        assertTrue(picker instanceof VideoThumbPickerActivity);
        LinearLayout frames = (LinearLayout) picker.findViewById(R.id.thumb_list);
        frames.getChildAt(3).performClick();
        // The picked frame is shown fully opaque.
        assertEquals(1f, frames.getChildAt(3).getAlpha(), 0);
        picker.findViewById(R.id.thumb_done).performClick();
        mHost.run(100);

        // Done in the picker finishes the cutter with RESULT_OK and a VideoBean carrying the
        // trimmed times and a written cover file.
        assertTrue(cutter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        VideoBean trimmed = (VideoBean) shadowOf(cutter).getResultIntent().getSerializableExtra("data");
        assertEquals(15000, trimmed.getStartTime());
        assertEquals(60000, trimmed.getEndTime());
        assertTrue(new File(trimmed.getThumbPath()).length() > 0);
    }

    @Test
    public void aCoverPickLeftWithBackCancelsTheCut() throws Exception {
        Activity cutter = openCutter(60000);
        View borders = cutter.findViewById(R.id.thumbnailView);
        drag(borders, 0, borders.getWidth() / 4f);
        cutter.findViewById(R.id.tv_right).performClick();
        Activity picker = mHost.run(200);
        assertTrue(picker instanceof VideoThumbPickerActivity);
        // Leaving the picker with back closes the cutter too, but with RESULT_CANCELED.
        picker.onBackPressed();
        mHost.run(100);

        assertTrue(cutter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cutter).getResultCode());
    }

    @Test
    public void aCutLongerThanTwentyMinutesIsRefused() throws Exception {
        Activity cutter = openCutter(30 * 60000);
        View borders = cutter.findViewById(R.id.thumbnailView);
        // On a 30-minute video, a tenth of the width moves the start to 3 minutes and leaves 27
        // minutes. That is over the 20-minute cap, so a toast refuses the cut and no picker opens.
        drag(borders, 0, borders.getWidth() / 10f);
        cutter.findViewById(R.id.tv_right).performClick();
        assertEquals("视频长度不能超过20分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(mHost.run(100) instanceof VideoThumbPickerActivity);
    }

    @Test
    public void aMissingFileClosesTheCutter() throws Exception {
        // This path does not exist, so the cutter shows an error dialog whose OK button closes it.
        Activity cutter = mHost.start(new Intent(RuntimeEnvironment.getApplication(), VideoCutterActivity.class)
                .putExtra("data", new VideoBean("/nowhere/clip.mp4")), 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("找不到源文件", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        ((DialogUtil.RecipeDialog) dialog).getOkButton().performClick();
        assertTrue(cutter.isFinishing());
    }
}

/*
 * Plays a video on a TextureView and lets the user choose a time window for cutting, then hands
 * the cut file to the thumbnail picker screen. Playback starts once the texture's surface exists.
 * A 200 ms timer keeps the seek bar and current-time label tied to the window, and jumps back to
 * its start when it reaches the end. ThumbnailView border drags set startTime and endTime in
 * milliseconds, which cutVideo reads. The cut runs on a worker thread and reports back through
 * runOnUiThread; the picker's result is passed back to this screen's caller. Ringing calls stop
 * playback, and the idle state prepares it again.
 */
package com.selrovik.recipe.aanewpage.VideoUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：视频剪切
 */
public class CutVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * Request code used both to launch the thumbnail picker and to recognise its reply in
     * onActivityResult.
     */
    private static final int RESULT_FOR_PICK_VIDEO_THUMB = 34953;

    private Activity activity = this;
    private String videoPath;
    /**
     * onCreate creates this folder under external storage, and each cut writes a new mp4 named
     * after the current millisecond into it.
     */
    private String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "selrovik" + File.separator + "recipe" + File.separator + "cutvideotemp";
    /**
     * Set true when a cut starts and reset only by onCutError, so taps on the right button do
     * nothing while a cut runs; after success the screen moves on to the picker instead.
     */
    private boolean cutting;

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Timer progressTimer;
    ProgressDialog progressDialog;

    private TextView currentTimeView;
    private TextView endTimeView;
    private TextView rightButton;
    private SeekBar seekBar;

    private int videoDuration;
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout videoLayout;
    private LinearLayout thumbnailLayout;
    private ThumbnailView thumbnailView;

    /**
     * Bounds of the chosen window in milliseconds from the video's start. Both stay 0 until a
     * border is dragged, and cutVideo reads that as "no cut, use the whole video".
     */
    private double startTime;
    private double endTime;
    /**
     * True while the thumb is dragged, so the timer does not overwrite the position the user is
     * choosing.
     */
    private boolean userSeeking;
    /**
     * resumeAfterCall marks a player stopped by a ringing call; playPosition is where it was, and
     * onPrepared seeks back to it.
     */
    private boolean resumeAfterCall;
    private int playPosition;
    private CallStateListener callStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);

        // mkdirs also creates the missing parent folders; its result is not checked.
        File dir = new File(cacheDir);
        if (!dir.exists()){
            dir.mkdirs();
        }
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        videoPath = getIntent().getStringExtra("path");

        initCutViews();
    }

    /**
     * Unregisters the call listener added in initCutViews, so it is not called after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    private void initCutViews() {
        textureView = (TextureView) findViewById(R.id.textureView);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        thumbnailLayout = (LinearLayout) findViewById(R.id.ll_thumbnail);
        thumbnailView = (ThumbnailView) findViewById(R.id.thumbnailView);
        rightButton = (TextView) findViewById(R.id.tv_right);


        TextView title = (TextView) findViewById(R.id.title);
        title.setText("视频剪切");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cutting) {
                    cutVideo();
                }
            }
        });

        // Playback is set up in onSurfaceTextureAvailable, so nothing plays until the texture is
        // ready.
        textureView.setSurfaceTextureListener(this);

        // Each border move recomputes the window times and the length label; only the end of a
        // drag moves the player and resizes the seek bar.
        thumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void onScrollBorder(float leftInterval, float rightInterval) {
                updateCutInterval();
            }

            @Override
            public void onScrollFinished() {
                updateSeekRange();
            }
        });

        currentTimeView = (TextView) findViewById(R.id.tvCurrentTime);
        endTimeView = (TextView) findViewById(R.id.tvEndTime);
        seekBar = (SeekBar) findViewById(R.id.playSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekListener());

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    private void cutVideo() {
        // No border has been moved, so the original file goes to the picker uncut, with the
        // player's full duration.
        if (startTime == 0 && endTime == 0) {
            goToPickThumb(videoPath, videoDuration);
            return;
        }

        // 20 minutes is 20 × 60 × 1000 = 1,200,000 ms, the largest window accepted; the 5000 ms
        // minimum below matches the border gap set in adjustLayout.
        if (endTime - startTime > 20 * 60  * 1000) {
            showToastNotRepeat("视频长度不能超过20分钟");
            return;
        }

        if (endTime - startTime < 5 * 1000) {
            showToastNotRepeat("视频长度不能小于5秒钟");
            return;
        }

        // Playback stops before the worker thread starts, and the dialog is only created if none
        // is showing, so one dialog covers the whole cut.
        mediaPlayer.stop();
        cutting = true;
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "提示", "正在裁剪中，请稍候...");
            progressDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                // Millisecond timestamps keep the output names distinct from earlier cuts in the
                // same folder.
                final String path = cacheDir + "/" + System.currentTimeMillis() + ".mp4";
                VideoCutter.cut(videoPath, startTime, endTime, path, new VideoCutter.CutCallback() {
                    @Override
                    public void onCutStart() {
                    }

                    @Override
                    public void onCutFinished() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                // The picker receives the cut file and the window length as its
                                // duration, e.g. 12000 to 47000 ms gives 35000.
                                goToPickThumb(path, endTime - startTime);
                            }
                        });
                    }

                    @Override
                    public void onCutProgress(final long current, final long total) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    // Integer percentage: current 37 of total 200 gives 3700 / 200
                                    // = 18%.
                                    progressDialog.setMessage("正在裁剪中，请稍候..." + current * 100 / total + "%");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCutError(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                cutting = false;
                                showToastNotRepeat("裁剪失败，请重试...");
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * The duration is cast to long, so any fraction of a millisecond is dropped.
     */
    private void goToPickThumb(String path, double duration) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // "path" is the video path and "end" its length in milliseconds.
        bundle.putLong("end", (long) duration);
        IntentUtil.redirectForResult(this, com.selrovik.recipe.release.VideoThumbPickerActivity.class, false, bundle, RESULT_FOR_PICK_VIDEO_THUMB);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FOR_PICK_VIDEO_THUMB) {
            // Passes the picker's result code and data on to this screen's caller and closes, so
            // the caller sees the picker's answer directly.
            setResult(resultCode, data);
            finish();
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The player is created on its own thread with this surface as output; the thread only
        // prepares asynchronously and returns.
        surface = new Surface(surfaceTexture);
        new PlayerThread().start();

        // Starts at once and repeats every 200 ms. Each tick is posted to the UI thread because it
        // touches views.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!userSeeking) {
                                // The seek bar counts from the window start, so at player position
                                // 15000 ms with startTime 12000 the progress is 3000. Any
                                // exception, such as from a player not yet created or already
                                // released, is ignored and the tick is skipped.
                                seekBar.setProgress(mediaPlayer.getCurrentPosition() - (int) startTime);
                                currentTimeView.setText(DateUtil.getMediaDuration((long) (mediaPlayer.getCurrentPosition() - startTime) / 1000));

                                // Reaching the bar's maximum (the window length) seeks back to
                                // startTime, so playback loops within the chosen window.
                                if (seekBar.getProgress() >= seekBar.getMax()) {
                                    mediaPlayer.seekTo((int) startTime);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }, 0, 200);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The released player is not prepared again; a new one starts at playPosition.
        resumeAfterCall = false;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }


    public class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            // Converts the bar's window-relative progress back to an absolute position, e.g.
            // progress 3000 with startTime 12000 seeks to 15000 ms.
            mediaPlayer.seekTo((int) (seekBar.getProgress() + startTime));
        }
    }

    private void updateCutInterval() {
        // Maps each border's position, taken as a share of the thumbnail strip's width, onto the
        // video's duration in milliseconds.
        startTime = thumbnailView.getLeftInterval() / thumbnailLayout.getWidth() * videoDuration;
        endTime = thumbnailView.getRightInterval() / thumbnailLayout.getWidth() * videoDuration;
        endTimeView.setText(DateUtil.getMediaDuration((long)(endTime - startTime) / 1000));
    }

    private void updateSeekRange() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) startTime);
        }
        // The bar's range becomes the window length, matching the window-relative progress set by
        // the timer.
        seekBar.setMax((int) (endTime - startTime));
        endTimeView.setText(DateUtil.getMediaDuration((long)(endTime - startTime) / 1000));
    }


    private void adjustLayout() {
        // The texture fills the screen width and keeps the video's aspect ratio: a 1920×1080 video
        // on a 1080 px screen has ratio 1.777…, so the height is 1080 / 1.777… ≈ 607 px.
        float scaleValue = videoWidth * 1.0f / videoHeight;
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int)(lp.width / scaleValue);
        textureView.setLayoutParams(lp);

        // 计算限制的最短时间所占宽度
        int minInterval = (int) (5 * 1000f / videoDuration * thumbnailView.getWidth());
        // The 5 s minimum is converted to pixels: on a 60000 ms video and a 900 px strip, 5000 /
        // 60000 × 900 = 75 px.
        thumbnailView.setMinInterval(minInterval);
    }

    /**
     * Created on the UI thread, so it sets the frames from the background task on the views; arg1
     * indexes one of the ten placeholders, and a null frame leaves the grey one in place.
     */
    private Handler thumbnailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageView imageView = (ImageView) thumbnailLayout.getChildAt(msg.arg1);
            Bitmap bitmap = (Bitmap) msg.obj;
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    private void loadThumbnails() {
        // Spacing of the ten frames in microseconds, the unit getFrameAtTime uses. The integer
        // division happens first, so 65432 ms gives 6543 × 1000 = 6,543,000 µs between frames.
        final long interval = videoDuration / 10 * 1000L;
        int imageWidth = thumbnailLayout.getWidth() / 10;
        for (int i = 0; i < 10; i++) {
            ImageView item = new ImageView(this);
            item.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            item.setBackgroundColor(Color.parseColor("#666666"));
            item.setScaleType(ImageView.ScaleType.CENTER);
            thumbnailLayout.addView(item);
        }
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(activity, Uri.parse(videoPath));
                for (int i = 0; i < 10; i++) {
                    // OPTION_CLOSEST_SYNC takes the nearest sync frame, so a frame may come from
                    // slightly before or after its slot's time.
                    Bitmap b = retriever.getFrameAtTime(interval * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    Message msg = thumbnailHandler.obtainMessage();
                    msg.obj = b;
                    msg.arg1 = i;
                    thumbnailHandler.sendMessage(msg);
                }
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute();
    }


    private class PlayerThread extends Thread {
        @Override
        public void run() {
            try {
                // This thread has no Looper, so the player delivers onPrepared on the main looper,
                // and the view updates there run on the UI thread.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setSurface(surface);
                // Looping restarts the file at its end; the timer separately loops the chosen
                // window.
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Also runs after a call ends, when the stopped player is prepared again;
                        // playPosition then restores the saved position, and on first start it is
                        // 0.
                        mediaPlayer.start();
                        mediaPlayer.seekTo(playPosition);
                        seekBar.setMax(mediaPlayer.getDuration());
                        endTimeView.setText(DateUtil.getMediaDuration(mediaPlayer.getDuration()/1000));

                        // Duration and size are only known once the player is prepared, so the
                        // layout and minimum-gap sizing wait for this point.
                        videoDuration = mediaPlayer.getDuration();
                        videoWidth = mediaPlayer.getVideoWidth();
                        videoHeight = mediaPlayer.getVideoHeight();
                        adjustLayout();
                        // A player prepared again after a call finds the thumbnails already there.
                        if (thumbnailLayout.getChildCount() == 0) {
                            loadThumbnails();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (resumeAfterCall) {
                        resumeAfterCall = false;
                        // A stopped player can be prepared again, and this fires onPrepared, which
                        // restarts playback at playPosition.
                        mediaPlayer.prepareAsync();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃时暂停播放
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Saves the position before stop, since a stopped player restarts from the
                        // beginning when prepared again.
                        playPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.stop();
                        resumeAfterCall = true;
                        progressTimer.purge();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

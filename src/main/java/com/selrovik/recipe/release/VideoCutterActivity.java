/*
 * Lets the user preview a local video and choose a time range before passing it to
 * VideoThumbPickerActivity. The Tencent editor validates the file and fills a strip with
 * thumbnails. Once the TextureView's surface exists, a background thread prepares a looping
 * MediaPlayer, and a 200 ms timer keeps the seek bar and time label in step. Dragging the
 * ThumbnailView borders sets startPos and endPos in milliseconds. The seek bar then works relative
 * to startPos, with its max set to the range length. The picker's result is passed back to this
 * screen's caller, and a phone-state listener stops playback while a call rings.
 */
package com.selrovik.recipe.release;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.VideoUtils.ThumbnailView;
import com.selrovik.recipe.aanewpage.bean.VideoBean;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.ScreenUtil;
import com.tencent.ugc.TXVideoEditer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the surface listener so playback starts only once the TextureView has a surface to
 * draw into.
 */
public class VideoCutterActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    private Surface surface;
    private Timer timer;
    @BindView(R.id.tv_right)
    TextView      tvRight;
    @BindView(R.id.textureView)
    TextureView   textureView;
    @BindView(R.id.title)
    TextView      tvTitle;
    @BindView(R.id.llThumbnail)
    LinearLayout  llThumbnail;
    @BindView(R.id.thumbnailView)
    ThumbnailView thumbnailView;
    @BindView(R.id.tvCurrentTime)
    TextView      tvCurrentTime;
    @BindView(R.id.tvEndTime)
    TextView      tvEndTime;
    @BindView(R.id.playSeekBar)
    SeekBar       seekBar;
    private boolean isDragging;
    private int     screenWidth;
    /**
     * Selected range in milliseconds of the source; both stay 0 until a border is dragged, which
     * cutVideo treats as no range chosen.
     */
    private long    startPos, endPos;
    private TXVideoEditer videoEditor;
    private int           duration;
    private ProgressDialog progressDialog;
    /**
     * Position to resume from after a ringing call stopped playback; 0 on first start.
     */
    private int  savedPosition;
    private int  videoWidth;
    private int  videoHeight;
    /**
     * Set only when a ringing call stopped the player, so returning to idle re-prepares it only in
     * that case.
     */
    private boolean pausedByCall;
    private boolean isCutting;
    private CallStateListener callStateListener;

    private VideoBean videoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cutter_layout);
        // Kept for adjustTextureSize, which makes the preview as wide as the screen.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void onInit() {
        super.onInit();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // onInitViewData dereferences videoBean without a check, so the launching Intent must
            // carry the VideoBean under "data".
            videoBean = (VideoBean) bundle.getSerializable("data");
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ButterKnife.bind(this);

        tvTitle.setText("视频剪切");

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        // Unregistered in onDestroy with LISTEN_NONE.
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        videoEditor = new TXVideoEditer(this);
        // A return of 0 means the file was accepted; only then are thumbnails requested.
        int ret = videoEditor.setVideoPath(videoBean.getFilePath());

        if (ret != 0) {
            // Three specific codes each show a non-cancelable one-button dialog whose button
            // closes the screen; any other non-zero code closes it at once.
            if(ret == -100003) {
                DialogUtil.RecipeDialog dialog = DialogUtil.createCommonOneBtnDialog(this,"视频预处理失败,不支持的视频格式","确定" );
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            } else if(ret == -1004) {
                DialogUtil.RecipeDialog dialog = DialogUtil.createCommonOneBtnDialog(this,"视频预处理失败,暂不支持非单双声道的视频格式","确定" );
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            } else if(ret == -100001) {
                DialogUtil.RecipeDialog dialog = DialogUtil.createCommonOneBtnDialog(this,"找不到源文件","确定" );
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                finish();
            }
        } else {
            // Requests 10 thumbnails, each a tenth of the screen width and 50 dp tall, so together
            // they fill the strip across the screen.
            videoEditor.getThumbnail(10, ScreenUtil.getScreenWidth(this) / 10, PhoneInfoUtil.dip2px(this, 50f), false, new TXVideoEditer.TXThumbnailListener() {
                @Override
                public void onThumbnail(final int index, final long timeMs, final Bitmap bmp) {
                    // Views must be changed on the UI thread, so each bitmap is added there in
                    // arrival order.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ImageView imageView = new ImageView(VideoCutterActivity.this);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(VideoCutterActivity.this) / 10, ViewGroup.LayoutParams.MATCH_PARENT);
                            imageView.setLayoutParams(params);
                            imageView.setBackgroundColor(Color.parseColor("#666666"));
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageBitmap(bmp);
                            llThumbnail.addView(imageView);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCutting blocks repeat taps once a cut has been sent to the picker.
                if(!isCutting) {
                    cutVideo();
                }
            }
        });
        textureView.setSurfaceTextureListener(this);
        thumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void onScrollBorder(float start, float end) {
                // Recomputes the range live while a border moves; the seek bar is reset only when
                // scrolling ends.
                updateCutRange();
            }

            @Override
            public void onScrollFinished() {
                resetSeekRange();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    private void cutVideo() {
        // With no range chosen, the picker opens for the whole file and the length limits are
        // skipped.
        if(startPos == 0 && endPos == 0) {
            VideoThumbPickerActivity.start(this, videoBean.getFilePath());
        } else {
            // Accepts lengths from 5 s to 20 min (1,200,000 ms); for example, 3000 to 7000 ms
            // spans 4000 ms and is rejected as too short.
            if(endPos - startPos > 20 * 60 * 1000) {
                showToastNotRepeat("视频长度不能超过20分钟");
            } else if(endPos - startPos < 5 * 1000){
                showToastNotRepeat("视频长度不能小于5秒钟");
            } else {
                // Playback is stopped before moving to the picker.
                player.stop();
                isCutting = true;
                if(progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, "提示", "正在裁剪中，请稍候...");
                    progressDialog.show();
                }
                VideoThumbPickerActivity.start(this, videoBean.getFilePath(), startPos, endPos);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == VideoThumbPickerActivity.REQUEST_PICK_THUMB) {
            // Relays the picker's result code and data unchanged to this screen's caller and
            // closes.
            setResult(resultCode, data);
            finish();
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDragging = false;
            // Progress is measured from startPos, so adding it gives the absolute time; progress
            // 2000 with startPos 6000 seeks to 8000 ms.
            player.seekTo((int) (seekBar.getProgress() + startPos));
        }
    }

    private class PlaybackThread extends Thread {
        public void run() {
            try {
                // Built off the UI thread; prepareAsync delivers onPrepared later, and the timer
                // swallows errors while player is still null.
                player = new MediaPlayer();
                player.setDataSource(videoBean.getFilePath());
                player.setSurface(surface);
                player.setLooping(true);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts, then jumps to savedPosition so playback resumes where a ringing
                        // call stopped it.
                        player.start();
                        player.seekTo(savedPosition);
                        // Until a range is chosen, the seek bar spans the whole video.
                        seekBar.setMax(player.getDuration());
                        tvEndTime.setText(DateUtil.getMediaDuration(player.getDuration() / 1000));
                        duration = player.getDuration();

                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();

                        adjustTextureSize();
                    }
                });

                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the new SurfaceTexture so MediaPlayer can render into it.
        this.surface = new Surface(surface);
        new PlaybackThread().start();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isDragging) {
                                // Shows position relative to startPos; once progress reaches the
                                // max, which is the range length after a border drag, playback
                                // jumps back to startPos, looping within the selection.
                                seekBar.setProgress(player.getCurrentPosition() - (int) startPos);
                                tvCurrentTime.setText(DateUtil.getMediaDuration((player.getCurrentPosition() - startPos) / 1000));
                                if (seekBar.getProgress() >= seekBar.getMax()) {
                                    player.seekTo((int) startPos);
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
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (timer != null) {
            timer.cancel();
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Cleared so a later idle call state does not re-prepare the released player.
        pausedByCall = false;
        // Returning true tells TextureView the SurfaceTexture may be released now that player and
        // surface are gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void updateCutRange() {
        // Scales each border's share of the strip width by the duration; a left border a quarter
        // of the way along a 60000 ms video gives startPos 15000.
        this.startPos = (long) (thumbnailView.getLeftInterval() / llThumbnail.getWidth() * duration);
        this.endPos = (long) (thumbnailView.getRightInterval() / llThumbnail.getWidth() * duration);
        tvEndTime.setText(DateUtil.getMediaDuration((endPos - startPos) / 1000));
    }

    private void resetSeekRange() {
        if(player != null) {
            player.seekTo((int) startPos);
        }
        // From here on, seek bar progress runs from 0 to the range length, offset by startPos.
        seekBar.setMax((int) (endPos - startPos));
        tvEndTime.setText(DateUtil.getMediaDuration((endPos - startPos) / 1000));
    }

    private void adjustTextureSize() {
        // Width over height; a 1920x1080 video gives about 1.78, so a 1080 px wide screen gets a
        // preview about 607 px high.
        float videoRatio = videoWidth * 1.0f / videoHeight;

        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (layoutParams.width / videoRatio);
        textureView.setLayoutParams(layoutParams);

        // the selection may not be narrower than 5 seconds
        int minInterval = (int) (5 * 1000.0f / duration * thumbnailView.getWidth());
        thumbnailView.setMinInterval(minInterval);
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://电话等待接听
                    if (player != null && player.isPlaying()) {
                        // The position is saved before stop because a stopped player must be
                        // prepared again, and onPrepared seeks back to savedPosition.
                        savedPosition = player.getCurrentPosition();
                        player.stop();
                        pausedByCall = true;
                        timer.purge();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://电话挂机
                    if (pausedByCall) {
                        pausedByCall = false;
                        // Re-prepares the same player; its existing onPrepared listener restarts
                        // playback at savedPosition.
                        player.prepareAsync();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://电话接听
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoEditor != null) {
            // Frees the editor used for validation and thumbnails; the player itself is released
            // when the surface is destroyed.
            videoEditor.release();
        }
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}

/*
 * Shows a splash screen and schedules a delayed redirect through a Handler: to the guide on first
 * open, otherwise to the main screen. The splash is either a downloaded image or a bundled video.
 * The pending message is shared state: showSplashVideo swaps its delay for the video length, back
 * sends it at once, and an image click clears it before opening the link. Init also stores the
 * screen size and a uuid in settings, prepares the image folders, and requests a location when the
 * last fix is at least a day old.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.FVideoView;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.task.SplashImageTask;
import com.selrovik.recipe.util.LocationHelper;

import java.util.Date;

/*
 * 欢迎界面 Activity
 */
public class Main extends RootActivity implements Handler.Callback {
    // 自动跳转的延迟时间
    private long mAutoDelay = 2000;
    /**
     * Created with this activity as callback, so its messages arrive in handleMessage.
     */
    private Handler mHandler;
    private static final int MSG_GOTO_MAINACTIVITY = 1;
    private static final int MSG_GOTO_GUIDE = 2;
    private Boolean mFirstOpen = true;

    private LocationHelper mLocationHelper;

    private ImageView mSplashIv;
    private FVideoView mSplashVideo;
    private static final String KEY_LAST_UPDATE_LOCATION_TIME = "LAST_UPDATE_LOCATION_TIME_v1";
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long UPDATE_LOCATION_INTERVAL = 24 * 3600 * 1000L;
    private static final long UPDATE_IMG_TIME = 24 * 3600 * 1000L;
    private long mCurrentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected boolean useOriginalTheme() {
        return true;
    }

    /**
     * 取消过跳动画
     */
    @Override
    protected void initPendingTransition() {

    }

    @Override
    protected void onInit() {
        super.onInit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        ImageLoaderUtilV2.instance.setDNStatus(false);

        initBDLocation();
        initImageDir();
        // Must exist before splashAnim and checkSplishImage below, which both post to or clear it.
        mHandler = new Handler(this);

        mFirstOpen = RecipeApplication.settings.isFirstOpen();

        // 设置分辨率
        DisplayMetrics dm = PhoneInfoUtil.getScreenPix(this);
        RecipeApplication.settings.setScreenWidth(dm.widthPixels);
        RecipeApplication.settings.setScreenHeight(dm.heightPixels);

        // The stored uuid is the current time in milliseconds, so it changes each time this screen
        // starts.
        String UUId = Long.toString(System.currentTimeMillis()); // 把uuid生成的存入本地
        RecipeApplication.settings.setUuid(UUId);

        // On first open the guide is scheduled, otherwise the main screen, both after mAutoDelay
        // of 2000 ms; splashAnim's flag picks the main screen when true.
        if (mFirstOpen) {
            splashAnim(false, mAutoDelay);
        } else {
            splashAnim(true, mAutoDelay);
        }

        //Splash屏
        mSplashIv = (ImageView) findViewById(R.id.splish_iv);
        mSplashVideo = (FVideoView) findViewById(R.id.splash_video);

        checkSplishImage();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    public void onBackPressed() {//响应手机back键 - 关闭欢迎界面

        // Back never closes the splash itself: it removes whichever redirect is pending and
        // performs it at once, and does nothing when neither is pending.
        if (mHandler.hasMessages(MSG_GOTO_GUIDE)) {
            mHandler.removeMessages(MSG_GOTO_GUIDE);
            gotoGuide();
        } else if (mHandler.hasMessages(MSG_GOTO_MAINACTIVITY)) {
            mHandler.removeMessages(MSG_GOTO_MAINACTIVITY);
            gotoMainActivity();
        }
    }

    private void checkSplishImage() {
        long currentTime = System.currentTimeMillis();
        // Milliseconds since the last splash image update; over a day triggers a new
        // SplashImageTask while the video plays.
        long updateOffset = currentTime - RecipeApplication.settings.getSplashUpdateTime();
        String time = DateUtil.format(new Date(currentTime), "yyyy-MM-dd HH:mm:ss");
        //不在展示时间内,播放默认视频; 否则展示已下载的图片,图片不可用时播放默认视频
        if (time.compareTo(RecipeApplication.settings.getSplashEndTime()) > 0 || time.compareTo(RecipeApplication.settings.getSplashStartTime()) < 0) {
            showSplashVideo();
            if (updateOffset > UPDATE_IMG_TIME) {
                new SplashImageTask(this, mSplashIv);
            }
        } else {
            hideSplashVideo();
            mSplashIv.setVisibility(View.VISIBLE);
            // A missing or unreadable cached file gives a null drawable, which falls back to the
            // video.
            Drawable drawable = Drawable.createFromPath(SplashImageTask.getLocalPath(RecipeApplication.settings.getSplashImageUrl()));
            if (drawable != null) {
                mSplashIv.setImageDrawable(drawable);
                mSplashIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = RecipeApplication.settings.getSplashLinkUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Removing all handler messages cancels the scheduled redirect, so
                            // only the link page opens.
                            mHandler.removeCallbacksAndMessages(null);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            IntentUtil.redirect(v.getContext(), BlankActivity.class, true, bundle);
                        }
                    }
                });
            } else {
                showSplashVideo();
            }
        }
    }

    private void showSplashVideo() {
        try {
            mSplashIv.setVisibility(View.GONE);
            mSplashVideo.setVisibility(View.VISIBLE);
            // Drops the image's link listener while the video is shown.
            mSplashIv.setOnClickListener(null);
            mSplashVideo.setDataSource("splash_video.mp4", true, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // 用视频时长替换原有的跳转延迟
                        int what = MSG_GOTO_GUIDE;
                        if (mHandler.hasMessages(MSG_GOTO_GUIDE)) {
                            mHandler.removeMessages(MSG_GOTO_GUIDE);
                        } else if (mHandler.hasMessages(MSG_GOTO_MAINACTIVITY)) {
                            mHandler.removeMessages(MSG_GOTO_MAINACTIVITY);
                            what = MSG_GOTO_MAINACTIVITY;
                        } else {
                            what = MSG_GOTO_MAINACTIVITY;
                        }
                        mHandler.sendEmptyMessageDelayed(what, mp.getDuration());
                    } catch (Exception ignore) {

                    }
                }
            }, null, null);
        } catch (Exception ignore) {
        }
    }

    private void hideSplashVideo() {
        mSplashVideo.setVisibility(View.GONE);
    }

    private void gotoGuide() {
        IntentUtil.redirect(this, GuideActivity.class, true, null);
    }

    private void gotoMainActivity() {
        // The first-open flag is cleared on the way to the main screen; gotoGuide leaves it set.
        if (mFirstOpen) {
            RecipeApplication.settings.setFirstOpen(Boolean.valueOf(false));
        }

        IntentUtil.redirect(this, MainActivity.class, true, null);
    }

    private void initImageDir() {
        FileUtil.createNomediaFileInPath(AppConfig.getImageDir());
        FileUtil.createNomediaFileInPath(AppConfig.getImageCacheDir());
    }

    private void splashAnim(boolean isFirstOpen, long anim_time) {
        // True selects the main screen and false the guide; the delay is in milliseconds.
        int msgWhat = MSG_GOTO_MAINACTIVITY;
        if (isFirstOpen) {
            msgWhat = MSG_GOTO_MAINACTIVITY;
        } else {
            msgWhat = MSG_GOTO_GUIDE;
        }
        mHandler.sendEmptyMessageDelayed(msgWhat, anim_time);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopLocation is called even when initBDLocation skipped startLocation.
        mLocationHelper.stopLocation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown what values return false, so the Handler treats them as unhandled.
        boolean result = true;
        switch (msg.what) {
            case MSG_GOTO_MAINACTIVITY:
                gotoMainActivity();
                break;
            case MSG_GOTO_GUIDE:
                gotoGuide();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void initBDLocation() {
        mLocationHelper = new LocationHelper(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each fix stores the location in settings and saves the receipt time, which
                // restarts the one-day wait checked below.
                RecipeApplication.settings.setLocation(bdLocation);
                SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(KEY_LAST_UPDATE_LOCATION_TIME, System.currentTimeMillis());
                editor.apply();
            }
        });

        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // A missing key reads as 0, so the difference equals the full current time and the first
        // launch always requests a location.
        long timeDalta = System.currentTimeMillis() - sharedPreferences.getLong(KEY_LAST_UPDATE_LOCATION_TIME, 0);
        if (timeDalta >= UPDATE_LOCATION_INTERVAL) {
            mLocationHelper.startLocation();
        }
    }
}

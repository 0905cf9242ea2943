/*
 * Runs the splash screen. onInit saves the screen size and launch time into the shared settings.
 * It starts a location update when the stored last-update time is at least
 * UPDATE_LOCATION_INTERVAL old, and posts one delayed message to its own Handler. handleMessage
 * turns that message into opening the guide on a first open, or otherwise removing this fragment
 * from MainActivity. checkSplishImage shows a dated splash image only inside its start/end window,
 * else the bundled logo, and refreshes the image through SplashImageLoadTask once the last refresh
 * is over a day old. onDestroy stops the location helper that onInit creates.
 */
package com.selrovik.recipe.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.FVideoView;
import com.selrovik.recipe.GuideActivity;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.PathConfig;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.task.SplashImageLoadTask;
import com.selrovik.recipe.util.LocationHelper;

import java.util.Date;

public class SplashFragment extends RootFragment implements Handler.Callback{
    Handler mHandler;
    /**
     * Delay in milliseconds before the posted navigation message fires, so the splash stays up for
     * about two seconds.
     */
    private long mAutoDelay = 2000; //自动切换到主页的延时时间
    private static final int MSG_GOTO_MAINACTIVITY = 1;
    private static final int MSG_GOTO_GUIDE = 2;

    private LocationHelper mLocationHelper;
    private static final String KEY_LAST_UPDATE_LOCATION_TIME = "LAST_UPDATE_LOCATION_TIME_v1";
    /**
     * 24*60*60*1000 = 86,400,000 ms; the int product fits before it is widened to long.
     */
    private static final long UPDATE_LOCATION_INTERVAL = 24 * 60 * 60 * 1000;


    private ImageView mSplashIv;
    private FVideoView mSplashVideo;
    /**
     * Replaced in onInit from settings; it picks which message splashAnim posts and whether
     * gotoMainActivity clears the first-open flag.
     */
    private Boolean mFirstOpen = true;
    private long mCurrentTime;

    /**
     * Same 86,400,000 ms as a long; the last splash-image refresh must be older than this before a
     * new SplashImageLoadTask is started.
     */
    private static final long UPDATE_IMG_TIME = 24 * 3600 * 1000L;
    
    @Override
    protected void onInit() {
        super.onInit();
        ImageLoaderUtilV2.instance.setDNStatus(false);

        // 初始化定位
        initBDLocation();

        // 初始化图片地址
        initImageDir();

        // Created before splashAnim below, which posts to it; the delayed message comes back to
        // this fragment's handleMessage.
        mHandler = new Handler(this);

        mFirstOpen = RecipeApplication.settings.isFirstOpen();

        // 获取当前屏幕的信息
        DisplayMetrics metrics = PhoneInfoUtil.getScreenPix(getActivity());
        RecipeApplication.settings.setScreenWidth(metrics.widthPixels);
        RecipeApplication.settings.setScreenHeight(metrics.heightPixels);

        // 保存当前时间
        long currentTime = System.currentTimeMillis();
        // Stored as a decimal string of epoch milliseconds.
        RecipeApplication.settings.setLaunchTime(Long.toString(currentTime));

        // A first open posts MSG_GOTO_GUIDE and any later open posts MSG_GOTO_MAINACTIVITY, both
        // after mAutoDelay.
        if (mFirstOpen) {
            splashAnim(false, mAutoDelay);
        } else {
            splashAnim(true, mAutoDelay);
        }

        // These are the only lookups of the two views, so checkSplishImage must stay after them or
        // it would use null fields.
        mSplashIv = (ImageView)mContentView.findViewById(R.id.iv_splash);
        mSplashVideo = (FVideoView)mContentView.findViewById(R.id.fv_splash);

        checkSplishImage();
    }

    private void initImageDir() {
        // 在图片存储路径下创建 .nomedia 文件
        FileUtil.createNomediaFileInPath(PathConfig.getImageDir());
        FileUtil.createNomediaFileInPath(PathConfig.getImageCacheDir());
    }

    private void initBDLocation() {
        // 定位只是为了更新定位信息，两次定位的最小间隔为 UPDATE_LOCATION_INTERVAL
        mLocationHelper = new LocationHelper(getActivity(), new SplashLocationCallback(this));
        // Reads activity-private preferences; a missing key gives 0, so now minus 0 always exceeds
        // the interval and location starts.
        long t = getActivity().getPreferences(Context.MODE_PRIVATE).getLong(KEY_LAST_UPDATE_LOCATION_TIME, 0);
        if(System.currentTimeMillis() - t >= UPDATE_LOCATION_INTERVAL) {
            mLocationHelper.startLocation();
        }
    }

    private void checkSplishImage() {
        long now = System.currentTimeMillis();

        // Age in milliseconds of the last splash-image refresh; it is only checked in the
        // out-of-window branch.
        long interval = now - RecipeApplication.settings.getSplashUpdateTime();

        // The pattern is zero-padded and ordered from year to second, so compareTo on two such
        // strings follows time order as long as the stored start and end use the same pattern.
        String currentTime = DateUtil.format(new Date(now), "yyyy-MM-dd HH:mm:ss");

        // Inclusive window: the custom image is used when start ≤ now ≤ end.
        if (currentTime.compareTo(RecipeApplication.settings.getSplashEndTime()) <= 0
                && currentTime.compareTo(RecipeApplication.settings.getSplashStartTime()) >= 0) {
            mSplashIv.setVisibility(View.VISIBLE);
            // Decodes the cached file for the configured URL; null when the file is absent or
            // unreadable, which falls back to the bundled logo.
            Drawable drawable = Drawable.createFromPath(SplashImageLoadTask.getLocalPath(RecipeApplication.settings.getSplashImageUrl()));

            if (drawable != null) {
                mSplashIv.setImageDrawable(drawable);
                // Only the custom image gets a click handler; showSplashImage clears it again.
                mSplashIv.setOnClickListener(new SplashImageClickListener(this));
            } else {
                showSplashImage();
            }
        } else {
            showSplashImage();

            // A refresh is considered only outside the window; inside it the cached image is used
            // however old it is.
            if(interval > UPDATE_IMG_TIME){
                // 距离上次开屏图片更新超过24小时才去更新
                new SplashImageLoadTask(this.getActivity(), mSplashIv);
            }
        }
    }

    private void showSplashImage() {
        mSplashIv.setImageResource(R.drawable.logo_welcome);
        mSplashIv.setOnClickListener(null);
    }

    /**
     * Hides the image, shows the video view and passes the splash_video.mp4 name with start and
     * end listeners; any exception leaves the views in whatever state they reached.
     */
    private void showSplashVideo() {
        try{
            mSplashIv.setVisibility(View.GONE);
            mSplashVideo.setVisibility(View.VISIBLE);
            mSplashIv.setOnClickListener(null);

            mSplashVideo.setDataSource("splash_video.mp4", true, new SplashVideoStartListener(this), new SplashVideoEndListener(this), null);
        }catch (Exception e) {
        }

    }

    private void hideSplashVideo () {
        mSplashVideo.setVisibility(View.GONE);
    }



    /**
     * Posts a single delayed message; handleMessage maps MSG_GOTO_MAINACTIVITY to gotoMainActivity
     * and MSG_GOTO_GUIDE to gotoGuide.
     */
    private void splashAnim (boolean isAutoMainActivity, long delay) {
        int msg = isAutoMainActivity ? MSG_GOTO_MAINACTIVITY : MSG_GOTO_GUIDE;
        mHandler.sendEmptyMessageDelayed(msg, delay);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_splash, container, false);
        return view;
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

    /**
     * 跳转到主界面
     */
    private void gotoMainActivity(){
        // Only this path clears the first-open flag; gotoGuide does not touch it.
        if (mFirstOpen) {
            //首次打开之后把首次打开标记设置为false
            RecipeApplication.settings.setFirstOpen(false);
        }

        // Removal happens only when the host is MainActivity; under any other host the call does
        // nothing more.
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).deleteSplashFragment();
        }
    }

    /**
     * 跳转到引导页
     */
    private void gotoGuide() {
        // The message is delayed, so the fragment may be detached or the activity closing by the
        // time it arrives.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        IntentUtil.redirect(getActivity(), GuideActivity.class, false, null);
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).deleteSplashFragment();
        }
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
        // Stops the helper built in initBDLocation even when startLocation was skipped.
        mLocationHelper.stopLocation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GOTO_MAINACTIVITY:
                gotoMainActivity();
                break;
            case MSG_GOTO_GUIDE:
                gotoGuide();
                break;
            default:
                // Returning false lets the Handler fall through to its own handleMessage for other
                // message codes.
                return false;
        }
        return true;
    }

}

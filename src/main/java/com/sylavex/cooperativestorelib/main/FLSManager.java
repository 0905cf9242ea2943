/*
 * Entry point for a host app: a shared instance that sets up an ad mediation layer and opens a web
 * page for a user. initWith stores the application, image loader, key and secret, and then initAd
 * configures mediation from them, so initWith must come before launchFLS and launchSplashAd.
 * launchFLS builds a query-string URL from the credentials, user details and current time and
 * passes it to WebviewActivity. launchSplashAd loads a splash ad into a container and passes each
 * callback on to the caller's listener when one is given.
 */
package com.sylavex.cooperativestorelib.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dallara.app.AppInfo;
import com.dallara.fs.FsAdSource;
import com.dallara.shadow.image.ImageLoader;
import com.dallara.shadow.mediation.AdLoader;
import com.dallara.shadow.mediation.MediationConfig;
import com.dallara.shadow.mediation.MediationManager;
import com.dallara.shadow.mediation.listener.SplashAdListener;
import com.dallara.shadow.mediation.params.AdRequestParams;
import com.dallara.shadow.plugin.source.core.SourceRegistry;
import com.dallara.util.AppUtils;

public class FLSManager {

    public boolean isDebug;
    public String appKey;
    public String appSecret;
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static FLSManager flsManager;
    public String deviceId;
    public Application application;
    public static String TAG = "FLSManager";
    public ImageLoader imageLoader;

    public static FLSManager getInstance() {
        if (null == flsManager) {
            flsManager = new FLSManager();
        }
        return flsManager;
    }

    public void initWith(Application application, ImageLoader imageloader, String appKey, String appSecret) {
        this.application = application;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.imageLoader = imageloader;

        // initAd reads the fields assigned above, so those assignments must come first.
        initAd();
    }



    //初始化广告
    public void initAd() {
        AppInfo appInfo = new AppInfo();

        // The configuration uses the application and image loader from initWith; calling initAd on
        // its own first would pass whatever the fields hold at that time.
        MediationManager.init(new MediationConfig.Builder()
                .application(application)
                .appInfo(appInfo)
                .imageLoader(imageLoader)
                .build());

        // Registers the ad source with the manager initialized just above, so this call must
        // follow init.
        SourceRegistry.register(MediationManager.get(), new FsAdSource.Builder().build());
    }


    @SuppressLint("ShowToast")
    public void launchFLS(Activity activity, String userId, String phone, String nickName, String redirectUrl, String deviceIdentify ,String title) {
        // The toast uses the stored application, so initWith must have run; an empty or null
        // identifier opens no page.
        if (TextUtils.isEmpty(deviceIdentify)) {
            Toast.makeText(application, "请填写deviceIdentify", Toast.LENGTH_LONG).show();
        } else {
            // Stored only when a page is launched, so getDeviceId returns null before the first
            // successful launch.
            this.deviceId = deviceIdentify;
            WebviewActivity.launch(activity, getUrl(phone, nickName, redirectUrl, userId, deviceIdentify),title);

        }
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public ImageLoader getImageLoader() {
        return  imageLoader;
    }

    private String getUrl(String phone, String nickName, String redirectUrl, String userId, String deviceIdentify) {
        // The timestamp is in whole seconds, so for example 12,345 ms becomes 12.
        long timeMillis = System.currentTimeMillis() / 1000L;

        StringBuilder url = new StringBuilder();
        // A fls.host system property overrides the host; otherwise isDebug picks between the two
        // defaults.
        url.append(System.getProperty("fls.host", isDebug ? "http://sandbox.api.example" : "https://api.example"));
        url.append("/transfer/sdk/into?");
        // Uri.encode percent-escapes reserved characters so a value cannot split into extra
        // parameters; for example, "a&b" becomes "a%26b".
        url.append("appKey=" + Uri.encode(appKey));
        url.append("&appSecret=" + Uri.encode(appSecret));
        // An empty userId falls back to the device identifier.
        url.append("&userId=" + Uri.encode(TextUtils.isEmpty(userId) ? deviceIdentify : userId));
        url.append("&deviceType=" + "android");
        url.append("&time=" + timeMillis);
        url.append("&version=" + "2.2.3");
        url.append("&deviceIdentify=" + Uri.encode(deviceIdentify));
        url.append("&redirectUrl=" + Uri.encode(redirectUrl));
        url.append("&phone=" + Uri.encode(phone));
        url.append("&nickName=" + Uri.encode(nickName));

        return url.toString();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }


    /**
     * 开屏广告，Activity 接入
     */
    public void launchSplashAd(Activity activity, final ViewGroup container, final SplashAdListener listener) {
        // The same fixed position id selects the loader and is sent in the request.
        String adPositionId = "3tttvideottthomewwwandroid";
        AdLoader adLoader = MediationManager.get().getAdLoader(adPositionId);
        AdRequestParams adParams = new AdRequestParams();
        adParams.setPositionId(adPositionId);
        adParams.setAppSid(AppUtils.getAppSid(activity));

        // The wrapper lets the caller pass a null listener, because each callback checks for null
        // before forwarding.
        adLoader.loadSplashAd(activity, container, adParams, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                if (null != listener) {
                    listener.onAdPresent();
                }
            }

            @Override
            public void onTimeout() {
                if (null != listener) {
                    listener.onTimeout();
                }
            }

            @Override
            public void onAdClick() {
                if (null != listener) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdDismiss() {
                if (null != listener) {
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onAdSkip() {
                if (null != listener) {
                    listener.onAdSkip();
                }
            }

            @Override
            public void onError() {
                if (null != listener) {
                    listener.onError();
                }
            }
        });
    }


}

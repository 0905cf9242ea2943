// Stand-in for the ad SDK's ad loader: answers with the next ad the sources hold, or with "no ad".
package com.dallara.shadow.mediation;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallara.fs.activity.XMLandingActivity;
import com.dallara.fs.activity.XMRewardVideoActivity;
import com.dallara.fs.core.AdModel;
import com.dallara.fs.reward.RewardVideoAd;
import com.dallara.fs.view.CircleProgressBar;
import com.dallara.sdk.R;
import com.dallara.shadow.mediation.a.e;
import com.dallara.shadow.mediation.a.g;
import com.dallara.shadow.mediation.g.f;
import com.dallara.shadow.mediation.listener.SplashAdListener;
import com.dallara.shadow.mediation.params.AdRequestParams;

public class AdLoader {
    public static final int SPLASH_SECONDS = 5;
    public static final String NO_AD = "no ad";
    private final MediationManager mManager;
    private final String mPositionId;

    AdLoader(MediationManager manager, String positionId) {
        mManager = manager;
        mPositionId = positionId;
    }

    public void loadSplashAd(final Activity activity, final ViewGroup container, AdRequestParams params,
                             final SplashAdListener listener) {
        final AdModel ad = mManager.nextAd();
        if (ad == null) {
            listener.onError();
            return;
        }
        final View splash = LayoutInflater.from(activity).inflate(R.layout.xm_splash_ad, container, false);
        final CircleProgressBar countdown = (CircleProgressBar) splash.findViewById(R.id.xm_splash_countdown);
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable tick = new Runnable() {
            int mSeconds;

            @Override
            public void run() {
                countdown.setProgress(++mSeconds);
                if (mSeconds < SPLASH_SECONDS) {
                    handler.postDelayed(this, 1000);
                } else {
                    container.removeView(splash);
                    listener.onAdDismiss();
                }
            }
        };
        ((TextView) splash.findViewById(R.id.tv_title)).setText(ad.getTitle());
        countdown.setMax(SPLASH_SECONDS);
        countdown.setProgress(0);
        countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(tick);
                container.removeView(splash);
                listener.onAdSkip();
            }
        });
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
                XMLandingActivity.setPendingAd(ad);
                activity.startActivity(new Intent(activity, XMLandingActivity.class));
            }
        });
        container.addView(splash);
        listener.onAdPresent();
        handler.postDelayed(tick, 1000);
    }

    public void loadRewardVideoAd(Activity activity, AdRequestParams params, e listener) {
        AdModel ad = mManager.nextAd();
        if (ad == null) {
            listener.onError(new com.dallara.shadow.mediation.g.g(-1, NO_AD));
            return;
        }
        XMRewardVideoActivity.setPendingAd(new RewardVideoAd(ad, listener));
        activity.startActivity(new Intent(activity, XMRewardVideoActivity.class));
    }

    public void loadNativeAd(Activity activity, AdRequestParams params, g listener) {
        AdModel ad = mManager.nextAd();
        if (ad == null) {
            listener.onError(new f(NO_AD));
        } else {
            listener.onLoad(ad);
        }
    }
}

/*
 * Builds ad request parameters from the position id and the app's sid, then starts a reward video
 * load through the mediation loader for that same position, passing the listener straight to it.
 */
package com.dallara.j;

import android.app.Activity;

import com.dallara.shadow.mediation.MediationManager;
import com.dallara.shadow.mediation.a.e;
import com.dallara.shadow.mediation.params.AdRequestParams;
import com.dallara.util.AppUtils;

/**
 * Plays a reward video of the given position.
 */
public class h {

    public static void a(Activity activity, String pageTypeVideo, e listener, com.dallara.i.h dialog) {
        AdRequestParams params = new AdRequestParams();
        params.setPositionId(pageTypeVideo);
        params.setAppSid(AppUtils.getAppSid(activity));
        MediationManager.get().getAdLoader(pageTypeVideo).loadRewardVideoAd(activity, params, listener);
    }
}

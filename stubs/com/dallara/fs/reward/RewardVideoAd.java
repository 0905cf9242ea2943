// Stand-in for the ad SDK's reward video ad: the ad and the listener its result goes to.
package com.dallara.fs.reward;

import com.dallara.fs.core.AdModel;
import com.dallara.shadow.mediation.a.e;

public class RewardVideoAd {
    private final AdModel mAdModel;
    private final e mListener;

    public RewardVideoAd(AdModel adModel, e listener) {
        mAdModel = adModel;
        mListener = listener;
    }

    public AdModel getAdModel() {
        return mAdModel;
    }

    public e getListener() {
        return mListener;
    }
}

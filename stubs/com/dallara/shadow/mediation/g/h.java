// Stand-in for the ad SDK's reward video result: a() tells whether the video was watched to its end.
package com.dallara.shadow.mediation.g;

public class h {
    private final boolean mRewarded;

    public h(boolean rewarded) {
        mRewarded = rewarded;
    }

    public boolean a() {
        return mRewarded;
    }
}

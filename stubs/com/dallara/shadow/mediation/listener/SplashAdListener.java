// Stand-in for the ad SDK's splash ad listener.
package com.dallara.shadow.mediation.listener;

public interface SplashAdListener {
    void onAdPresent();

    void onTimeout();

    void onAdClick();

    void onAdDismiss();

    void onAdSkip();

    void onError();
}

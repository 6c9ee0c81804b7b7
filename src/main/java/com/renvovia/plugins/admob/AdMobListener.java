package com.renvovia.plugins.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards ad events to callbacks under window.plugins.adMob in the web view.
 */
public class AdMobListener extends AdListener {
    private AdMob adMob;

    public AdMobListener(AdMob adMob) {
        this.adMob = adMob;
    }

    @Override
    public void onAdLoaded() {
        String recieveAdJavascript = "window.plugins.adMob.onReceiveAd()";
        adMob.sendJavascript(recieveAdJavascript);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is not passed to the JavaScript side.
        String recieveAdJavascript = "window.plugins.adMob.onFailedToReceiveAd()";
        adMob.sendJavascript(recieveAdJavascript);
    }

    @Override
    public void onAdLeftApplication() {
        String recieveAdJavascript = "window.plugins.adMob.onLeaveApplication()";
        adMob.sendJavascript(recieveAdJavascript);
    }
}

/*
 * Relays three ad events to page JavaScript by having the owning plug-in call the matching
 * function on window.plugins.adMob; the failure error code is not passed along.
 */
package com.renvovia.plugins.admob;

import com.google.android.gms.ads.AdListener;

public class AdMobListener extends AdListener {
    private AdMob adMob;

    public AdMobListener(AdMob adMob) {
        this.adMob = adMob;
    }

    @Override
    public void onAdLoaded() {
        adMob.sendJavascript("window.plugins.adMob.onReceiveAd()");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adMob.sendJavascript("window.plugins.adMob.onFailedToReceiveAd()");
    }

    @Override
    public void onAdLeftApplication() {
        adMob.sendJavascript("window.plugins.adMob.onLeaveApplication()");
    }
}

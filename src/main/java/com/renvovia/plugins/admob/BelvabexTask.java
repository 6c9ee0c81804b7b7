/*
 * Runnable that, when run, makes an interstitial for a fixed placement tag, starts its load and
 * registers itself as the listener, then shows the ad from onLoadSuccess. A close or a failed load
 * clears the stored reference. Every callback returns false.
 */
package com.renvovia.plugins.admob;

import com.belvabex.sdk.interfaces.EbzError;
import com.belvabex.sdk.interfaces.EbzInterstitial;
import com.prirero.smartfiches.dermatologie.free.SMARTfichesActivity;

public class BelvabexTask implements Runnable, EbzInterstitial.EbzInterstitialListener {
    private SMARTfichesActivity activity;
    private EbzInterstitial belvabexInterstitial;

    public BelvabexTask(SMARTfichesActivity _Activity) {
        activity = _Activity;
    }

    public void run() {
        showBelvabexInterstitial();
    }

    private void showBelvabexInterstitial() {        
        // Each run replaces the field, so every callback acts on the most recently made
        // interstitial.
        belvabexInterstitial = new EbzInterstitial(activity, "TAG_MFLOW_PREHOME");

        belvabexInterstitial.load();

        belvabexInterstitial.setListener(this);
    }

    public boolean onCloseFullscreen() {
        belvabexInterstitial = null;
        return false;
    }

    public boolean onDisplayFullscreen() {
        return false;
    }

    public boolean onLoadFail(EbzError error) {
        belvabexInterstitial = null;
        return false;
    }

    public boolean onLoadSuccess() {
        // Shows as soon as loading succeeds. belvabexInterstitial is set before load, so it is
        // non-null here.
        belvabexInterstitial.show();
        return false;
    }

    public boolean onRewardUnlocked() {
        return false;
    }
}

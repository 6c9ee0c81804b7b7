/*
 * Cordova plug-in that maps JavaScript actions to banner and interstitial handling. It leaves the
 * making of the ads to the host activity, which is handed this plug-in and sets the banner back
 * through setAdView. Between calls it keeps the banner, the interstitial and the site id from the
 * last loadBanner or createInterstitial. Its AdMobListener turns ad events into JavaScript
 * callbacks.
 */
package com.renvovia.plugins.admob;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prirero.smartfiches.dermatologie.free.SMARTfichesActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AdMob extends Plugin {
    private AdMobListener listener = new AdMobListener(this);
    private AdView adView;
    private InterstitialAd interstitialView;
    private String siteID;

    @Override
    public PluginResult execute(String action, JSONArray data, String callbackId) {
        PluginResult result = null;
        try {
            if (action.equals("loadBanner")) {
                siteID = data.getString(0);
                result = loadBanner(siteID);
            }
            if (action.equals("createInterstitial")) {
                siteID = data.getString(0);
                result = createInterstitial(siteID);
            } else if (action.equals("moveBanner")) {
                // Nothing to do for this action.
            } else if (action.equals("showBanner")) {
                boolean shouldShowBanner = data.getBoolean(0);
                result = showBanner(shouldShowBanner);
            } else if (action.equals("deleteBanner")) {
                deleteBanner();
            }
        } catch (JSONException e) {
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }

        return result;
    }
    
    public AdListener getListener() {
        return listener;
    }

    /**
     * Reports OK even when createAdView returns null because the activity has not yet handed a
     * banner back.
     */
    private PluginResult loadBanner(String siteID) {
        try {
            adView = createAdView(siteID);
            return new PluginResult(PluginResult.Status.OK, "loadBanner success");
        } catch (Exception exception) {
            exception.printStackTrace();
            return new PluginResult(PluginResult.Status.ERROR);
        }
    }

    private PluginResult createInterstitial(String siteID) {
        try {
            this.interstitialView = createInterstitialView(siteID);
            return new PluginResult(PluginResult.Status.OK, "createInterstitial success");
        } catch (Exception exception) {
            exception.printStackTrace();
            return new PluginResult(PluginResult.Status.ERROR);
        }
    }

    /**
     * Asks the activity only while adView is null. The activity makes the banner later, on the UI
     * thread, and hands it back through setAdView; until then this returns null.
     */
    private AdView createAdView(String siteID) throws Exception {
        if (adView == null) {
            SMARTfichesActivity parentActivity = (SMARTfichesActivity)cordova.getActivity();
            parentActivity.checkForAds(this);
        }

        return adView;		
    }

    /**
     * Asks the activity only while interstitialView is null and returns the field as it stands,
     * possibly still null.
     */
    private InterstitialAd createInterstitialView(String siteID) throws Exception {
        if (this.interstitialView == null) {
            SMARTfichesActivity parentActivity = (SMARTfichesActivity)cordova.getActivity();
            parentActivity.checkForInterstitial(this);
        }

        return interstitialView;      
    }

    /**
     * INVISIBLE hides the banner but keeps its layout space. The method returns null instead of a
     * PluginResult.
     */
    private PluginResult showBanner(boolean show) {
        adView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return null;
    }

    /**
     * Clearing adView makes the next loadBanner ask the activity for a new banner.
     */
    private PluginResult deleteBanner() {
        SMARTfichesActivity parentActivity = (SMARTfichesActivity) cordova.getActivity();
        parentActivity.askForDestroyBanner();
        adView = null;
        return null;
    }

    /**
     * Takes the banner that the activity made for this plug-in.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public String getSiteID() {
        return siteID;
    }
}

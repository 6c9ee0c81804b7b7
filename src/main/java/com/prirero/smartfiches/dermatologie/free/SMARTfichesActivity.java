/*
 * Cordova host activity that opens a local page (interstitial.html when the useAd string is
 * "true", index.html otherwise) and layers ads over it. Requests from the AdMob plugin arrive
 * through checkForAds, checkForInterstitial and askForDestroyBanner, and each posts a task to one
 * Handler. Those tasks call back into createAdView, createInterstitialView and destroyBanner,
 * which own the adView and interstitialView fields. The plugin passed to either check method is
 * kept in plugin so the banner can take its listener.
 */
package com.prirero.smartfiches.dermatologie.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvovia.plugins.admob.AdMob;
import com.renvovia.plugins.admob.BelvabexTask;

import io.presage.Presage;
import io.presage.utils.IADHanlder;

import java.util.ArrayList;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;

public class SMARTfichesActivity extends DroidGap  {
	
	private Handler mHandler = new Handler();
	private AdView adView;
	private InterstitialAd interstitialView;
	private AdMob plugin;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exact comparison with "true", so any other value, such as "TRUE", disables ads and skips
        // starting Presage.
        boolean useAd = getString(R.string.useAd).equals("true");
        super.loadUrl( useAd ? "file:///android_asset/www/interstitial.html" : "file:///android_asset/www/index.html");
        if(useAd) {
        	tryStartOgury();
        }
    }
	
	 /**
     * Starts an activity; if no activity can handle the intent, its URL is passed to the web page.
     *
     * @param intent        The intent to start.
     * @param requestCode   The request code that will be returned when the activity finishes.
     */
	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // If no installed activity can handle the intent, the exception is caught and the intent's
        // data URL goes to the page, so the activity does not crash.
        try {
            super.startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException e) {
            String url = intent.getDataString();
            handleOpenURL(url);
            
            Log.e("SMARTFiches", "startActivityForResult ActivityNotFoundException url:"+url);
        }
    }
	
	/**
     * Passes the URL to the page's handleOpenURL function.
     *
     * @param url           The URL to hand over.
     */
    private void handleOpenURL(String url) {
        // Null or empty URLs are dropped. JSONObject.quote turns the URL into an escaped JS string
        // literal, so a"b becomes "a\"b" and cannot break the call.
        if (url != null && !url.isEmpty()) {
            String jsString = "handleOpenURL(" + JSONObject.quote(url) + ");";
            sendJavascript(jsString);
        }
    }
    
    @Override
    public void onDestroy() {
 	   super.onDestroy();
        // All steps share one try block, so an analytics failure skips destroying the banner;
        // errors are only printed.
        try {
     	   	GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
     	   	    tracker.dispatch();
     	   		tracker.stopSession();
     	   	if (this.adView!=null) {
     	   		adView.destroy();
     	   	}
        }
        catch( Exception e ) {
     	   e.printStackTrace();
        }
    }
    
    public void checkForAds(AdMob _AdMobPlugin) {
    	// Must be stored before posting, because createAdView reads plugin.getListener() when the
    	// task runs.
    	plugin = _AdMobPlugin;
		mHandler.post(new AdTask(this, _AdMobPlugin));
	}

	public void checkForInterstitial(AdMob _AdMobPlugin) {
		plugin = _AdMobPlugin;
		mHandler.post(new AdTask(this, _AdMobPlugin, true));
	}
	
	public void checkForBelvabexInterstitial() {
		mHandler.post(new BelvabexTask(this));
	}

	public boolean shouldDisplayAdMob() {
		return getString(R.string.useAd).equals("true");
	}

	public AdView createAdView(String siteID) {
		// A banner is built only when none exists or the current one is not shown; otherwise the
		// same view is returned. destroyBanner first removes any hidden old banner, and the new
		// one is inserted as root's first child.
		if (adView==null || !adView.isShown()) {
			destroyBanner();
		    adView = new AdView(this);
			adView.setAdUnitId(siteID);
			adView.setAdSize(AdSize.SMART_BANNER);

            // Add the adView to the root layout
			root.addView(adView, 0);
			
			AdRequest adRequest = new AdRequest.Builder()
				.addKeyword("health").addKeyword("medecine").addKeyword("drugs").addKeyword("game")
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("22C864ACAB27402D655A233A2628C6C9")
			    .build();
			// Initiate a generic request to load it with an ad
	        adView.loadAd(adRequest);

			adView.setAdListener(plugin.getListener());
		}
		return adView;
	}

	public InterstitialAd createInterstitialView(String siteID) {
		// Only one interstitial at a time: the listener shows it once loaded and clears the field
		// when it closes or fails, so the next call builds a new one. Calls made while a load is
		// pending return the pending one.
		if (interstitialView == null) {
			interstitialView= new InterstitialAd(this);
			interstitialView.setAdUnitId(siteID);
			AdRequest adRequest = new AdRequest.Builder()
				.addKeyword("health").addKeyword("medecine").addKeyword("drugs").addKeyword("game")
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("22C864ACAB27402D655A233A2628C6C9")
			    .build();
			interstitialView.loadAd(adRequest);
			interstitialView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitialView.show();
				}
				@Override
				public void onAdClosed() {
					interstitialView = null;
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					interstitialView = null;
				}
			});
		}
		return interstitialView;
	}

	protected void poseAdListener(AdMob _AdMobPlugin) {
		// Requires createAdView to have built adView first.
		adView.setAdListener(_AdMobPlugin.getListener());
	}

	public void askForDestroyBanner() {
		mHandler.post(new DestroyAdTask(this));
	}

    public void destroyBanner() {
    	// The view is detached from root before destroy. The field is nulled in every case so
    	// createAdView will rebuild it.
    	if (this.adView!=null) {
    		root.removeView(this.adView);
    		this.adView.destroy();
    	}
    	this.adView=null;
    }
    
    /*
     * OGURY !
     */
    private void tryStartOgury() {
		// Presage start-up failures are printed and ignored, so the activity still loads.
		try {
			Presage.getInstance().setContext(getBaseContext());
			Presage.getInstance().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
	 * Checks whether to balance; if so, clears the apps publishers and switches to the
	 * alternate app key read from the AndroidManifest.xml meta-data.
	 */
    private void CheckForBalancing() throws Exception {
    	// Reads balancing_ratio and alternate_key from the manifest meta-data; if either entry is
    	// missing, toString throws and the exception reaches the caller.
    	ApplicationInfo ai = getBaseContext().getPackageManager().getApplicationInfo(getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
		Bundle bundle = ai.metaData;
    	float balancingRatio = Float.parseFloat(bundle.get("balancing_ratio").toString());
    	float chosenValue = (float)Math.random();
    	String alternateKey = bundle.get("alternate_key").toString();
    	// Math.random is uniform in [0,1), so the alternate key is picked with probability equal
    	// to the ratio. For example, 0.3 switches about 30% of runs, and 0 never switches.
    	if (chosenValue < balancingRatio){
    		Presage.getInstance().setAppsPublishers(new ArrayList<String>());
    		Presage.getInstance().setKey(alternateKey);
    	}
	}

    
    @Override
    protected void onResume() {
    	super.onResume();
    	// With ads off, no Presage request is made. Otherwise an interstitial is requested on
    	// every resume, with empty callbacks.
    	if (!shouldDisplayAdMob()) {
    		return;
    	}
    	Presage.getInstance().adToServe("interstitial", new IADHanlder() {
			@Override public void onAdNotFound() { }
			@Override public void onAdFound() { }
		});
    }
}

/*
 * Runnable posted to the activity's Handler; when the app's useAd string is "true" it reads the
 * plugin's site ID and either creates an interstitial or builds a banner and hands that banner
 * back to the AdMob plugin.
 */
package com.prirero.smartfiches.dermatologie.free;

import com.renvovia.plugins.admob.AdMob;

public class AdTask implements Runnable {

	private SMARTfichesActivity activity;

	private AdMob adMobPlugin;

	private boolean handleInterstitial;


	public AdTask(SMARTfichesActivity _Activity, AdMob _AdMobPlugin, boolean _IsInterstitial) {
		activity = _Activity;
		adMobPlugin = _AdMobPlugin;
		handleInterstitial = _IsInterstitial;
	}

	/**
	 * Two-argument form always takes the banner path.
	 */
	public AdTask(SMARTfichesActivity _Activity, AdMob _AdMobPlugin) {
		this(_Activity, _AdMobPlugin, false);
	}

	@Override
	public void run() {
		if (activity.shouldDisplayAdMob()) {
			String siteID = adMobPlugin.getSiteID();
			if (handleInterstitial) {
				activity.createInterstitialView(siteID);
			} else {
				adMobPlugin.setAdView(activity.createAdView(siteID));
			}
		}
	}
}

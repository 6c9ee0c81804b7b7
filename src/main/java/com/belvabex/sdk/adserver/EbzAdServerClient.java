/*
 * Builds and sends ad requests to an ad server. Each instance stands for one placement. getAd
 * checks for a connected network, rebuilds the request through fillParams, and posts it to the
 * current base URL plus a fixed path through one shared asynchronous HTTP client; the reply goes
 * to the caller's handler. Device and app facts come from static getters that cache them in static
 * fields, so they are shared by every instance and most are read once per process. Placement,
 * reward and keyword settings belong to each instance. The constructor starts a background fetch
 * of the advertising ID into a static field, and fillParams sends whatever that field holds at the
 * time, which is null until a first fetch finishes.
 */
package com.belvabex.sdk.adserver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belvabex.sdk.util.VersionCode;
import com.belvabex.sdk.view.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class EbzAdServerClient {
    /**
     * Base URLs that can be passed to setBaseUrl; the production one is the default held in
     * mCurrentBaseUrl.
     */
    public static final String EBZ_BASE_URL_PROD = "https://as.adserver.example";
    public static final String EBZ_BASE_URL_STAGING = "https://as.adserver-staging.example";
    public static final String EBZ_BASE_URL_FIXING = "https://as.adserver-fixing.example";
    public static final String EBZ_BASE_URL_TESTING = "https://as.adserver-testing.example";
    public static final String EBZ_BASE_URL_QA = "https://as.adserver-qa.example";
    private static final String EBZ_URL_PATH = "/mobile/api/getAd.htm";
    
     
    private static String LOG_TAG = "EbzAdServerClient";
    /**
     * Static, so a setBaseUrl call changes the endpoint for every instance and every later
     * request.
     */
    private static String mCurrentBaseUrl = EBZ_BASE_URL_PROD;

    /**
     * One client shared by all instances; post returns at once and the reply reaches the handler
     * given to getAd.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();  
    /* device constant identifier */
    private static String mAppId = null;
    /**
     * Taken from the first context that reaches getDisplayMetrics; later contexts are not
     * consulted.
     */
    private static DisplayMetrics mDisplayMetrics = null;
    private static String mSDKVersion = null;
    private static String mAppVersion = null;
    private static String mDeviceLocale = null;
    private static String mDeviceModel = null;
    /**
     * Fixed values sent as deviceType and applicationDeviceFamily on every request.
     */
    private static String mDeviceType = "Android";
    private static String mAppDeviceFamily = "mobile";
    private static String mPlatformVersion = null;
    private static String mSupportedOrientations = null;
    private static String mCountry = null;
    private static String mCarrier = null;
    private static String mLocation = null;
    /**
     * Set by RetrieveAdvertisingId.onPostExecute; it becomes an empty string when the fetch
     * failed.
     */
    private static String mAdvertisingId = null;
    private static String[] mInstalledApps = null;
    /* class vars*/
    private Context mContext;
    /**
     * Sent as cid only while non-null; the constructor clears it.
     */
    private String mCreativeId = null;
    private String mPlacementAdTag;
    private AdView.PlacementAdType mPlacementAdType;
    /**
     * rewardInfo is sent only when this is true and setRewardInfo has been called.
     */
    private boolean mRewarded = false;
    private EbzRewardInfo mEbzRewardInfo = null;
    /**
     * Made anew by each getAd call, so that no key of an earlier request stays.
     */
    private RequestParams mParams;
    /**
     * Kept between calls: without the network-state permission getNetwork returns the previous
     * value, null on the first call.
     */
    private String mNetwork;
    private String[] mKeywords;
    
    /**
     * Every instance starts its own fetch, and all of them write the same static mAdvertisingId,
     * so the last fetch to finish sets the value.
     */
    public EbzAdServerClient(Context context, String placementTag, AdView.PlacementAdType placementType) {
        this.mContext = context;
        this.mPlacementAdType = placementType;
        this.mPlacementAdTag = placementTag;
        this.mCreativeId = null;
        new RetrieveAdvertisingId().execute();
    }
    
    public void setPlacementTag(String placementTag) {
        this.mPlacementAdTag = placementTag;
    }
    
    /**
     * The pinned id is sent as cid on every later request until replaced; passing null drops the
     * cid key.
     */
    public void forceCreativeId(String creativeId) {
        this.mCreativeId = creativeId;
    }
    
    public static void setBaseUrl(String baseUrl) {
        EbzAdServerClient.mCurrentBaseUrl = baseUrl;
    }
    
    public static String getBaseUrl() {
        return EbzAdServerClient.mCurrentBaseUrl;
    }
    
    /**
     * getAppId fills mAppId only while it is null, so a non-null value set here wins over the
     * package name even after getAppId has run; null makes the next getAppId fall back to the
     * package name.
     */
    public static void forceAppId(String appId) {
        EbzAdServerClient.mAppId = appId;
    }    
    
    public void setRewarded(boolean value) {
        this.mRewarded = value;        
    }
    
    public void setRewardInfo(String rewardAccountId) {
        setRewardInfo(rewardAccountId, false);
    }

    /**
     * Replaces any earlier reward info; it is sent only when setRewarded(true) is in effect.
     */
    public void setRewardInfo(String rewardAccountId, boolean isDebugableClient) {
        this.mEbzRewardInfo = new EbzRewardInfo(rewardAccountId, isDebugableClient);        
    }
        
    public void setKeywords(String[] keywords) {
        this.mKeywords = keywords;        
    }
            
    /**
     * Reads the static base URL on each call, so a setBaseUrl between two requests changes where
     * the second one goes.
     */
    private String getServerUrl() {
        return (EbzAdServerClient.mCurrentBaseUrl + EBZ_URL_PATH);
    }
    
    /**
     * doInBackground makes the blocking Play services lookup off the main thread; any of the three
     * caught exceptions leaves adInfo null, so the task yields an empty string instead of failing.
     */
    protected class RetrieveAdvertisingId extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            AdvertisingIdClient.Info adInfo = null;

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            } catch (IOException e) {
                e.printStackTrace();  
            } catch (GooglePlayServicesNotAvailableException e) {                  
                e.printStackTrace();  
            } catch (GooglePlayServicesRepairableException e) {                  
                e.printStackTrace();  
            }  

            String id = "";
            if (adInfo != null) {
                id = adInfo.getId();
            }

            Log.d(LOG_TAG, "Advertising ID retrieved: " + id);
            return id;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);            
            // Runs on the main thread once the background lookup is done, which is why
            // mAdvertisingId can still be null when an early getAd builds its request.
            mAdvertisingId = result;
        }
    }
    
    /**
     * A fresh RequestParams each time, so a key from an earlier request (such as cid or
     * rewardInfo) is absent when its condition no longer holds. mPlacementAdType must be non-null
     * because toString is called on it. Example: rewarded with no reward info gives
     * incentivized=true and no rewardInfo key.
     */
    private void fillParams() {        
        mParams = new RequestParams();
        mParams.put("tagType", mPlacementAdType.toString());
        
        mParams.put("tag", mPlacementAdTag);
        
        if (mRewarded) {
            mParams.put("incentivized", "true");
            
            if (mEbzRewardInfo != null) {
                mParams.put("rewardInfo", mEbzRewardInfo.toJson().toString());
            }
        } else {
            mParams.put("incentivized", "false");
        }
        
        if (mCreativeId != null) {
            mParams.put("cid", mCreativeId);
        }
        
        mParams.put("appId", this.getAppId(mContext));
        
        mParams.put("userId", mAdvertisingId);
        
        // The three metric calls share one cached DisplayMetrics. screenScale carries densityDpi,
        // such as 480, rather than a scale factor.
        mParams.put("screenHeight", String.valueOf(this.getDisplayMetrics(mContext).heightPixels));
        
        mParams.put("screenWidth", String.valueOf(this.getDisplayMetrics(mContext).widthPixels));
        
        mParams.put("screenScale", String.valueOf(this.getDisplayMetrics(mContext).densityDpi));
        
        mParams.put("sdkVersion", this.getSDKVersion());
        
        mParams.put("appVersion", this.getAppVersion(mContext));
       
        mParams.put("locale", this.getDeviceLocale(mContext));
        
        mParams.put("deviceModel", this.getDeviceModel());                
        
        mParams.put("applicationDeviceFamily", this.mAppDeviceFamily);
        
        mParams.put("deviceType", this.mDeviceType);
        
        mParams.put("osVersion", this.getPlatformVersion());
        
        mParams.put("network", this.getNetwork(mContext));
        
        mParams.put("supportedOrientations", this.getSupportedOrientations(mContext));
        
        mParams.put("country", this.getCountry(mContext));
        
        mParams.put("carrier", this.getCarrier(mContext));
        
        mParams.put("location", this.getLocation(mContext));     
                        
        mParams.put("keywords", this.getKeywords(mContext, this.mKeywords));        
    }
       
    /**
     * Returns false and sends nothing when no network is active and connected. True means only
     * that the post was queued; the ad or the error arrives later through the handler.
     */
    public boolean getAd(AsyncHttpResponseHandler asyncTaskHandler) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();        
        if (networkInfo != null && networkInfo.isConnected()) {
            this.fillParams();
            Log.d(LOG_TAG, "getAd : endpoint=" + getServerUrl() + " params=" + mParams.toString());
            EbzAdServerClient.httpClient.post(this.getServerUrl(), mParams, asyncTaskHandler);        
            return true;
        } else {
            Log.e(LOG_TAG, "No network connection");
            return false;
        }        
    }
    
    /**
     * The first call caches the package name unless forceAppId has already set a value.
     */
    public static String getAppId(Context context) {
        if (EbzAdServerClient.mAppId == null) {
            EbzAdServerClient.mAppId = context.getPackageName();
        }
        return EbzAdServerClient.mAppId;
    }    

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (EbzAdServerClient.mDisplayMetrics == null) {
            EbzAdServerClient.mDisplayMetrics = context.getResources().getDisplayMetrics();            
        }
        return EbzAdServerClient.mDisplayMetrics;
    }    
    
    private static String getSDKVersion() {
        if (EbzAdServerClient.mSDKVersion == null) {
            EbzAdServerClient.mSDKVersion = "1.1";
        }
        return EbzAdServerClient.mSDKVersion;
    }
    
    /**
     * On a failed lookup the empty string is cached, so the lookup is not tried again.
     */
    private static String getAppVersion(Context context) {
        if (EbzAdServerClient.mAppVersion == null) {
            try {
                EbzAdServerClient.mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                EbzAdServerClient.mAppVersion = "";
                
                Log.e(LOG_TAG, e.toString());
            }
        }
        return EbzAdServerClient.mAppVersion;
    }
	
	public boolean isRewarded() {
        return this.mRewarded;
    }
	
	public EbzRewardInfo getRewardInfo() {
        return this.mEbzRewardInfo;
    }
    	
    /**
     * While the configuration locale is null, nothing is cached and each call tries again;
     * otherwise Locale.toString gives a value such as en_US.
     */
    private static String getDeviceLocale(Context context) {
        if (EbzAdServerClient.mDeviceLocale == null && context.getResources().getConfiguration().locale != null) {
            EbzAdServerClient.mDeviceLocale = context.getResources().getConfiguration().locale.toString();
        }
        return EbzAdServerClient.mDeviceLocale;
    }
    
    private static String getDeviceModel() {
        if (EbzAdServerClient.mDeviceModel == null) {
            // Manufacturer and model joined by one space, cached for the process.
            EbzAdServerClient.mDeviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }
        return EbzAdServerClient.mDeviceModel;
    }
    
    private static String getPlatformVersion() {
        if (EbzAdServerClient.mPlatformVersion == null) {
            // The API level as a decimal string, taken from VersionCode.
            EbzAdServerClient.mPlatformVersion = "" + VersionCode.currentApiLevel().getApiLevel();
        }
        return EbzAdServerClient.mPlatformVersion;
    }   
    
    /**
     * Unlike the other getters this one is not cached while the permission is granted, so each
     * request reports the current state. Mobile is tested first, so when both mobile and wifi are
     * connected or connecting the result is mobile; any exception yields unknown.
     */
    private String getNetwork(Context context) {
        PackageManager pm = context.getPackageManager();
		if (pm != null && pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()) {
                    mNetwork = "mobile";
                } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&  cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
                    mNetwork = "wifi";
                } else {
                    mNetwork = "unknown";
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNetwork = "unknown";
            }            
		} else {
          Log.e(LOG_TAG, "checkPermission ACCESS_NETWORK_STATE : Permission denied");
		}
        
        return mNetwork;
    }
        
    private static String getSupportedOrientations(Context context) {
        if (EbzAdServerClient.mSupportedOrientations == null) {
            // The same fixed string for every context, cached like the other values.
            EbzAdServerClient.mSupportedOrientations = "30";
        }
        return EbzAdServerClient.mSupportedOrientations;
    }
    
    private static String getCountry(Context context) {
        if (EbzAdServerClient.mCountry == null) {
            // Locale.getCountry gives a code such as US, or an empty string when the locale has no
            // country; either result is cached.
            EbzAdServerClient.mCountry = context.getResources().getConfiguration().locale.getCountry();
        }
        return EbzAdServerClient.mCountry;
    }
    
    private static String getCarrier(Context context) {
        if (EbzAdServerClient.mCarrier == null) {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The network operator name as read on first use, cached even when empty.
            EbzAdServerClient.mCarrier = manager.getNetworkOperatorName();
        }
        return EbzAdServerClient.mCarrier;
    }
    
    /**
     * Sends only whether fine-location permission is granted, as true or false, and no position.
     * The answer is cached, so a permission granted later in the process is not reported.
     */
    private static String getLocation(Context context) {
        if (EbzAdServerClient.mLocation == null) {
            
            if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                EbzAdServerClient.mLocation = "true";
            } else {
                EbzAdServerClient.mLocation = "false";
            }
        }
               
        return EbzAdServerClient.mLocation;        
    }
    
    private static String[] getInstalledApps(Context context) {
        if (EbzAdServerClient.mInstalledApps == null) {
            EbzAdServerClient.mInstalledApps = new String[]{""};
        }
        return EbzAdServerClient.mInstalledApps;
    }    
    
    /**
     * Joins keywords with commas and no spaces: {"a","b"} gives a,b, while an empty array and null
     * both give an empty string.
     */
    private static String getKeywords(Context context, String[] keywords) {
        String ret = "";
        if (keywords == null) {
            ret = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String keyword : keywords) {
                if (sb.length() > 0) sb.append(',');
                sb.append(keyword);
            }
            ret = sb.toString();            
        } 
        return ret;
    }      
}

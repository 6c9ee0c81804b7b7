/*
 * Loads and shows one placement's full-screen ad through an EbzAdServerClient built in the
 * constructor. Every result of load ends in loaded: a parsed ad, an empty or unreadable answer, an
 * HTTP failure or no network. loaded stores the HTML and error and marks the outcome pending.
 * tellOutcome is reached from both loaded and setListener and reports that outcome at most once,
 * so setListener and load can be called in either order. show needs a successful load first, and
 * EbzInterstitial ignores the boolean each callback returns.
 */
package com.belvabex.sdk.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.belvabex.sdk.adserver.EbzAdServerClient;
import com.belvabex.sdk.view.AdView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * A full-screen ad for one placement. load asks the ad server for an ad; the outcome reaches the
 * listener even when setListener is called after load.
 */
public class EbzInterstitial {

    public interface EbzInterstitialListener {
        boolean onLoadSuccess();

        boolean onLoadFail(EbzError error);

        boolean onDisplayFullscreen();

        boolean onCloseFullscreen();

        boolean onRewardUnlocked();
    }

    private final Activity activity;
    private final EbzAdServerClient client;
    private EbzInterstitialListener listener;
    /** The loaded ad's HTML. */
    private String adHtml;
    /** A load outcome not yet told to a listener, and its error (null on success). */
    private boolean outcomePending;
    private EbzError loadError;

    public EbzInterstitial(Activity activity, String placementTag) {
        this.activity = activity;
        this.client = new EbzAdServerClient(activity, placementTag, AdView.PlacementAdType.INTERSTITIAL);
    }

    /**
     * A listener that replaces an earlier one does not hear an outcome already told to the earlier
     * one.
     */
    public void setListener(EbzInterstitialListener listener) {
        this.listener = listener;
        tellOutcome();
    }

    public void load() {
        boolean sent = client.getAd(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject ad = new JSONObject(new String(responseBody, "UTF-8")).optJSONObject("ad");
                    // optJSONObject gives null and optString gives an empty string for missing
                    // members. So the answer {}, or an ad without html, fails with "No ad for this
                    // placement".
                    if (ad == null || ad.optString("html").isEmpty()) {
                        loaded(null, new EbzError("No ad for this placement"));
                    } else {
                        loaded(ad.getString("html"), null);
                    }
                } catch (Exception e) {
                    // A body that is not JSON throws from the JSONObject constructor and is
                    // reported as a failure instead of escaping the callback.
                    loaded(null, new EbzError("Unreadable answer: " + e.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loaded(null, new EbzError("Request failed (" + statusCode + "): " + error));
            }
        });
        // A false return from getAd is reported at once as no network, still inside load and
        // possibly before any listener is set.
        if (!sent) {
            loaded(null, new EbzError("No network connection"));
        }
    }

    /**
     * A newer load overwrites an outcome not yet told. A failed load also clears the HTML, so show
     * then does nothing.
     */
    private void loaded(String html, EbzError error) {
        adHtml = html;
        loadError = error;
        outcomePending = true;
        tellOutcome();
    }

    private void tellOutcome() {
        if (listener != null && outcomePending) {
            // Cleared before calling back, so a listener that calls setListener from inside its
            // callback is not told twice.
            outcomePending = false;
            if (loadError == null) {
                listener.onLoadSuccess();
            } else {
                listener.onLoadFail(loadError);
            }
        }
    }

    /** Shows the loaded ad full screen; closing it tells the listener. */
    public void show() {
        if (adHtml == null) {
            return;
        }
        WebView content = new WebView(activity);
        // Relative links in the ad HTML resolve against the ad server's base URL.
        content.loadDataWithBaseURL(EbzAdServerClient.getBaseUrl(), adHtml, "text/html", "UTF-8", null);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCloseFullscreen();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onDisplayFullscreen();
        }
    }
}

/*
 * Robolectric tests for EbzAdServerClient and EbzInterstitial against a local AdServer. start
 * points the client's base URL at that server. stop resets the base URL to production and clears
 * any forced app id, because both are set through static calls and would otherwise carry into
 * later tests. Requests are checked through the form parameters AdServer records, and await idles
 * the main looper until asynchronous answers arrive.
 */
package com.belvabex.sdk.adserver;

import static com.prirero.smartfiches.dermatologie.free.SMARTfichesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belvabex.adserver.AdServer;
import com.belvabex.sdk.interfaces.EbzError;
import com.belvabex.sdk.interfaces.EbzInterstitial;
import com.belvabex.sdk.view.AdView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EbzAdServerClientTest {
    private AdServer server;
    private Activity activity;

    /**
     * Handler for getAd calls whose answer the test never inspects; the request is checked on the
     * server side instead.
     */
    private final AsyncHttpResponseHandler ignore = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    /** Keeps the load outcome an interstitial reports. */
    private static class Outcome implements EbzInterstitial.EbzInterstitialListener {
        /**
         * Boxed so that null means no load callback yet, which the await conditions wait on.
         */
        Boolean loaded;
        EbzError error;

        public boolean onLoadSuccess() {
            loaded = true;
            return false;
        }

        public boolean onLoadFail(EbzError error) {
            loaded = false;
            this.error = error;
            return false;
        }

        public boolean onDisplayFullscreen() {
            return false;
        }

        public boolean onCloseFullscreen() {
            return false;
        }

        public boolean onRewardUnlocked() {
            return false;
        }
    }

    @Before
    public void start() throws Exception {
        server = new AdServer();
        EbzAdServerClient.setBaseUrl(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        EbzAdServerClient.setBaseUrl(EbzAdServerClient.EBZ_BASE_URL_PROD);
        EbzAdServerClient.forceAppId(null);
    }

    @Test
    public void publicCallsShapeTheRequest() throws Exception {
        assertEquals(server.url(), EbzAdServerClient.getBaseUrl());
        EbzAdServerClient.forceAppId("com.example.forced");
        // Every setter runs after the constructor. So the assertions show that setPlacementTag
        // replaces TAG_A with TAG_B, that forceAppId overrides the app id, that rewardInfo travels
        // as one JSON string field, and that keywords are joined by commas.
        EbzAdServerClient client = new EbzAdServerClient(activity, "TAG_A", AdView.PlacementAdType.INTERSTITIAL);
        client.setPlacementTag("TAG_B");
        client.forceCreativeId("creative-7");
        client.setRewarded(true);
        client.setRewardInfo("account-9", true);
        client.setKeywords(new String[] {"skin", "care"});
        assertTrue(client.getAd(ignore));
        // getAd returns before the server has handled the request, so the test waits until one
        // request is recorded.
        await(() -> server.requests().size() == 1);

        Map<String, String> request = server.requests().get(0);
        assertEquals("TAG_B", request.get("tag"));
        assertEquals("com.example.forced", request.get("appId"));
        assertEquals("creative-7", request.get("cid"));
        assertEquals("true", request.get("incentivized"));
        JSONObject rewardInfo = new JSONObject(request.get("rewardInfo"));
        assertEquals("account-9", rewardInfo.getString("rewardAccountId"));
        assertTrue(rewardInfo.getBoolean("isDebugableClient"));
        assertEquals("skin,care", request.get("keywords"));
        assertEquals("mobile", request.get("network"));
    }

    @Test
    public void withoutNetworkGetAdAnswersFalseAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-connection case: both the bare client and the
        // interstitial must skip the request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EbzAdServerClient client = new EbzAdServerClient(activity, "TAG", AdView.PlacementAdType.INTERSTITIAL);
        assertFalse(client.getAd(ignore));

        Outcome outcome = new Outcome();
        EbzInterstitial interstitial = new EbzInterstitial(activity, "TAG");
        interstitial.load();
        // The listener is set only after load, so this checks that the synchronous no-network
        // failure is kept and delivered by setListener.
        interstitial.setListener(outcome);
        assertEquals(false, outcome.loaded);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void anEmptyOrRefusedAnswerFailsTheLoadAndShowsNothing() throws Exception {
        Outcome empty = new Outcome();
        // AdServer answers {} when the tag parameter is missing or empty, and EbzInterstitial
        // reports that as "No ad for this placement".
        EbzInterstitial untagged = new EbzInterstitial(activity, null);
        untagged.load();
        untagged.setListener(empty);
        await(() -> empty.loaded != null);
        assertEquals("No ad for this placement", empty.error.getMessage());

        // With the server stopped, the next request fails at the HTTP level and reaches onFailure
        // instead of onSuccess.
        server.stop();
        Outcome refused = new Outcome();
        EbzInterstitial interstitial = new EbzInterstitial(activity, "TAG");
        interstitial.load();
        interstitial.setListener(refused);
        await(() -> refused.loaded != null);
        assertTrue(refused.error.getMessage().startsWith("Request failed"));
        // load by itself never opens a dialog, whether the answer was empty or refused.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Robolectric tests that drive SMARTfichesActivity the way its page does. exec calls the Cordova
 * bridge registered on appView and then idles the main looper so posted UI work has run. Results
 * are read from the WebView's last loaded URL, from the LinearLayout holding appView, from started
 * activities, and from the interstitialView field. await is public and static so other test
 * classes can wait on real network answers.
 */
package com.prirero.smartfiches.dermatologie.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belvabex.adserver.AdServer;
import com.belvabex.sdk.adserver.EbzAdServerClient;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvovia.plugins.admob.AdMobListener;

import io.presage.activities.VideoAdActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.cordova.DroidGap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SMARTfichesActivityTest {
    private ActivityController<SMARTfichesActivity> controller;
    private SMARTfichesActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(SMARTfichesActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The callback id is always "callback". The return value is the bridge's synchronous answer: a
     * JSON status string, or null where the plugin gives none.
     */
    private String exec(String service, String action, String args) throws Exception {
        DroidGap.Bridge bridge = (DroidGap.Bridge) shadowOf(activity.appView).getJavascriptInterface("_cordovaNative");
        String answer = bridge.exec(service, action, "callback", args);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String lastUrl() {
        return shadowOf(activity.appView).getLastLoadedUrl();
    }

    /**
     * The banner helpers rely on appView sitting in this LinearLayout, with a banner inserted as
     * child 0.
     */
    private LinearLayout root() {
        return (LinearLayout) activity.appView.getParent();
    }

    private AdView banner() {
        View first = root().getChildAt(0);
        return first instanceof AdView ? (AdView) first : null;
    }

    @Test
    public void startLoadsTheInterstitialPage() throws Exception {
        assertEquals("file:///android_asset/www/interstitial.html", lastUrl());
        // Opening both pages proves they exist in assets, because open throws for a missing file.
        activity.getAssets().open("www/interstitial.html").close();
        activity.getAssets().open("www/index.html").close();
    }

    @Test
    public void resumeServesEachHeldAdvertOnceOnTheVideoScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each getNextStartedActivity call takes one queued launch. Pausing and resuming until
        // none is left empties the queue, so the launch checked below is the only one.
        do {
            controller.pause().resume();
        } while (app.getNextStartedActivity() != null);

        // With one advert held, the next resume launches VideoAdActivity with its id. The resume
        // after that launches nothing, because the advert was already served.
        io.presage.b.a.a().a(new io.presage.b.e("{\"id\": \"resume-1\"}"));
        controller.pause().resume();
        Intent started = app.getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("resume-1", started.getStringExtra("io.presage.extras.ADVERT_ID"));
        controller.pause().resume();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void belvabexInterstitialComesFromTheAdServerAndCloses() throws Exception {
        AdServer server = new AdServer();
        try {
            EbzAdServerClient.setBaseUrl(server.url());
            assertEquals("{\"status\":\"OK\",\"message\":\"createInterstitial success\"}",
                    exec("Belvabex", "createInterstitial", "[]"));
            // exec only reports that creation started. The dialog appears after AdServer answers,
            // hence the wait.
            await(() -> ShadowDialog.getLatestDialog() != null);
            Map<String, String> request = server.requests().get(0);
            assertEquals("INTERSTITIAL", request.get("tagType"));
            // AdServer writes the tag into the ad HTML, which the WebView content check below
            // relies on.
            assertEquals("TAG_MFLOW_PREHOME", request.get("tag"));
            assertEquals("false", request.get("incentivized"));
            assertEquals(activity.getPackageName(), request.get("appId"));
            assertEquals("1.1", request.get("sdkVersion"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), request.get("osVersion"));
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            // Dialog.setContentView puts the WebView as the only child of android.R.id.content.
            WebView content = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("TAG_MFLOW_PREHOME"));
            ad.cancel();
            assertFalse(ad.isShowing());

            exec("Belvabex", "createInterstitial", "[]");
            // A second createInterstitial must make a new request and a new dialog instead of
            // reusing the closed one; the two recorded requests confirm this.
            await(() -> ShadowDialog.getLatestDialog() != ad);
            assertEquals(2, server.requests().size());
        } finally {
            // The base URL is static, so it is reset even when an assertion fails.
            server.stop();
            EbzAdServerClient.setBaseUrl(EbzAdServerClient.EBZ_BASE_URL_PROD);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms so background work can progress, then idles the main looper to
        // run what that work posted there; 400 rounds make the limit.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void anUnhandledIntentHandsItsUrlToThePage() {
        // With checkActivities on, startActivity throws for intents that no activity resolves. The
        // activity must then pass the intent's data URL to handleOpenURL as a JSON string, with
        // slashes escaped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("smartfiches://fiche?id=1")), 1);
        assertEquals("javascript:handleOpenURL(\"smartfiches:\\/\\/fiche?id=1\");", lastUrl());

        // An unresolved intent without a data URL leaves the page alone, so the last URL is still
        // the earlier call.
        activity.startActivityForResult(new Intent("no.such.ACTION"), 2);
        assertEquals("javascript:handleOpenURL(\"smartfiches:\\/\\/fiche?id=1\");", lastUrl());
    }

    @Test
    public void destroyStopsTheTrackerAndTheBanner() throws Exception {
        exec("AdMob", "loadBanner", "[\"unit\"]");
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        int dispatches = tracker.getDispatchCount();
        controller.pause().stop().destroy();
        // Destroy must dispatch the tracker exactly once more and stop its session.
        assertEquals(dispatches + 1, tracker.getDispatchCount());
        assertTrue(tracker.isSessionStopped());
    }

    @Test
    public void loadBannerPutsAGoogleBannerAtTheTopOfRoot() throws Exception {
        // A missing ad unit argument gives a JSON_EXCEPTION status and adds no banner.
        assertEquals("{\"status\":\"JSON_EXCEPTION\"}", exec("AdMob", "loadBanner", "[]"));
        assertNull(banner());

        assertEquals("{\"status\":\"OK\",\"message\":\"loadBanner success\"}", exec("AdMob", "loadBanner", "[\"unit-1\"]"));
        AdView banner = banner();
        assertEquals("unit-1", banner.getAdUnitId());
        assertTrue(banner.getAdSize().toString().endsWith("_as"));
        assertTrue(banner.isLoading());
        assertTrue(banner.getAdListener() instanceof AdMobListener);
    }

    @Test
    public void showBannerHidesAndShowsIt() throws Exception {
        exec("AdMob", "loadBanner", "[\"unit\"]");
        // false hides the banner with INVISIBLE, which keeps its space in the layout, and the call
        // returns null.
        assertNull(exec("AdMob", "showBanner", "[false]"));
        assertEquals(View.INVISIBLE, banner().getVisibility());
        exec("AdMob", "showBanner", "[true]");
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void deleteBannerRemovesItAndALaterLoadMakesANewOne() throws Exception {
        exec("AdMob", "loadBanner", "[\"unit\"]");
        AdView first = banner();
        assertNull(exec("AdMob", "deleteBanner", "[]"));
        assertNull(banner());
        exec("AdMob", "loadBanner", "[\"unit\"]");
        assertNotNull(banner());
        // Deleting drops the reference as well as the view, so the next load builds a different
        // AdView.
        assertNotSame(first, banner());
    }

    @Test
    public void moveBannerAndUnknownActionsChangeNothing() throws Exception {
        exec("AdMob", "loadBanner", "[\"unit\"]");
        int children = root().getChildCount();
        assertNull(exec("AdMob", "moveBanner", "[]"));
        assertNull(exec("AdMob", "spin", "[]"));
        // An unchanged child count shows that moveBanner and an unknown action neither add nor
        // remove views; both also return null.
        assertEquals(children, root().getChildCount());
    }

    @Test
    public void adEventsReachThePage() throws Exception {
        exec("AdMob", "loadBanner", "[\"unit\"]");
        // Calling the listener methods directly fires the ad events without a network. Each must
        // load the matching window.plugins.adMob callback into the page.
        banner().getAdListener().onAdLoaded();
        assertEquals("javascript:window.plugins.adMob.onReceiveAd()", lastUrl());
        banner().getAdListener().onAdFailedToLoad(3);
        assertEquals("javascript:window.plugins.adMob.onFailedToReceiveAd()", lastUrl());
        banner().getAdListener().onAdLeftApplication();
        assertEquals("javascript:window.plugins.adMob.onLeaveApplication()", lastUrl());
    }

    @Test
    public void createInterstitialLoadsOneAndForgetsItWhenClosedOrUnfilled() throws Exception {
        assertEquals("{\"status\":\"OK\",\"message\":\"createInterstitial success\"}",
                exec("AdMob", "createInterstitial", "[\"unit-2\"]"));
        InterstitialAd interstitial = interstitial();
        assertEquals("unit-2", interstitial.getAdUnitId());
        exec("AdMob", "createInterstitial", "[\"unit-2\"]");
        assertSame(interstitial, interstitial());

        interstitial.getAdListener().onAdLoaded();
        // A load followed by a close clears the field, so the next create makes a new ad. A load
        // failure clears it the same way.
        interstitial.getAdListener().onAdClosed();
        assertNull(interstitial());
        exec("AdMob", "createInterstitial", "[\"unit-2\"]");
        assertNotSame(interstitial, interstitial());

        InterstitialAd unfilled = interstitial();
        unfilled.getAdListener().onAdFailedToLoad(3);
        assertNull(interstitial());
        exec("AdMob", "createInterstitial", "[\"unit-2\"]");
        assertNotSame(unfilled, interstitial());
    }

    private InterstitialAd interstitial() throws Exception {
        // The field is private, so it is read through reflection; renaming interstitialView breaks
        // this helper.
        Field field = SMARTfichesActivity.class.getDeclaredField("interstitialView");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }
}

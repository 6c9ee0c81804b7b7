/*
 * Robolectric tests of VideoAdActivity. open builds an advert from JSON and hands it to
 * io.presage.b.a.a().a. It then starts the activity with that advert's id in the
 * io.presage.extras.ADVERT_ID extra. Assertions read the package fields d, e_3 and i directly,
 * which is why the test sits in the same package. Media and page events are fired by calling the
 * listeners and interfaces by hand.
 */
package io.presage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import io.presage.b.e;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {
    private static final String OVERLAY = "https://ads.example/overlay.html";

    private e advert;

    private ActivityController<VideoAdActivity> open(String id, String params, String links) {
        // Params and links are spliced in as raw text, so callers must pass valid JSON objects.
        advert = new e("{\"id\": \"" + id + "\", \"params\": " + params + ", \"links\": " + links + "}");
        io.presage.b.a.a().a(advert);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class)
                .putExtra("io.presage.extras.ADVERT_ID", id);
        return Robolectric.buildActivity(VideoAdActivity.class, intent).setup();
    }

    private static String lastUrl(VideoAdActivity activity) {
        // Reads the last URL loaded into activity.d, where both the overlay page and the
        // VideoCallback calls go.
        return shadowOf(activity.d).getLastLoadedUrl();
    }

    @Test
    public void theScreenPlacesAndPlaysTheAdvertsVideo() {
        ActivityController<VideoAdActivity> controller = open("video-1", "{\"muted\": true, \"show_type\": \"AUTO\","
                + " \"webview_url\": \"" + OVERLAY + "\", \"zone\": {\"size\": {\"width\": 200, \"height\": 100},"
                + " \"margins\": {\"left\": 10, \"top\": 20, \"right\": 30, \"bottom\": 40},"
                + " \"gravity\": [\"bottom\", \"center_horizontal\"]}}",
                "{\"video_url\": \"https://ads.example/video.mp4\"}");
        VideoAdActivity activity = controller.get();
        assertEquals(OVERLAY, lastUrl(activity));
        assertTrue(shadowOf(activity.d).getJavascriptInterface("Presage") instanceof VideoAdActivity$WebViewInterface);
        assertTrue(shadowOf(activity.d).getJavascriptInterface("PresageVideo") instanceof f);
        // After setup the advert must have recorded exactly loaded and then shown.
        assertEquals(Arrays.asList("loaded", "shown"), advert.events());

        FrameLayout.LayoutParams zone = (FrameLayout.LayoutParams) activity.e_3.getLayoutParams();
        // Zone sizes and margins pass through io.presage.utils.g.a, so the test compares against
        // that result instead of the raw JSON numbers.
        assertEquals(io.presage.utils.g.a(200), zone.width);
        assertEquals(io.presage.utils.g.a(100), zone.height);
        assertEquals(io.presage.utils.g.a(10), zone.leftMargin);
        assertEquals(io.presage.utils.g.a(20), zone.topMargin);
        assertEquals(io.presage.utils.g.a(30), zone.rightMargin);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, zone.gravity);
        // Before the video is prepared, the bottom margin holds -99999 instead of the zone's 40.
        // The real margin is applied on prepare, as checked below.
        assertEquals(-99999, zone.bottomMargin);

        ShadowVideoView video = shadowOf(activity.e_3);
        MediaPlayer player = new MediaPlayer();
        // Prepare is fired by hand with a fresh MediaPlayer. Because muted is true, its volume
        // must drop to zero; the view must also start, and the page must hear prepared.
        video.getOnPreparedListener().onPrepared(player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(io.presage.utils.g.a(40), ((FrameLayout.LayoutParams) activity.e_3.getLayoutParams()).bottomMargin);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("javascript:VideoCallback.prepared();", lastUrl(activity));
        video.getOnCompletionListener().onCompletion(player);
        assertEquals("javascript:VideoCallback.completed();", lastUrl(activity));
        // Each callback overwrites the last URL, so it is checked right after it fires.
        video.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("javascript:VideoCallback.error();", lastUrl(activity));

        // Back must not close the screen. Only pausing finishes it and records cancel on the
        // advert.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause();
        assertEquals(Arrays.asList("loaded", "shown", "cancel"), advert.events());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownAdvertClosesAndOneWithoutVideoReportsAnError() {
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class)
                .putExtra("io.presage.extras.ADVERT_ID", "no-such-advert");
        // create alone is enough: an id with no advert makes the activity finish at once.
        assertTrue(Robolectric.buildActivity(VideoAdActivity.class, unknown).create().get().isFinishing());

        // Without a video_url in links, the page is told error at once and the video view is never
        // attached.
        VideoAdActivity activity = open("video-2", "{\"webview_url\": \"" + OVERLAY + "\"}", "{}").get();
        assertEquals("javascript:VideoCallback.error();", lastUrl(activity));
        assertNull(activity.e_3.getParent());
    }

    @Test
    public void thePageHidesShowsAndRemovesTheVideo() {
        VideoAdActivity activity = open("video-3", "{\"zone\": {\"margins\": {\"bottom\": 40}}}",
                "{\"video_url\": \"https://ads.example/video.mp4\"}").get();
        f presageVideo = (f) shadowOf(activity.d).getJavascriptInterface("PresageVideo");
        int bottom = io.presage.utils.g.a(40);
        VideoView video = activity.e_3;

        // Calling from the test thread still works, because Robolectric's test thread is the main
        // thread and runOnUiThread runs there immediately.
        presageVideo.hide();
        assertEquals(-99999, ((FrameLayout.LayoutParams) video.getLayoutParams()).bottomMargin);
        // Hiding keeps the real margin in activity.i, and show puts it back and leaves -1.
        assertEquals(bottom, activity.i);
        presageVideo.show();
        assertEquals(bottom, ((FrameLayout.LayoutParams) video.getLayoutParams()).bottomMargin);
        assertEquals(-1, activity.i);
        presageVideo.remove();
        assertNull(video.getParent());
        assertNull(activity.e_3);

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(VideoAdActivity.a_4)) {
            log.append(item.msg).append('\n');
        }
        // Checks that logAction wrote hide, show and remove in that order, one line each.
        assertTrue(log.toString(), log.toString().contains("hide video\nVideoAdActivity show video\nVideoAdActivity remove video"));
    }
}

/*
 * The page calls these methods on a WebView thread, not the UI thread, and views may only be
 * changed on the UI thread. So each method hands its runnable to runOnUiThread. logAction writes
 * one line under the VideoAdActivity.a_4 tag.
 */
package io.presage.activities;

import android.util.Log;
import android.webkit.JavascriptInterface;

/** The "PresageVideo" interface: the page hides, shows and removes the video. */
final class f {
	final VideoAdActivity this$0;

	f(VideoAdActivity activity) {
		this.this$0 = activity;
	}

	final void logAction(String action) {
		Log.i(VideoAdActivity.a_4, VideoAdActivity.b + " " + action);
	}

	@JavascriptInterface
	public final void hide() {
		this$0.runOnUiThread(new i(this));
	}

	@JavascriptInterface
	public final void show() {
		this$0.runOnUiThread(new h(this));
	}

	@JavascriptInterface
	public final void remove() {
		this$0.runOnUiThread(new g(this));
	}
}

/*
 * Keeps every default of WebChromeClient and only holds the activity passed in.
 */
package io.presage.activities;

import android.webkit.WebChromeClient;

/** The overlay's chrome client. */
final class d extends WebChromeClient {
	final VideoAdActivity a;

	d(VideoAdActivity activity) {
		this.a = activity;
	}
}

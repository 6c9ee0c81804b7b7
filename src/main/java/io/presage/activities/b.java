/*
 * Runs VideoCallback.error() through a.d. Returning true marks the error handled, so MediaPlayer
 * does not also call the completion listener.
 */
package io.presage.activities;

import android.media.MediaPlayer;

/** Tells the page that the video failed. */
final class b implements MediaPlayer.OnErrorListener {
	final VideoAdActivity a;

	b(VideoAdActivity activity) {
		this.a = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		a.d.loadUrl("javascript:VideoCallback.error();");
		return true;
	}
}

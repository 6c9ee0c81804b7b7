/*
 * Completion listener that runs VideoCallback.completed() through a.d each time the player reaches
 * the end of its media.
 */
package io.presage.activities;

import android.media.MediaPlayer;

/** Tells the page that the video completed. */
final class c implements MediaPlayer.OnCompletionListener {
	final VideoAdActivity a;

	c(VideoAdActivity activity) {
		this.a = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		a.d.loadUrl("javascript:VideoCallback.completed();");
	}
}

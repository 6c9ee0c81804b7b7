/*
 * Keeps the prepared MediaPlayer in the activity's f and sets volume 1 or 0 from g_2. For AUTO it
 * restores the margin saved in i and resets i to -1, starts playback when h is set, then notifies
 * the page.
 */
package io.presage.activities;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

/** Sets the volume, shows and starts the video once it is prepared. */
final class a implements MediaPlayer.OnPreparedListener {
	final VideoAdActivity a;

	a(VideoAdActivity activity) {
		this.a = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		a.f = mp;

		if (!a.g_2) {
			a.f.setVolume(1, 1);
		} else {
			a.f.setVolume(0, 0);
		}

		if (a.j == e.AUTO) {
			FrameLayout.LayoutParams videoViewLayoutParams = (FrameLayout.LayoutParams)a.e_3.getLayoutParams();
			videoViewLayoutParams.bottomMargin = a.i;
			a.e_3.setLayoutParams(videoViewLayoutParams);
			a.i = -1;
		}

		if (a.h) {
			a.e_3.start();
		}

		a.d.loadUrl("javascript:VideoCallback.prepared();");
	}
}

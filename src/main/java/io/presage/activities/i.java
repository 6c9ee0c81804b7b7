/*
 * Counterpart of h: only when i is -1 does it save the real bottom margin and set -99999. A second
 * hide therefore cannot overwrite the saved value with -99999. It logs every time.
 */
package io.presage.activities;

import android.widget.FrameLayout;

/** Saves the bottom margin and pushes the video off screen. */
final class i implements Runnable {
	final f a;

	i(f host) {
		this.a = host;
	}

	@Override
	public final void run() {
		if (a.this$0.e_3 != null) {
			if (a.this$0.i == -1) {
				FrameLayout.LayoutParams videoViewLayoutParams = (FrameLayout.LayoutParams)a.this$0.e_3.getLayoutParams();
				a.this$0.i = videoViewLayoutParams.bottomMargin;
				videoViewLayoutParams.bottomMargin = -99999;
				a.this$0.e_3.setLayoutParams(videoViewLayoutParams);
			}
		}
		a.logAction("hide video");
	}
}

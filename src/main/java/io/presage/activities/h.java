/*
 * Acts only when the video view exists and a margin is saved; it writes the saved value back and
 * resets i to -1, so a repeated call changes nothing. It logs every time.
 */
package io.presage.activities;

import android.widget.FrameLayout;

/** Restores the saved bottom margin so the video becomes visible. */
final class h implements Runnable {
	final f a;

	h(f host) {
		this.a = host;
	}

	@Override
	public final void run() {
		if (a.this$0.e_3 != null) {
			if (a.this$0.i != -1) {
				FrameLayout.LayoutParams videoViewLayoutParams = (FrameLayout.LayoutParams)a.this$0.e_3.getLayoutParams();
				videoViewLayoutParams.bottomMargin = a.this$0.i;
				a.this$0.e_3.setLayoutParams(videoViewLayoutParams);
				a.this$0.i = -1;
			}
		}
		a.logAction("show video");
	}
}

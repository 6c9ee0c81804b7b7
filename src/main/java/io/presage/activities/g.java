/*
 * When the video view is still attached, stops playback, detaches it and clears e_3 and f, so
 * later runnables skip it. The action is logged in every case.
 */
package io.presage.activities;

import android.view.ViewGroup;

/** Stops the video and removes it from its parent. */
final class g implements Runnable {
	final f a;

	g(f host) {
		this.a = host;
	}

	@Override
	public final void run() {
		if (a.this$0.e_3 != null) {
			ViewGroup parentView = (ViewGroup) a.this$0.e_3.getParent();
			if (parentView != null) {
				a.this$0.e_3.stopPlayback();
				parentView.removeView(a.this$0.e_3);
				a.this$0.e_3 = null;
				a.this$0.f = null;
			}
		}
		a.logAction("remove video");
	}
}

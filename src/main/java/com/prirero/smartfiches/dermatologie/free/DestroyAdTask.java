/*
 * Runnable that calls destroyBanner on the activity when run, so banner removal happens on the
 * thread that owns the posting Handler.
 */
package com.prirero.smartfiches.dermatologie.free;

public class DestroyAdTask implements Runnable {

	private SMARTfichesActivity activity;

	public DestroyAdTask(SMARTfichesActivity _Activity) {
		activity = _Activity;
	}

	@Override
	public void run() {
		activity.destroyBanner();
	}
}

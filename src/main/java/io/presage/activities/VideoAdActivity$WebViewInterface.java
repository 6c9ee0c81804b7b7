/*
 * Stores the activity, context, advert, parameters and value map given to the constructor in
 * package-visible final fields, and declares no methods.
 */
package io.presage.activities;

import android.content.Context;

import java.util.Map;

/** The "Presage" interface: what the overlay page is shown of its advert. */
final class VideoAdActivity$WebViewInterface {
	final VideoAdActivity a;
	final Context b;
	final io.presage.b.e c;
	final io.presage.b.b<Object> d;
	final Map<String, Object> e;

	VideoAdActivity$WebViewInterface(VideoAdActivity activity, Context context,
			io.presage.b.e advert, io.presage.b.b<Object> params, Map<String, Object> values) {
		this.a = activity;
		this.b = context;
		this.c = advert;
		this.d = params;
		this.e = values;
	}
}

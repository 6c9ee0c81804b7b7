/*
 * Full-screen activity that plays one Presage video advert. A transparent WebView fills the screen
 * with the advert's webview_url, and a VideoView placed by the "zone" settings plays video_url
 * over it. The muted, auto_start and show_type options are read by key through advert.e().b.
 * Listener classes a, g, h and i read and write the fields d, e_3, f, g_2, h, i and j directly.
 * Leaving the activity cancels the advert and finishes it.
 */
package io.presage.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Map;

public class VideoAdActivity extends Activity {
	static String a_4 = "PRESAGE";
	static String b = "VideoAdActivity";

	// the advert being shown
	private io.presage.b.e c;

	WebView d;
	VideoView e_3;
	MediaPlayer f;

	// muted
	boolean g_2;

	// auto start
	boolean h;

	// bottom margin saved while the video is hidden, -1 while it is shown
	int i;

	// show type
	e j;

	public VideoAdActivity() {
		Log.i("PRESAGE", "VideoAdActivity construction");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout rootLayout = new FrameLayout(this);
		FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayoutParams.setMargins(0, 0, 0, 0);
		this.setContentView(rootLayout, rootLayoutParams);
		// -1 means no bottom margin is saved, which classes h and i treat as the video being on
		// screen.
		i = -1;

		String advertId = this.getIntent().getExtras()
				.getString("io.presage.extras.ADVERT_ID");
		io.presage.b.e advert = io.presage.b.a.a().a(advertId);
		this.c = advert;
		// With no advert for the ID, the activity finishes with an empty layout, and onPause then
		// finds c null.
		if (advert == null) {
			this.finish();
			return;
		}

		d = new WebView(this);
		// Cookies, history and cache are cleared so the advert page starts without data stored by
		// earlier pages.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		d.clearHistory();
		d.clearCache(true);
		d.clearAnimation();
		d.resumeTimers();

		e_3 = new VideoView(this);
		e_3.setMediaController(null);
		e_3.requestFocus();

		WebSettings webSettings = d.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// First of two JavaScript bridges: "Presage" gets the advert and its parameter objects,
		// and "PresageVideo" is added below.
		d.addJavascriptInterface(new VideoAdActivity$WebViewInterface(this, this,
				advert, advert.e(), advert.e().f()), "Presage");

		// Defaults when a key is absent: not muted, auto start on, show type DIRECT. Any show_type
		// other than AUTO or MANUAL also means DIRECT.
		Boolean muted = (Boolean) advert.e().b("muted");
		if (muted != null) {
			this.g_2 = muted;
		} else {
			this.g_2 = false;
		}
		Boolean autoStart = (Boolean) advert.e().b("auto_start");
		if (autoStart != null) {
			this.h = autoStart;
		} else {
			this.h = true;
		}
		String showType = (String) advert.e().b("show_type");
		if (showType != null) {
			if (showType.equals("AUTO")) {
				this.j = e.AUTO;
			} else if (showType.equals("MANUAL")) {
				this.j = e.MANUAL;
			} else {
				this.j = e.DIRECT;
			}
		} else {
			this.j = e.DIRECT;
		}

		d.addJavascriptInterface(new f(this),
				"PresageVideo");

		d.loadData("", "text/html", null);

		d.setBackgroundResource(android.R.color.transparent);
		d.setTag("webview");
		d.setWebChromeClient(new d(this));
		d.setWebViewClient(new WebViewClient());
		d.setVerticalScrollBarEnabled(false);
		d.setHorizontalScrollBarEnabled(false);
		d.loadUrl((String) advert.e().b("webview_url"));
		rootLayout.addView(d, rootLayoutParams);

		FrameLayout.LayoutParams zoneLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		zoneLayoutParams.leftMargin = 0;
		zoneLayoutParams.topMargin = 0;
		zoneLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Zone values are Doubles that are rounded and then passed through io.presage.utils.g.a,
		// so width 120.6 enters as 121. Missing, zero or negative values keep full size and zero
		// margins.
		Map<String, Object> zone = (Map<String, Object>) advert.e()
				.b("zone");

		if (zone != null) {
			Map<String, Object> size = (Map<String, Object>) zone.get("size");
			if (size != null) {
				Double width = (Double) size.get("width");
				if (width != null && width > 0) {
					zoneLayoutParams.width = io.presage.utils.g.a((int) Math
							.round(width));
				}
				Double height = (Double) size.get("height");
				if (height != null && height > 0) {
					zoneLayoutParams.height = io.presage.utils.g.a((int) Math
							.round(height));
				}
			}

			Map<String, Object> margins = (Map<String, Object>) zone
					.get("margins");
			if (margins != null) {
				Double left = (Double) margins.get("left");
				if (left != null && left > 0) {
					zoneLayoutParams.leftMargin = io.presage.utils.g.a((int) Math
							.round(left));
				}
				Double top = (Double) margins.get("top");
				if (top != null && top > 0) {
					zoneLayoutParams.topMargin = io.presage.utils.g.a((int) Math
							.round(top));
				}
				Double right = (Double) margins.get("right");
				if (right != null && right > 0) {
					zoneLayoutParams.rightMargin = io.presage.utils.g.a((int) Math
							.round(right));
				}
				Double bottom = (Double) margins.get("bottom");
				if (bottom != null && bottom > 0) {
					zoneLayoutParams.bottomMargin = io.presage.utils.g.a((int) Math
							.round(bottom));
				}
			}

			ArrayList<String> gravity = (ArrayList<String>) zone
					.get("gravity");
			// A gravity list replaces the default TOP|LEFT and ignores unknown names.
			// ["bottom","center_horizontal"] gives BOTTOM|CENTER_HORIZONTAL, and a list with no
			// known names leaves NO_GRAVITY.
			if (gravity != null) {
				zoneLayoutParams.gravity = Gravity.NO_GRAVITY;
				for (String g : gravity) {
					if (g.equals("top")) {
						zoneLayoutParams.gravity |= Gravity.TOP;
					} else if (g.equals("left")) {
						zoneLayoutParams.gravity |= Gravity.LEFT;
					} else if (g.equals("bottom")) {
						zoneLayoutParams.gravity |= Gravity.BOTTOM;
					} else if (g.equals("right")) {
						zoneLayoutParams.gravity |= Gravity.RIGHT;
					} else if (g.equals("center")) {
						zoneLayoutParams.gravity |= Gravity.CENTER;
					} else if (g.equals("center_horizontal")) {
						zoneLayoutParams.gravity |= Gravity.CENTER_HORIZONTAL;
					} else if (g.equals("center_vertical")) {
						zoneLayoutParams.gravity |= Gravity.CENTER_VERTICAL;
					}
				}
			}
		}

		// For AUTO and MANUAL, the real bottom margin is saved in i and replaced by -99999, so the
		// video is laid out off screen until class a or h restores it.
		if (this.j != e.DIRECT) {
			i = zoneLayoutParams.bottomMargin;
			zoneLayoutParams.bottomMargin = -99999;
		}

		e_3.setOnPreparedListener(new a(this));
		e_3.setOnErrorListener(new b(this));
		e_3.setOnCompletionListener(new c(this));

		// The video URL comes from advert.d(), not advert.e(). Without one, the VideoView is never
		// added and the page receives VideoCallback.error().
		String url = advert.d().b("video_url");
		Uri uri = null;
		if (url != null && url.length() != 0) {
			uri = Uri.parse(url);
		}

		if (uri != null) {
			e_3.setVideoURI(uri);
			rootLayout.addView(e_3, zoneLayoutParams);
		} else {
			d.loadUrl("javascript:VideoCallback.error();");
		}

		// Both events are reported as soon as setup ends, before the video has prepared.
		advert.a("loaded");
		advert.a("shown");
	}

	@Override
	public void onPause() {
		super.onPause();
		// c is cleared after the cancel so a later pause cannot report it twice; finish always
		// runs, so the activity never resumes.
		if (c != null) {
			c.b("cancel");
			c = null;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		/* disabled */
	}
}

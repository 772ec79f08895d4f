/*
 * Runs the ad SDK's MRAID displayer in a plain Activity, with a WebView shadow that records each
 * loadUrl script and the initial scale. The test writes an HTML file holding an mraid link and
 * attaches it as the ad's media. It then checks in turn the loaded HTML, the five start-up scripts
 * and the scale, that a layout with no change sends nothing while a changed size sends sizeChange,
 * the saved state, and that the link opens a view intent and finishes the activity.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.purplebrain.adbuddiz.sdk.a.m;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The MRAID displayer of the ad SDK, on its stand-in neighbours. */
@Config(shadows = MraidTest.ScriptWebView.class)
public class MraidTest extends Robo {
	/** Keeps every script sent to the ad, and the initial scale. */
	@Implements(WebView.class)
	public static class ScriptWebView extends ShadowWebView {
		/**
		 * The real WebView behind this shadow, needed to call View's own methods on it.
		 */
		@RealObject
		WebView web;
		final List<String> scripts = new ArrayList<String>();
		int initialScale;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Each url is recorded before it is passed on, so scripts holds every url in call
			// order.
			scripts.add(url);
			super.loadUrl(url);
		}

		@Implementation
		protected void setInitialScale(int scale) {
			initialScale = scale;
		}

		// Robolectric's WebView has no engine to size it: it takes the size that it is given.
		@Implementation
		protected void onMeasure(int widthSpec, int heightSpec) {
			reflector(ViewReflector.class, web).setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
					View.MeasureSpec.getSize(heightSpec));
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			// @Direct runs View's own setFrame past any shadow, so the view takes the bounds that
			// layout gives it and getWidth() is above zero.
			return reflector(ViewReflector.class, web).setFrame(left, top, right, bottom);
		}
	}

	/**
	 * Opens View's protected setMeasuredDimension and setFrame to the shadow.
	 */
	@ForType(View.class)
	interface ViewReflector {
		void setMeasuredDimension(int width, int height);

		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	@Test
	public void displayerLoadsTheAdTellsItsLayoutOnceAndOpensItsLink() throws Exception {
		String link = "mraid://open?url=http%3A%2F%2Fads.example%2Foffer";
		String html = "<a href=\"" + link + "\">Offer</a>";
		File media = File.createTempFile("mraid", ".html");
		Files.write(media.toPath(), html.getBytes("UTF-8"));
		com.purplebrain.adbuddiz.sdk.e.a.i ad = new com.purplebrain.adbuddiz.sdk.e.a.i();
		// These two numbers come back as the sizes in the start-up scripts: 320 and 480.
		ad.h_3 = 320;
		ad.g = 480;
		ad.a.add(new com.purplebrain.adbuddiz.sdk.e.a.a.a(com.purplebrain.adbuddiz.sdk.e.a.a.c.MEDIA, media));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		m displayer = new m();
		ViewGroup view = (ViewGroup) displayer.a(activity, null, ad, "placement");
		WebView web = (WebView) view.getChildAt(0);
		ScriptWebView shadow = Shadow.extract(web);
		assertEquals(html, shadow.getLastLoadData().data);

		shadow.scripts.clear();
		activity.setContentView(view);
		// Runs what is queued on the main looper, including the layout that follows
		// setContentView, which is when the scripts go out.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("javascript:mraid._setMaxSize(320,480)", "javascript:mraid._setScreenSize(320,480)",
				"javascript:mraid._setVisible(true)", "javascript:mraid._setState(\"default\")",
				"javascript:mraid._fireEvent(\"ready\")"), shadow.scripts);
		assertTrue(web.getWidth() > 0);
		// For a 640 by 960 WebView, min(2.0, 2.0) * 100 gives 200.
		assertEquals(Math.round(Math.min(web.getWidth() / 320.0, web.getHeight() / 480.0) * 100),
				shadow.initialScale);

		shadow.scripts.clear();
		displayer.onGlobalLayout();
		assertEquals(0, shadow.scripts.size());
		// A new size after READY goes out with the size change.
		ad.h_3 = 300;
		displayer.onGlobalLayout();
		// Of the scripts sent after the change, the third carries the new first number, 300,
		// together with 480.
		assertEquals("javascript:mraid._fireEvent(\"sizeChange\",300,480)", shadow.scripts.get(2));

		Bundle state = new Bundle();
		displayer.a(state);
		assertTrue(state.getBoolean("canClose"));

		// true means the displayer handles the link itself; the url parameter is percent-decoded
		// into the intent's data.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://ads.example/offer"), opened.getData());
		assertTrue(activity.isFinishing());
	}
}

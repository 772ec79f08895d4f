// Stand-in for the AdBuddiz SDK's MRAID bridge: what the displayer knows of its WebView and ad.
package com.purplebrain.adbuddiz.sdk.f;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.WebView;

public final class c
{
  public final com.purplebrain.adbuddiz.sdk.e.a.i a;
  public WebView b;
  public a c;
  public l d;
  // Whether READY was sent, and whether the ad is visible.
  public boolean e;
  public boolean f;
  // Last size sent to the ad; 0 by 0 before the first.
  public Point g = new Point();
  public f h_3;
  public g i;

  public c(com.purplebrain.adbuddiz.sdk.e.a.i ad)
  {
    this.a = ad;
  }

  public static void a(WebView view)
  {
    view.getSettings().setJavaScriptEnabled(true);
  }

  public static void a()
  {
    CookieManager.getInstance().setAcceptCookie(true);
  }

  public final DisplayMetrics b()
  {
    return this.b.getResources().getDisplayMetrics();
  }

  public final void a(l state)
  {
    this.d = state;
    this.c.a("_setState", state.a);
  }
}

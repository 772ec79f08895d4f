/*
 * Shows an HTML ad that fills its parent. b() builds the WebView, wires the f.c bridge with open
 * and video listeners, and loads the ad markup from the MEDIA resource, passing a read failure to
 * l_2. a(Activity, ...) registers the displayer as a layout listener on the activity content, and
 * l() removes it again. The saved Bundle carries canClose and the impression flag across
 * recreation. j() tells the page it is hidden and pauses the view.
 */
package com.purplebrain.adbuddiz.sdk.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;
import com.purplebrain.adbuddiz.sdk.h.v;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders ad markup in a WebView through its f.c bridge, and on each layout pass of the
 * activity content pushes size, visibility and readiness to it.
 */
public final class m extends e
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  /**
   * b is the WebView, c carries calls into the page, g and f hold the last size and visibility
   * sent, and e is set once READY has gone out.
   */
  private com.purplebrain.adbuddiz.sdk.f.c bridge;
  /**
   * Exists only when config t is set and the saved state did not allow closing. Its a() result
   * becomes canClose on save, and j() cancels it.
   */
  com.purplebrain.adbuddiz.sdk.f.b p;
  /**
   * Made only when config v or w is non-zero. Otherwise i.a gets true straight away. Its f flag is
   * saved as MRAID_shouldSendImpression.
   */
  com.purplebrain.adbuddiz.sdk.f.i q = null;
  private com.purplebrain.adbuddiz.sdk.f.g openListener = new n(this);
  private com.purplebrain.adbuddiz.sdk.f.f videoListener = new o(this);

  // Opens the uri in an external viewer, then closes the ad.
  static void access$2600(m displayer, Uri uri)
  {
    // Does nothing unless f() is true. A failed startActivity is reported through s.a, and g()
    // closes the ad in either case.
    if (displayer.f())
    {
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      try
      {
        displayer.b_3.startActivity(intent);
      }
      catch (Exception e)
      {
        com.purplebrain.adbuddiz.sdk.h.s.a("ABMRAIDAdDisplayer.openUri()", e);
      }
      displayer.g();
    }
  }

  // Plays the uri as an mp4 video in an external player, then closes the ad.
  static void access$2800(m displayer, Uri uri)
  {
    if (displayer.f())
    {
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      // setDataAndType replaces the uri-only data from the constructor and adds the mp4 type.
      intent.setDataAndType(uri, "video/mp4");
      try
      {
        displayer.b_3.startActivity(intent);
      }
      catch (Exception e)
      {
        com.purplebrain.adbuddiz.sdk.h.s.a("ABMRAIDAdDisplayer.playVideo()", e);
      }
      displayer.g();
    }
  }

  @Override
  public final View a(Activity activity, Bundle bundle, a_2 adContext, String placement)
  {
    com.purplebrain.adbuddiz.sdk.e.b config = com.purplebrain.adbuddiz.sdk.d.h.a().b();
    if ((config.v == 0L) && (config.w == 0L))
    {
      this.i.a(adContext, placement, true);
    }
    else
    {
      this.q = new com.purplebrain.adbuddiz.sdk.f.i(adContext, placement, this.i, bundle);
      this.q.a(false, this.q.j);
    }
    View view = super.a(activity, bundle, adContext, placement);
    activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);
    // h_3.a(true) is the default. A recreated ad whose saved canClose was true keeps it and starts
    // no p.
    this.h_3.a(true);
    if ((com.purplebrain.adbuddiz.sdk.d.h.a().b().t != null) && ((bundle == null) || (!bundle.getBoolean("canClose", false))))
    {
      this.h_3.a(false);
      this.p = com.purplebrain.adbuddiz.sdk.f.b.a(this.h_3);
      this.p.start();
    }
    return view;
  }

  @Override
  protected final ViewGroup.LayoutParams a(View view)
  {
    return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public final void a(Bundle bundle)
  {
    // True when there is no p or p.a() is true. a(Activity, ...) reads it back when the activity
    // is recreated.
    bundle.putBoolean("canClose", (this.p == null) || (this.p.a()));
    if (this.q != null)
      bundle.putBoolean("MRAID_shouldSendImpression", this.q.f);
  }

  @Override
  protected final View b()
  {
    WebView view = new WebView(this.b_3);
    this.bridge = new com.purplebrain.adbuddiz.sdk.f.c((com.purplebrain.adbuddiz.sdk.e.a.i)this.c_3);
    this.bridge.h_3 = this.videoListener;
    this.bridge.i = this.openListener;
    // The bridge starts in LOADING, not ready and not visible. onGlobalLayout moves it to DEFAULT
    // and sets e on the first layout.
    this.bridge.d = com.purplebrain.adbuddiz.sdk.f.l.LOADING;
    this.bridge.e = false;
    this.bridge.f = false;
    this.bridge.b = view;
    view.setWebViewClient(new com.purplebrain.adbuddiz.sdk.f.e(this.bridge, (byte) 0));
    view.setWebChromeClient(new com.purplebrain.adbuddiz.sdk.f.d(this.bridge, (byte) 0));
    com.purplebrain.adbuddiz.sdk.f.c.a(view);
    com.purplebrain.adbuddiz.sdk.f.c.a();
    this.bridge.c = new com.purplebrain.adbuddiz.sdk.f.a(view);
    com.purplebrain.adbuddiz.sdk.f.a.a(view);
    // Inline video support is declared to the page only on API 18 and up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
      this.bridge.c.a("_setSupportFor", "inlineVideo", "true");
    try
    {
      com.purplebrain.adbuddiz.sdk.e.f deviceInfo = com.purplebrain.adbuddiz.sdk.h.a.d.a();
      com.purplebrain.adbuddiz.sdk.e.a.a.a resource = com.purplebrain.adbuddiz.sdk.h.a_2.a(this.bridge.a,
          com.purplebrain.adbuddiz.sdk.e.a.a.c.MEDIA, deviceInfo);
      InputStream stream = null;
      try
      {
        stream = com.purplebrain.adbuddiz.sdk.d.j.a(resource);
        String html = v.a(stream);
        // An empty or null page is turned into an IOException so it reaches the same l_2 handler
        // as a read failure.
        if ((html == null) || (html.length() <= 0))
          throw new IOException("Cannot read ad content from resource.");
        this.bridge.b.loadData(html, "text/html", "UTF-8");
      }
      finally
      {
        // The Throwable catch also covers stream being null when j.a threw.
        try
        {
          stream.close();
        }
        catch (Throwable ignored)
        {
        }
      }
    }
    catch (IOException e)
    {
      this.l_2.a(e);
    }
    return view;
  }

  @Override
  protected final void j()
  {
    super.j();
    this.bridge.a(com.purplebrain.adbuddiz.sdk.f.l.HIDDEN);
    if ((this.bridge.b != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
      this.bridge.b.onPause();
    if (this.p != null)
      this.p.cancel();
  }

  @Override
  public final void l()
  {
    this.b_3.findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }

  @Override
  protected final com.purplebrain.adbuddiz.sdk.c.a m()
  {
    com.purplebrain.adbuddiz.sdk.e.a.i content = (com.purplebrain.adbuddiz.sdk.e.a.i)this.c_3;
    com.purplebrain.adbuddiz.sdk.c.a adView = super.m();
    if ((content.h_3 != null) && (content.g != null))
    {
      // Width over height, the same h_3 and g that onGlobalLayout uses as x and y. For example,
      // 320 by 480 gives about 0.667. The view is invalidated only when the ratio changes.
      double ratio = (double) content.h_3.intValue() / content.g.intValue();
      if (adView.e != ratio)
      {
        adView.e = ratio;
        adView.invalidate();
      }
    }
    return adView;
  }

  @Override
  public final void onGlobalLayout()
  {
    // Taken before the size step below replaces g, so it is true only while no size has been
    // stored yet.
    boolean firstLayout = (this.bridge.g.x == 0) && (this.bridge.g.y == 0);

    // Report the size to the ad when it changed.
    DisplayMetrics metrics = this.bridge.b();
    Point point = new Point();
    if ((this.bridge.a.h_3 != null) && (this.bridge.a.g != null))
    {
      point.x = this.bridge.a.h_3;
      point.y = this.bridge.a.g;
    }
    else
    {
      // Without a stated ad size, the view's pixel size is turned into density units and floored.
      // For example, 1000 px at density 3.0 gives 333.
      point.x = (int) Math.floor(this.bridge.b.getWidth() / metrics.density);
      point.y = (int) Math.floor(this.bridge.b.getHeight() / metrics.density);
    }
    // Calls go out only when the size differs from the stored one, and SIZE_CHANGE is sent only
    // after READY.
    if ((point.x != this.bridge.g.x) || (point.y != this.bridge.g.y))
    {
      this.bridge.c.a("_setMaxSize", point.x, point.y);
      this.bridge.c.a("_setScreenSize", point.x, point.y);
      if (this.bridge.e)
        this.bridge.c.a(com.purplebrain.adbuddiz.sdk.f.h.SIZE_CHANGE, point.x, point.y);
      this.bridge.g = point;
    }

    // Report the visibility to the ad when it changed.
    boolean visible = this.bridge.b.getVisibility() == View.VISIBLE;
    if (this.bridge.f != visible)
    {
      this.bridge.f = visible;
      this.bridge.c.a("_setVisible", visible);
      // VIEWABLE_CHANGE, like SIZE_CHANGE, is held back until the ad is ready.
      if (this.bridge.e)
        this.bridge.c.a(com.purplebrain.adbuddiz.sdk.f.h.VIEWABLE_CHANGE, visible);
    }

    // On the first layout, scale the ad to fit and signal that it is ready.
    if (firstLayout)
    {
      if ((this.bridge.a.g != null) && (this.bridge.a.h_3 != null))
      {
        DisplayMetrics scaleMetrics = this.bridge.b();
        int adWidth = this.bridge.a.h_3;
        int adHeight = this.bridge.a.g;
        // Fits the whole ad inside the view. A 320 by 480 ad in a 1080 by 1920 px view at density
        // 3.0 gives min(1080/960, 1920/1440), which is 1.125.
        double scale = Math.min(this.bridge.b.getWidth() / ((double) adWidth * scaleMetrics.density),
            this.bridge.b.getHeight() / ((double) adHeight * scaleMetrics.density));
        // setInitialScale takes a percent, so 1.125 at density 3.0 becomes round(337.5), which is
        // 338.
        this.bridge.b.setInitialScale((int) Math.round(scale * scaleMetrics.density * 100.0));
      }
      this.bridge.a(com.purplebrain.adbuddiz.sdk.f.l.DEFAULT);
      // The e guard means READY is sent at most once.
      if (!this.bridge.e)
      {
        this.bridge.e = true;
        this.bridge.c.a(com.purplebrain.adbuddiz.sdk.f.h.READY);
      }
    }
  }
}

// Stand-in for the AdBuddiz SDK's MRAID WebViewClient: it hands mraid://open and
// mraid://playVideo links to the bridge's listeners.
package com.purplebrain.adbuddiz.sdk.f;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class e extends WebViewClient
{
  private final c a;

  public e(c bridge, byte unused)
  {
    this.a = bridge;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Uri uri = Uri.parse(url);
    if (!"mraid".equals(uri.getScheme()))
      return false;
    String target = uri.getQueryParameter("url");
    if (target != null)
    {
      if ("open".equals(uri.getHost()))
        this.a.i.a(Uri.parse(target));
      else if ("playVideo".equals(uri.getHost()))
        this.a.h_3.a(Uri.parse(target));
    }
    return true;
  }
}

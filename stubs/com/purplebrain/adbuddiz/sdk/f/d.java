// Stand-in for the AdBuddiz SDK's MRAID WebChromeClient: the platform's default behaviour.
package com.purplebrain.adbuddiz.sdk.f;

import android.webkit.WebChromeClient;

public final class d extends WebChromeClient
{
  private final c a;

  public d(c bridge, byte unused)
  {
    this.a = bridge;
  }
}

// Stand-in for the AdBuddiz SDK's MRAID video listener: it hands the video to the displayer.
package com.purplebrain.adbuddiz.sdk.a;

import android.net.Uri;

final class o
  implements com.purplebrain.adbuddiz.sdk.f.f
{
  private final m a;

  o(m displayer)
  {
    this.a = displayer;
  }

  public final void a(Uri uri)
  {
    m.access$2800(this.a, uri);
  }
}

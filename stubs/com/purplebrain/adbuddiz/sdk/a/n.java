// Stand-in for the AdBuddiz SDK's MRAID open listener: it hands the link to the displayer.
package com.purplebrain.adbuddiz.sdk.a;

import android.net.Uri;

final class n
  implements com.purplebrain.adbuddiz.sdk.f.g
{
  private final m a;

  n(m displayer)
  {
    this.a = displayer;
  }

  public final void a(Uri uri)
  {
    m.access$2600(this.a, uri);
  }
}

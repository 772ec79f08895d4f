// Stand-in for the AdBuddiz SDK's MRAID open listener type.
package com.purplebrain.adbuddiz.sdk.f;

import android.net.Uri;

public interface g
{
  void a(Uri uri);
}

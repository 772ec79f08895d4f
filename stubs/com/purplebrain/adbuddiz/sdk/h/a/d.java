// Stand-in for the AdBuddiz SDK's device reader.
package com.purplebrain.adbuddiz.sdk.h.a;

import com.purplebrain.adbuddiz.sdk.e.f;

public final class d
{
  public static f a()
  {
    return new f();
  }
}

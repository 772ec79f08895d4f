// Stand-in for the AdBuddiz SDK's resource picker: the ad's first resource of the kind asked.
package com.purplebrain.adbuddiz.sdk.h;

import com.purplebrain.adbuddiz.sdk.e.a.a.a;
import com.purplebrain.adbuddiz.sdk.e.a.a.c;
import com.purplebrain.adbuddiz.sdk.e.f;

public final class a_2
{
  public static a a(com.purplebrain.adbuddiz.sdk.e.a.a_2 ad, c kind, f device)
  {
    for (a resource : ad.a)
    {
      if (resource.b == kind)
        return resource;
    }
    return null;
  }
}

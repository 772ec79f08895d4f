// Stand-in for the AdBuddiz SDK's resource store: an ad's resource is a local file.
package com.purplebrain.adbuddiz.sdk.d;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class j
{
  public static InputStream a(com.purplebrain.adbuddiz.sdk.e.a.a.a resource) throws IOException
  {
    return new FileInputStream(resource.a);
  }
}

// Stand-in for the AdBuddiz SDK's stream reader: the whole stream as UTF-8 text.
package com.purplebrain.adbuddiz.sdk.h;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class v
{
  public static String a(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int read;
    while ((read = in.read(buffer)) != -1)
      out.write(buffer, 0, read);
    return out.toString("UTF-8");
  }
}

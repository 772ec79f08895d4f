// Stand-in for the AdBuddiz SDK's settings.
package com.purplebrain.adbuddiz.sdk.e;

public class b
{
  // Delays before an impression is sent, in milliseconds.
  public long v;
  public long w;
  // Delay before the ad may be closed, in milliseconds; null for none.
  public Long t;
}

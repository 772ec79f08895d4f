// Stand-in for the AdBuddiz SDK's MRAID ad: its size in dp, when known.
package com.purplebrain.adbuddiz.sdk.e.a;

public class i extends a_2
{
  public Integer h_3;
  public Integer g;
}

// Stand-in for the AdBuddiz SDK's close control: it records whether the ad may be closed yet.
package com.purplebrain.adbuddiz.sdk.a;

public class b
{
  boolean a;

  public void a(boolean canClose)
  {
    this.a = canClose;
  }
}

// Stand-in for the AdBuddiz SDK's error listener: it logs the error and closes the ad.
package com.purplebrain.adbuddiz.sdk.a;

import com.purplebrain.adbuddiz.sdk.h.s;

public class d
{
  private final e a;

  d(e displayer)
  {
    this.a = displayer;
  }

  public void a(Exception error)
  {
    s.a("ABAdDisplayer", error);
    if (this.a.f())
      this.a.g();
  }
}

// Stand-in for the AdBuddiz SDK's settings holder: with no ad server to send settings, it holds
// their defaults.
package com.purplebrain.adbuddiz.sdk.d;

public final class h
{
  private static final h a = new h();
  private final com.purplebrain.adbuddiz.sdk.e.b b = new com.purplebrain.adbuddiz.sdk.e.b();

  public static h a()
  {
    return a;
  }

  public final com.purplebrain.adbuddiz.sdk.e.b b()
  {
    return this.b;
  }
}

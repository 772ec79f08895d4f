// Stand-in for the AdBuddiz SDK's MRAID states, with their names in the ad's JavaScript.
package com.purplebrain.adbuddiz.sdk.f;

public enum l
{
  LOADING("loading"), DEFAULT("default"), HIDDEN("hidden");

  final String a;

  l(String name)
  {
    this.a = name;
  }
}

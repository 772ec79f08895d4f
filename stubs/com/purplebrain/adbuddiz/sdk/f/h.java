// Stand-in for the AdBuddiz SDK's MRAID events, with their names in the ad's JavaScript.
package com.purplebrain.adbuddiz.sdk.f;

public enum h
{
  SIZE_CHANGE("sizeChange"), VIEWABLE_CHANGE("viewableChange"), READY("ready");

  final String a;

  h(String name)
  {
    this.a = name;
  }
}

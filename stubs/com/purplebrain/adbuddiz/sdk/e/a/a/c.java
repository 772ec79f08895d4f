// Stand-in for the AdBuddiz SDK's resource kinds.
package com.purplebrain.adbuddiz.sdk.e.a.a;

public enum c
{
  MEDIA
}

// Stand-in for the AdBuddiz SDK's entry point: no ad network is rebuilt, so it has no ad to cache
// or show.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public final class AdBuddiz
{
  private static AdBuddizLogLevel a = AdBuddizLogLevel.Info;
  private static String b;

  public static void setLogLevel(AdBuddizLogLevel level)
  {
    a = level;
  }

  public static void setPublisherKey(String key)
  {
    b = key;
  }

  public static void cacheAds(Activity activity)
  {
    if (a != AdBuddizLogLevel.Silent)
      Log.i("AdBuddiz", "No ad network here: nothing to cache for " + b);
  }

  public static void showAd(Activity activity)
  {
    if (a != AdBuddizLogLevel.Silent)
      Log.i("AdBuddiz", "No ad to show");
  }

  public static void onDestroy()
  {
    b = null;
  }
}

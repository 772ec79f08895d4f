// Stand-in for the AdBuddiz SDK's impression reporter: with no ad server here, it logs the
// impression.
package com.purplebrain.adbuddiz.sdk.a;

import android.util.Log;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

public class c
{
  public void a(a_2 ad, String placement, boolean shown)
  {
    Log.i("AdBuddiz", "Impression at " + placement + ", shown " + shown);
  }
}

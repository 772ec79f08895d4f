// Stand-in for the AdBuddiz SDK's MRAID impression tracker: it sends the impression once, after
// the impression delays.
package com.purplebrain.adbuddiz.sdk.f;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

public final class i
{
  private final a_2 a;
  private final String b;
  private final com.purplebrain.adbuddiz.sdk.a.c c;
  // Whether the impression is still to be sent; kept across a recreated activity.
  public boolean f;
  public long j;

  public i(a_2 ad, String placement, com.purplebrain.adbuddiz.sdk.a.c reporter, Bundle bundle)
  {
    this.a = ad;
    this.b = placement;
    this.c = reporter;
    this.f = (bundle == null) || bundle.getBoolean("MRAID_shouldSendImpression", true);
    com.purplebrain.adbuddiz.sdk.e.b config = com.purplebrain.adbuddiz.sdk.d.h.a().b();
    this.j = Math.max(config.v, config.w);
  }

  // Sends the impression now, or after delay.
  public final void a(boolean now, long delay)
  {
    if (!this.f)
      return;
    if (now || (delay <= 0L))
    {
      this.f = false;
      this.c.a(this.a, this.b, true);
      return;
    }
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      public void run()
      {
        i.this.a(true, 0L);
      }
    }, delay);
  }
}

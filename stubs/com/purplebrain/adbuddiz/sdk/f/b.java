// Stand-in for the AdBuddiz SDK's close countdown: once the close delay ends, the ad may be closed.
package com.purplebrain.adbuddiz.sdk.f;

import android.os.CountDownTimer;

public final class b extends CountDownTimer
{
  private final com.purplebrain.adbuddiz.sdk.a.b a;
  private boolean c;

  private b(long delay, com.purplebrain.adbuddiz.sdk.a.b closeControl)
  {
    super(delay, delay);
    this.a = closeControl;
  }

  public static b a(com.purplebrain.adbuddiz.sdk.a.b closeControl)
  {
    return new b(com.purplebrain.adbuddiz.sdk.d.h.a().b().t, closeControl);
  }

  // Whether the countdown has ended.
  public final boolean a()
  {
    return this.c;
  }

  @Override
  public final void onTick(long left)
  {
  }

  @Override
  public final void onFinish()
  {
    this.c = true;
    this.a.a(true);
  }
}

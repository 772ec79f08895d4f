// Stand-in for the AdBuddiz SDK's ad displayer base: it keeps the activity and the ad, puts the
// displayer's view into its container, and closes the ad.
package com.purplebrain.adbuddiz.sdk.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.purplebrain.adbuddiz.sdk.e.a.a_2;

public abstract class e
{
  protected Activity b_3;
  protected a_2 c_3;
  protected final b h_3 = new b();
  protected final c i = new c();
  protected final d l_2 = new d(this);

  public View a(Activity activity, Bundle bundle, a_2 ad, String placement)
  {
    this.b_3 = activity;
    this.c_3 = ad;
    com.purplebrain.adbuddiz.sdk.c.a container = m();
    View content = b();
    container.addView(content, a(content));
    return container;
  }

  protected com.purplebrain.adbuddiz.sdk.c.a m()
  {
    return new com.purplebrain.adbuddiz.sdk.c.a(this.b_3);
  }

  // Whether the ad is still open.
  public final boolean f()
  {
    return (this.b_3 != null) && (!this.b_3.isFinishing());
  }

  // Closes the ad with its activity.
  public final void g()
  {
    this.b_3.finish();
  }

  // Pause hook of the host activity.
  protected void j()
  {
  }

  protected abstract ViewGroup.LayoutParams a(View view);

  public abstract void a(Bundle bundle);

  protected abstract View b();

  public abstract void l();
}

// Stand-in for the AdBuddiz SDK's ad container: a frame that keeps the ad's aspect ratio.
package com.purplebrain.adbuddiz.sdk.c;

import android.content.Context;
import android.widget.FrameLayout;

public class a extends FrameLayout
{
  // Width over height of the ad; 0 leaves the size to the parent.
  public double e;

  public a(Context context)
  {
    super(context);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec)
  {
    if (this.e > 0)
    {
      int width = MeasureSpec.getSize(widthSpec);
      int height = MeasureSpec.getSize(heightSpec);
      if (width > height * this.e)
        width = (int) (height * this.e);
      else
        height = (int) (width / this.e);
      widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthSpec, heightSpec);
  }
}

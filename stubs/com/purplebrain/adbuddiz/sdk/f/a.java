// Stand-in for the AdBuddiz SDK's MRAID caller: it runs calls and events in the ad's JavaScript.
package com.purplebrain.adbuddiz.sdk.f;

import android.webkit.WebView;

import org.json.JSONObject;

public final class a
{
  private final WebView a;

  public a(WebView view)
  {
    this.a = view;
  }

  // The ad's page lies on the container, so the WebView itself draws no background.
  public static void a(WebView view)
  {
    view.setBackgroundColor(0);
  }

  public final void a(String method, Object... args)
  {
    b("mraid." + method + "(" + c(args) + ")");
  }

  public final void a(h event, Object... args)
  {
    b("mraid._fireEvent(" + JSONObject.quote(event.a) + (args.length > 0 ? "," + c(args) : "") + ")");
  }

  private void b(String script)
  {
    this.a.loadUrl("javascript:" + script);
  }

  // Strings quoted, numbers and booleans as they are.
  private static String c(Object[] args)
  {
    StringBuilder list = new StringBuilder();
    for (Object arg : args)
    {
      if (list.length() > 0)
        list.append(',');
      list.append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
    }
    return list.toString();
  }
}

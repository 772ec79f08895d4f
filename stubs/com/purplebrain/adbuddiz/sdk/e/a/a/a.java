// Stand-in for the AdBuddiz SDK's ad resource: a local file of one kind.
package com.purplebrain.adbuddiz.sdk.e.a.a;

import java.io.File;

public class a
{
  public final File a;
  public final c b;

  public a(c kind, File file)
  {
    this.b = kind;
    this.a = file;
  }
}

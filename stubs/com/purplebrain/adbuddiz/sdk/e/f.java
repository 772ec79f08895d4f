// Stand-in for the AdBuddiz SDK's description of the device, which picks among an ad's resources;
// the stand-ins keep one resource of each kind, so it holds nothing.
package com.purplebrain.adbuddiz.sdk.e;

public class f
{
}

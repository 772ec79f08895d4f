// Stand-in for a displayer that no served version of Universal Image Loader holds: it hands on to
// the library's RoundedBitmapDisplayer.
package com.nostra13.universalimageloader.core.display;

public class OldRoundedBitmapDisplayer extends RoundedBitmapDisplayer {
	public OldRoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}

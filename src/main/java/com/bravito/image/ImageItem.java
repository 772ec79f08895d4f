package com.bravito.image;

/**
 * One link of the grid, with the flag that marks it for hiding.
 */
public class ImageItem {
	private String imageLink;
	private boolean ignore = false;

	public ImageItem(String link) {
		imageLink = link;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void SetInoreImage(boolean ignore) {
		this.ignore = ignore;
	}

	public boolean IsIgnore() {
		return ignore;
	}
}

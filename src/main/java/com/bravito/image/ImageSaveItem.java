package com.bravito.image;

/**
 * A saved image: the web link it came from and the local file it is kept in.
 */
public class ImageSaveItem {
	public static final String SAVE_IMGS_FILENAME = "saved_images";
	// ImageList reads the list under its own "image_list" key, so both use this value.
	public static final String JSON_IMG_LIST = "image_list";
	public static final String JSON_IMG_LINK = "web_link";
	public static final String JSON_IMG_LOCALFILE = "local_file";

	private String localPath;
	private String webLink;

	public ImageSaveItem(String localPath, String webLink) {
		this.localPath = localPath;
		this.webLink = webLink;
	}

	public String getLocal_path() {
		return localPath;
	}

	public String getWeb_link() {
		return webLink;
	}
}

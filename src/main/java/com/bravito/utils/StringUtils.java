package com.bravito.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The text encoding of the cache and saved-list files (Base64 of their UTF-8 text), and the names
 * of the bundled archive.
 */
public class StringUtils {
	/** Part of the name of the bundled image archive in assets. */
	public static final String DEFAULT_ZIP_IMAGES = "default_images";
	/** Password of the bundled archive when it is encrypted. */
	public static final String ZIP_KEY = "bravito-images";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * Gives null for text that is not in this encoding.
	 */
	public static String decodeString(String text) {
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

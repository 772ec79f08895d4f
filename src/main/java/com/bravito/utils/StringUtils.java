package com.bravito.utils;

import java.nio.charset.Charset;
import java.util.Base64;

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
		return Base64.getEncoder().encodeToString(text.getBytes(UTF8));
	}

	/**
	 * Gives null for text that is not in this encoding; the decoder takes no other characters.
	 */
	public static String decodeString(String text) {
		try {
			return new String(Base64.getDecoder().decode(text), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

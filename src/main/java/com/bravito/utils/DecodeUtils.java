package com.bravito.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {

	/**
	 * Decodes the image at uri, halving it until it fits maxWidth x maxHeight; -1 for either keeps
	 * the full size. Gives null when the image cannot be read.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			if (maxWidth > 0 && maxHeight > 0) {
				options.inJustDecodeBounds = true;
				decodeStream(context, uri, options);
				int sample = 1;
				while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)
					sample *= 2;
				options.inSampleSize = sample;
				options.inJustDecodeBounds = false;
			}
			return decodeStream(context, uri, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options)
			throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}

/*
 * Converts between a Bitmap and a Base64 string. Encoding writes a full-quality JPEG; decoding is
 * left to Tools.stringtoBitmap.
 */
package com.lanrefen.healson.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BecomeBase64 {

	/** Bitmap转成Base64字符串(JPEG),bitmap为null时返回null */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG keeps no transparency, so transparent pixels do not survive the round trip.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// DEFAULT flags wrap the output with line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		return Tools.stringtoBitmap(base64Data);
	}
}

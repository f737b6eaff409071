/*
 * Static helpers for the device package: a lookup of the type numbers registered under each device
 * type, and decoding of Base64 text into a Bitmap.
 */
package com.lanrefen.healson.detection.device;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {
	private static Map<String, String[]> seriesTypes;
	static {
		seriesTypes = new HashMap<>();
		String[] heartSeries = { "A123" };
		seriesTypes.put("electrocardiogram", heartSeries);
	}

	/**
	 * Returns false for a device type with no entry, and for a type number not in that type's
	 * array.
	 */
	public static boolean isContain(String deviceType, String typNo) {
		String[] deviceNos = seriesTypes.get(deviceType);
		if (deviceNos == null) {
			return false;
		}
		for (int i = 0; i < deviceNos.length; i++) {
			if (deviceNos[i].equals(typNo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将string转换成bitmap
	 * 
	 * */
	@SuppressLint("NewApi")
	public static Bitmap stringToBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			// The result stays null when the text is not valid Base64 or the bytes do not decode
			// as an image.
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}

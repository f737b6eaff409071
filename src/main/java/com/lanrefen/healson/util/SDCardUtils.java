/*
 * Gives the absolute path of the external storage root, checking the mount state first so callers
 * can test for null before using the path.
 */
package com.lanrefen.healson.util;

import android.os.Environment;

public class SDCardUtils {

	/** 外部存储的根目录,未挂载时返回null */
	public static String getExternalSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
}

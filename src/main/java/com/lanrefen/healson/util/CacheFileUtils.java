/*
 * Gives a named subfolder of the app's cache directory and creates it if it does not exist.
 */
package com.lanrefen.healson.util;

import android.content.Context;

import java.io.File;

public class CacheFileUtils {

	/** 缓存目录下名为 name 的文件夹,不存在时创建 */
	public static File getFileDir(Context context, String name) {
		// External cache is null when shared storage is unavailable, so the internal cache is used
		// instead.
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}

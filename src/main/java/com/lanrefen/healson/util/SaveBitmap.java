/*
 * Creates the Image folder when needed, opens a stream to the named file, compresses the bitmap
 * into it, and closes the stream in finally whether or not the write succeeded.
 */
package com.lanrefen.healson.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片以JPEG保存到外部存储的 Image 目录(/sdcard/Image/)
 */
public class SaveBitmap {

	/** 返回保存的文件路径,失败时返回null */
	public static String saveBitmap(String fileName, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; an existing file with the same name is
			// overwritten, because FileOutputStream truncates by default.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Renders a laid-out view into a JPEG byte array and saves such bytes as a timestamped file in the
 * cache's "screenshot" folder. The Weibo share uses the first to attach a window screenshot.
 */
package com.lanrefen.healson.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmUtils {

	/** 把 view 画成图片,返回JPEG数据;view 还没有大小时返回null */
	public static byte[] createScreenShotBytes(View view) {
		// Before layout a view has zero size, and a bitmap cannot be created at zero size.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Draws the view's current content into the new full-size ARGB bitmap.
		view.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The bitmap is freed right after compression; only the JPEG bytes are kept.
		bitmap.recycle();
		return out.toByteArray();
	}

	/** 保存到缓存目录的 screenshot 文件夹,失败时返回null */
	public static File saveBitmapByte(byte[] bytes, Context context) {
		if (bytes == null) {
			return null;
		}
		File file = new File(CacheFileUtils.getFileDir(context, "screenshot"),
				System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(bytes);
			// The file is returned only after the write succeeds; finally still closes the stream
			// first.
			return file;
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

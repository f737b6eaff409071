/*
 * Shrinks an image from a content URI or a file. A bounds-only decode finds the size, then the
 * image is decoded at a power-of-two sample size so its longer side is at most 1280. JPEG quality
 * then drops in steps until the bytes fit maxSize. The result is written to a file and its path
 * returned.
 */
package com.lanrefen.healson.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩: 先按边长缩小,再降低JPEG质量直到不超过 maxSize 字节
 */
public class CameraUtils {

	/**
	 * The limit on the longer side after sampling, in pixels.
	 */
	private static final int MAX_SIDE = 1280;

	/** 压缩 uri 指向的图片到缓存目录,返回文件路径;无法解码时返回null */
	public static String compressToFile(Context context, Uri uri, long maxSize)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		// decode closes its stream, so the second pass must open the URI again.
		decode(context.getContentResolver().openInputStream(uri), options);
		options.inSampleSize = getSampleSize(options);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(context.getContentResolver().openInputStream(uri), options);
		File out = new File(CacheFileUtils.getFileDir(context, "temp"),
				System.currentTimeMillis() + ".jpg");
		return compressToFile(bitmap, out, maxSize);
	}

	/** 压缩 file 到 outputFile,返回 outputFile 的路径;无法解码时返回null */
	public static String compressToFile(File file, File outputFile, long maxSize)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(new FileInputStream(file), options);
		// Same two-pass decode as for a URI, with a new FileInputStream each time.
		options.inSampleSize = getSampleSize(options);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(new FileInputStream(file), options);
		return compressToFile(bitmap, outputFile, maxSize);
	}

	private static Bitmap decode(InputStream is, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int getSampleSize(BitmapFactory.Options options) {
		int sampleSize = 1;
		// Doubles until the longer side, divided by the sample size, is at most 1280. For
		// 4000x3000: 4000, then 2000, then 1000 at 4, so the result is 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private static String compressToFile(Bitmap bitmap, File outputFile, long maxSize)
			throws FileNotFoundException {
		if (bitmap == null) {
			return null;
		}
		// Starts at quality 90.
		int quality = 90;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Each step lowers quality by 10 and re-encodes, down to 10. At quality 10 the loop stops
		// even if the bytes still exceed maxSize.
		while (baos.size() > maxSize && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The bitmap is recycled only after the final encode.
		bitmap.recycle();
		File parent = outputFile.getParentFile();
		// Creates missing parent folders so the output stream can open.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// If the file cannot be opened, FileNotFoundException reaches the caller instead of a null
		// return.
		FileOutputStream fos = new FileOutputStream(outputFile);
		try {
			baos.writeTo(fos);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outputFile.getAbsolutePath();
	}
}

/*
 * Downloads a URL to a file in the root of external storage, named after the URL's last path
 * segment. It reports byte progress to an optional progress dialog and returns false for any HTTP
 * status other than 200. Errors are thrown to the caller after the streams and connection are
 * closed.
 */
package com.lanrefen.healson.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到外部存储根目录,文件名取url的最后一段
 */
public class DownloadManager {

	public static boolean download(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// Only the connect timeout is set, at 5 seconds.
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		if (pd != null) {
			// The content length is -1 when the server does not send one.
			pd.setMax(conn.getContentLength());
		}
		File file = new File(Environment.getExternalStorageDirectory(), getFileName(path));
		InputStream is = conn.getInputStream();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies in 1 KB blocks, setting the running total as progress after each block.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				if (pd != null) {
					pd.setProgress(total);
				}
			}
			fos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}
			is.close();
			conn.disconnect();
		}
		return true;
	}

	public static String getFileName(String path) {
		// The text after the last "/". With no slash, the whole string is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}
}

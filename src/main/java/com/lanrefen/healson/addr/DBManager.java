/*
 * Copies the bundled city database into the app's database directory on a worker thread and
 * reports the outcome through a Handler. The public openDatabase only starts the thread. The
 * private overload copies the file only when it is absent, then posts one status code that
 * DBHandler maps onto an OnCreateDBListener call.
 */
package com.lanrefen.healson.addr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanrefen.health.healson.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 用于将资源文件中的数据库拷贝到data目录中
 */
public class DBManager {
	public static final int DB_FINISHED = 0;
	public static final int DB_NOT_FOUND = 1;
	public static final int DB_EXCEPTION = 2;
	public static final String DB_NAME = "city_07_09.db";
	private final int BUFFER_SIZE = 20480;
	private Context context;
	/**
	 * Built by the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructed this manager, and the listener calls run on that thread.
	 */
	private DBHandler handler;

	DBManager(Context context, OnCreateDBListener listener) {
		this.context = context;
		this.handler = new DBHandler(listener);
	}

	public void openDatabase() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				openDatabase(context.getDatabasePath(DB_NAME).getPath());
			}
		}).start();
	}

	private void openDatabase(String dbfile) {
		try {
			File db = new File(dbfile);
			if (!db.exists()) {
				db.getParentFile().mkdirs();
				// The copy is written to a ".tmp" file and renamed only after it is complete, so
				// an interrupted copy never leaves a truncated file that the exists() check would
				// accept next time.
				File tmp = new File(dbfile + ".tmp");
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = context.getResources().openRawResource(R.raw.city_07_09);// 欲导入的数据库
					fos = new FileOutputStream(tmp);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					// Clearing fos keeps the finally block from closing it a second time; an error
					// from this close still propagates as IOException.
					fos = null;
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (IOException ignored) { }
					}
					if (is != null) {
						try { is.close(); } catch (IOException ignored) { }
					}
				}
				if (!tmp.renameTo(db)) {
					throw new IOException("rename failed");
				}
			}
			handler.sendMessage(handler.obtainMessage(DB_FINISHED));
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(DB_NOT_FOUND));
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(DB_EXCEPTION));
		}
	}

	private static class DBHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep the listener alive; once the listener is
		 * collected, messages are ignored.
		 */
		private WeakReference<OnCreateDBListener> weakReference;

		public DBHandler(OnCreateDBListener listener) {
			weakReference = new WeakReference<OnCreateDBListener>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			OnCreateDBListener listener = weakReference.get();
			if (listener != null) {
				switch (msg.what) {
				case DB_EXCEPTION:
					listener.onError("读取文件");
					break;
				case DB_FINISHED:
					listener.onFilished();
					break;
				case DB_NOT_FOUND:
					listener.onError("没有找到文件");
					break;
				}
			}
		}

	}

	public interface OnCreateDBListener {
		void onFilished();

		void onError(String message);
	}
}

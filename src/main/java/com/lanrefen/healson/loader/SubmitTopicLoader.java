/*
 * Submits a new topic on a background thread, with a category id, title, content, optional
 * picture, author and date, then reports success or failure to a listener through a Handler.
 * Before sending, the worker turns the picture Uri into a file path with getFilePath. The request
 * returns a boolean, which maps to message 0 or 1, and any exception also becomes 1. The messages
 * carry no payload. The handler holds the listener weakly, so results are dropped if it has been
 * collected.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.lanrefen.healson.net.SubmitTopicRequest;
import com.lanrefen.healson.util.HealLog;

import java.lang.ref.WeakReference;

public class SubmitTopicLoader {
	private Context mContext;
	private SubmitTopicHandler mHandler;
	
	public SubmitTopicLoader(Context context, SubmitTopicListener loadListener) {
		// The handler binds to the Looper of the constructing thread, so listener callbacks run on
		// that thread.
		mHandler = new SubmitTopicHandler(loadListener);
		mContext = context.getApplicationContext();
	}
	
	public void loadSubmitTopicByAsync(int cid, String title,String content,Uri picUrl, String author, String publishDate){
		Thread t = new Thread(new SubmitTopicRunnable(cid,title,content,picUrl,author,publishDate));
		t.start();;
	}
	/**
	 * 根据Uri获得图片的路径
	 */
	public String getFilePath(Uri uri){
		// Returns "" for a null Uri, and also for a content Uri whose query finds no row. Any
		// scheme other than "content" (for example "file") uses the Uri's own path as is.
		String actual_image_path="";
		if(uri==null){
			return actual_image_path;
		}
		if(!"content".equals(uri.getScheme())){
			actual_image_path=uri.getPath();
		}else{
			String[] proj = { MediaStore.Images.Media.DATA };  
			// Only the MediaStore DATA column is requested. The cursor is closed in the finally
			// block even when getColumnIndexOrThrow throws IllegalArgumentException for a missing
			// column.
			Cursor cursor = mContext.getContentResolver().query(uri, proj,  
					null, null, null);
			try {
				if (cursor != null && cursor.getCount()>0) {
					cursor.moveToFirst();
					int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actual_image_path = cursor.getString(actual_image_column_index);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return actual_image_path;
	}
	private static class SubmitTopicHandler extends Handler {
		private WeakReference<SubmitTopicListener> mLoadPrefer;

		public SubmitTopicHandler(SubmitTopicListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitTopicListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SubmitTopicListener lis = mLoadPrefer.get();
				if (lis != null)
					lis.SubmitTopicSuccess();
				break;
			case 1:
				lis = mLoadPrefer.get();
				if (lis != null)
					lis.SubmitTopicFailed();
				break;
			default:
				break;
			}
		}
	}
	private class SubmitTopicRunnable implements Runnable {
		private int cid;
		private String title;
		private String content;
		private Uri picUrl;
		private String author;
		private String publishDate;
		
		public SubmitTopicRunnable(int cid, String title,String content,Uri picUrl, String author, String publishDate ) {
			this.cid = cid;
			this.title = title;
			this.content = content;
			this.picUrl = picUrl;
			this.author = author;
			this.publishDate = publishDate;
		}
		
		@Override
		public void run() {
			try {
				// A topic without a picture reaches the request with an empty path rather than
				// null.
				String filePath = getFilePath(picUrl);
				if (HealLog.DEBUG) HealLog.debugLog("the filePath:"+filePath);
				SubmitTopicRequest rr = new SubmitTopicRequest(mContext);
				boolean isok= rr.toSubmit(cid,title, content,filePath, author,publishDate);
				// A false result and a thrown exception both end in message 1, so the listener
				// cannot tell them apart.
				if(isok){
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				
				mHandler.sendEmptyMessage(1);
			}
		}

	}

	public static interface SubmitTopicListener {
		void SubmitTopicSuccess();
		void SubmitTopicFailed();
	}
}

/*
 * Submits a user comment for a topic on a background thread and tells a listener whether it went
 * through. SubmitCommentRunnable calls SubmitCommentRequest.toSubmit and maps true to message 0
 * and false to message 1. SubmitCommentHandler turns these into the success or failure callback on
 * the constructing thread's Looper, as long as the weakly held listener still exists.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.net.SubmitCommentRequest;

import java.lang.ref.WeakReference;

public class SubmitCommentLoader {

	private Context mContext;
	private SubmitCommentHandler mHandler;

	public SubmitCommentLoader(Context context,
			SubmitCommentListener loadListener) {
		mHandler = new SubmitCommentHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * The date is passed exactly as given; this loader does not fill it in.
	 */
	public void loadSubmitCommentByAsync(int topicid,String comment,String author,String date) {
		Thread t = new Thread(new SubmitCommentRunnable(topicid,comment,author,date));
		t.start();
	}

	private static class SubmitCommentHandler extends Handler {

		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public SubmitCommentHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		/**
		 * Neither message carries data, so the callbacks take no arguments.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					lis.SubmitCommentSuccess();
				}
				break;
			case 1:
				SubmitCommentListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.SubmitCommentFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface SubmitCommentListener {
		public void SubmitCommentSuccess();

		public void SubmitCommentFailed();
	}

	private class SubmitCommentRunnable implements Runnable {
		private int topicid;
		private String comment;
		private String author;
		private String date;

		public SubmitCommentRunnable(int topicid,String comment,String author,String date) {
			this.topicid = topicid;
			this.comment = comment;
			this.author = author;
			this.date = date;
		}

		public void run() {
			try {
				SubmitCommentRequest rr = new SubmitCommentRequest(mContext);
				boolean isok = rr.toSubmit(topicid,comment,author,date);
				
				if(isok){
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);	
				}
			} catch (Exception e) {
				
				// An exception and a false result both end as message 1, so the listener cannot
				// tell a rejected submission from a failed request.
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}

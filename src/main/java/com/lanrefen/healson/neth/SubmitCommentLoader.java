/*
 * Runs a comment submission on a worker thread and reports the outcome back through a Handler.
 * loadSubmitCommentByAsync starts a new thread whose runnable calls SubmitCommentRequest from the
 * net package. That runnable sends message 0 for a true result, and 1 for false or any exception.
 * The handler turns those codes into calls on a weakly held listener, on the thread whose Looper
 * the handler was bound to.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 功能：提交评论异步接口
 */
public class SubmitCommentLoader {

	private SubmitCommentHandler mHandler = null;
	private Context mContext = null;

	/**
	 * Build this on a thread with a Looper, usually the main thread, because the handler's
	 * no-argument constructor binds to the current thread and callbacks run there; only the
	 * application context is kept for the worker.
	 */
	public SubmitCommentLoader(Context context, SubmitCommentListener loadListener) {
		mHandler = new SubmitCommentHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * 异步提交评论
	 */
	public void loadSubmitCommentByAsync(int topicid,String comment,String author,String date) {
		// Each call starts its own thread and nothing serializes them, so two quick calls may
		// finish and report in either order.
		Thread t = new Thread(new SubmitCommentRunnable(topicid, comment, author, date));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		private int  topicid;
		private String comment;
		private String author;
		private String date;
		
		public SubmitCommentRunnable(int topicid,String comment,String author,String date) {
			super();
			this.topicid = topicid;
			this.comment = comment;
			this.author = author;
			this.date = date;
		}

		@Override
		public void run() {
			try {
				com.lanrefen.healson.net.SubmitCommentRequest rr = new com.lanrefen.healson.net.SubmitCommentRequest(mContext);
				boolean isok = rr.toSubmit(topicid, comment, author, date);
				if (isok) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}
		}

	}

	public interface SubmitCommentListener {
		/** 提交成功 */
		public void SubmitCommentSuccess();

		/** 提交失败 */
		public void SubmitCommentFailed();
	}

	private static class SubmitCommentHandler extends Handler {

		/**
		 * If the caller keeps no other reference to the listener it can be collected, and the
		 * result is then dropped without any callback.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public SubmitCommentHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}


		@Override
		public void handleMessage(Message msg) {
			// Codes other than 0 and 1 are ignored.
			switch (msg.what) {
				case 0:
					SubmitCommentListener lis = mLoadPrefer.get();
					if (lis != null) {
						lis.SubmitCommentSuccess();
					}
					break;
				case 1:
					SubmitCommentListener listener = mLoadPrefer.get();
					if (listener != null) {
						listener.SubmitCommentFailed();
					}
					break;
			}
		}
	}

}

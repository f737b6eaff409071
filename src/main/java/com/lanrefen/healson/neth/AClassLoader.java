/*
 * Runs the plate-list request on a background thread and reports only whether it returned
 * anything. loadSubmitCommentByAsync starts a new Thread running SubmitCommentRunnable, which
 * calls AClassRequest.getAllRestult and posts message 0 or 1 to AClassLoaderHandler. The handler
 * finds the listener through a weak reference and calls it on the handler's thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AClassLoader {
	private AClassLoaderHandler mHandler;
	private Context mContext;

	public AClassLoader(Context context, SubmitCommentListener loadListener) {
		// A Handler built this way binds to the Looper of the constructing thread. Create the
		// loader on a thread that has one, normally the main thread, so the callbacks run there.
		mHandler = new AClassLoaderHandler(loadListener);
		// Keeping the application context stops the background thread from holding an Activity.
		mContext = context.getApplicationContext();
	}

	public void loadSubmitCommentByAsync() {
		Thread t = new Thread(new SubmitCommentRunnable());
		t.start();
	}

	/**
	 * The handler is static and holds the listener weakly, so queued messages do not keep the
	 * listener alive. If the listener has been collected, the outcome is silently dropped.
	 */
	private static class AClassLoaderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public AClassLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		// 0 = success, 1 = failure
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					lis.SubmitCommentSuccess();
				}
				break;
			case 1:
				lis = mLoadPrefer.get();
				if (lis != null) {
					lis.SubmitCommentFailed();
				}
				break;
			}
		}
	}

	private class SubmitCommentRunnable implements Runnable {
		public SubmitCommentRunnable() {
		}
		@Override
		public void run() {
			try {
				AClassRequest rr = new AClassRequest(mContext);
		         String isok = rr.getAllRestult();
		         // Any non-null body counts as success, even an empty string, and the text itself
		         // is not passed to the listener.
		         if(isok!=null){
		        	 
		        	 mHandler.sendEmptyMessage(0);
		         }else{
		        	 mHandler.sendEmptyMessage(1); 
		         }
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			} 
		}
	}

	public static interface SubmitCommentListener {

		public void SubmitCommentSuccess();
		
		public void SubmitCommentFailed();
	}
}

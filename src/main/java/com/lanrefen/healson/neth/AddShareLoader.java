/*
 * Creates a share for another account on a background thread and passes the server's raw reply to
 * a listener. loadSubmitCommentByAsync starts a thread with SubmitCommentRunnable, which calls
 * AddShareRequest.toSubmit. It posts 111 with the text under "result", or 110 when the reply is
 * null, empty or the call throws. Each call starts its own thread, so overlapping calls may finish
 * in any order.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class AddShareLoader {
	private AddShareLoaderHandler mHandler;
	private Context mContext;

	public AddShareLoader(Context context, SubmitCommentListener loadListener) {
		// The handler binds to the Looper of the constructing thread, which is where the listener
		// callbacks will run.
		mHandler = new AddShareLoaderHandler(loadListener);
		// The context is kept as given, and the request thread holds it until it finishes.
		mContext = context;
	}

	public void loadSubmitCommentByAsync(String receiverAccount,String receiverName,String relationtype) {
		Thread t = new Thread(new SubmitCommentRunnable(receiverAccount,receiverName,relationtype));
		t.start();
	}

	/**
	 * The handler is static and holds the listener weakly. If the listener has been collected
	 * before the reply arrives, nothing is called.
	 */
	private static class AddShareLoaderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public AddShareLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		// 111 = success, 110 = failure
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					// This reads the key the runnable stored the reply under.
					String result = msg.getData().getString("result");
					
					lis.SubmitCommentSuccess(result);
				}
				break;
			case 110:
				lis = mLoadPrefer.get();
				if (lis != null) {
					// The failure callback receives this fixed text, not a server message.
					String record = "失败";
					lis.SubmitCommentFailed(record);
				}
				break;
			}
		}
	}

	private class SubmitCommentRunnable implements Runnable {
		String receiverAccount;
		String receiverName;
		String relationtype;
		public SubmitCommentRunnable(String receiverAccount,String receiverName,String relationtype) {
			this.receiverAccount=receiverAccount;
			this.receiverName=receiverName;
			this.relationtype=relationtype;
		}
		@Override
		public void run() {

			try {
				AddShareRequest request = new AddShareRequest(mContext);
				
				String result  = request.toSubmit(receiverAccount,receiverName,relationtype);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				// Both null and "" take the 110 path, so a success callback always receives
				// non-empty text.
				if (!TextUtils.isEmpty(result)) {
					msg.what = 111;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 110;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A thrown exception is reported exactly like an empty reply.
				mHandler.sendEmptyMessage(110);
			} 
		}
	}

	public static interface SubmitCommentListener {

		public void SubmitCommentSuccess(String  result);
		
		public void SubmitCommentFailed(String record);
	}
}

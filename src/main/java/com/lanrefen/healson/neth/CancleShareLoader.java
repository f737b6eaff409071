/*
 * Runs CancelShareRequest on a new thread and reports the outcome to a SubmitCommentListener
 * through AddShareLoaderHandler. A non-empty reply is posted as what 113, with the text in a
 * Bundle under "result". An empty or null reply, or any exception, is posted as 112. The handler
 * turns 113 into SubmitCommentSuccess with the raw reply, and 112 into SubmitCommentFailed with
 * the fixed text "失败".
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 取消分享
 */
public class CancleShareLoader {
	private Context mContext;
	private AddShareLoaderHandler mHandler;

	public CancleShareLoader(Context context,
			SubmitCommentListener loadListener) {
		// The handler is created here, so the loader must be built on a thread with a Looper; the
		// callbacks run on that thread.
		mHandler = new AddShareLoaderHandler(loadListener);
		this.mContext = context;
	}

	/**
	 * Each call starts a separate thread, and nothing limits how many cancels run at once.
	 */
	public void loadSubmitCommentByAsync(int uid, int receiverid) {
		Thread t = new Thread(new SubmitCommentRunnable(uid, receiverid));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		int uid;
		int receiverid;
		
		public SubmitCommentRunnable(int uid, int receiverid) {
			this.uid = uid;
			this.receiverid = receiverid;

		}

		@Override
		public void run() {
			try {
				CancelShareRequest request = new CancelShareRequest(mContext);
				String result = request.toSubmit(uid, receiverid);

				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				// Success means only that some text came back; the server's answer is not
				// inspected here.
				if (!TextUtils.isEmpty(result)) {
					msg.what = 113;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 112;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(112);
			}

		}
	}

	private static class AddShareLoaderHandler extends Handler {
		/**
		 * Because mListener holds the same listener strongly, get() returns it for as long as this
		 * handler is reachable.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer = null;
		// the adapter passes an anonymous listener held nowhere else (the loader is a local): kept here until the reply
		private SubmitCommentListener mListener;

		public AddShareLoaderHandler(SubmitCommentListener loadListener) {
			mListener = loadListener;
			mLoadPrefer = new WeakReference<CancleShareLoader.SubmitCommentListener>(
					loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			// The codes 113 and 112 must match those used in SubmitCommentRunnable.
			switch (msg.what) {
			case 113:
				SubmitCommentListener lis = mLoadPrefer.get();
				// 取消成功
				if (lis != null) {
					String result = msg.getData().getString("result");
					lis.SubmitCommentSuccess(result);
				}
				break;
			case 112:
				lis = mLoadPrefer.get();
				// 取消失败
				if (lis != null) {
					String record = "失败";
					lis.SubmitCommentFailed(record);
				}
				break;

			default:
				break;
			}
		}
	}

	public interface SubmitCommentListener {
		void SubmitCommentSuccess(String result);

		void SubmitCommentFailed(String record);
	}
}

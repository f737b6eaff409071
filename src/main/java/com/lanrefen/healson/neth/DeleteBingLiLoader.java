/*
 * Deletes a record by id on a new thread through DeleteBingLiRequest and reports to a
 * SubmitCommentListener through DeletePhotoLoaderHandler. A non-empty reply posts what 115, with
 * the text under "result"; an empty or null reply, or an exception, posts 114. Code 115 calls
 * SubmitCommentSuccess with the raw reply, and 114 calls SubmitCommentFailed with "失败". Because
 * the listener is held weakly, a listener referenced nowhere else can be collected before the
 * reply arrives and gets no callback.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 删除病例
 */
public class DeleteBingLiLoader {
	private Context mContext;
	private DeletePhotoLoaderHandler mHandler;

	public DeleteBingLiLoader(Context context,
			SubmitCommentListener loadListener) {
		mHandler = new DeletePhotoLoaderHandler(loadListener);
		// The context is passed on to the request. The handler above binds to the Looper of the
		// constructing thread.
		this.mContext = context;
	}

	public void loadSubmitCommentByAsync(int id) {
		Thread t = new Thread(new SubmitCommentRunnable(id));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		int id;

		public SubmitCommentRunnable(int id) {
			this.id = id;

		}

		@Override
		public void run() {
			try {
				DeleteBingLiRequest request = new DeleteBingLiRequest(mContext);
				String result = request.toSubmit(id);

				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				// Only the presence of text decides the outcome; the reply body is not parsed.
				if (!TextUtils.isEmpty(result)) {
					msg.what = 115;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 114;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(114);
			}

		}
	}

	private static class DeletePhotoLoaderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer = null;

		public DeletePhotoLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<DeleteBingLiLoader.SubmitCommentListener>(
					loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			// The codes 115 and 114 must match those posted by SubmitCommentRunnable.
			switch (msg.what) {
			case 115:
				SubmitCommentListener lis = mLoadPrefer.get();
				// 删除成功
				if (lis != null) {
					String result = msg.getData().getString("result");
					lis.SubmitCommentSuccess(result);
				}
				break;
			case 114:
				lis = mLoadPrefer.get();
				// 删除失败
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

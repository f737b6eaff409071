/*
 * Posts a caseId on a new thread through DelXinDianDataRequest and reports to a
 * SubmitCommentListener through DelXinDianDataLoaderHandler. A non-null reply posts what 0, with
 * the reply in a Bundle under "record"; a null reply or an exception posts 1. The handler calls
 * SubmitCommentSuccess with the reply, or SubmitCommentFailed with "失败". The listener is held
 * weakly.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 删除心电数据
 */
public class DelXinDianDataLoader {
	private Context mContext;
	private DelXinDianDataLoaderHandler mHandler;

	public DelXinDianDataLoader(Context context,
			SubmitCommentListener loadListener) {
		this.mHandler = new DelXinDianDataLoaderHandler(loadListener);
		// The application context is stored. The handler binds to the Looper of the constructing
		// thread.
		this.mContext = context.getApplicationContext();
	}

	public void loadSubmitCommentByAsync(String caseId) {
		Thread t = new Thread(new SubmitCommentRunnable(caseId));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		private String caseId;

		public SubmitCommentRunnable(String caseId) {
			this.caseId = caseId;
		}

		@Override
		public void run() {
			try {
				DelXinDianDataRequest rr = new DelXinDianDataRequest(mContext);
				// Any non-null reply, even an empty one or one carrying a server-side error, is
				// treated as success.
				String str = rr.getAllRestult(caseId);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				if (str != null) {
					msg.what = 0;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private static class DelXinDianDataLoaderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer = null;

		public DelXinDianDataLoaderHandler(SubmitCommentListener loadListener) {
			this.mLoadPrefer = new WeakReference<SubmitCommentListener>(
					loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			// The codes 0 and 1 must match those posted by SubmitCommentRunnable.
			switch (msg.what) {
			case 0:
				SubmitCommentListener lis = mLoadPrefer.get();
				// 返回成功
				if (lis != null) {
					String record = msg.getData().getString("record");
					lis.SubmitCommentSuccess(record);
				}
				break;
			case 1:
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
		void SubmitCommentSuccess(String record);

		void SubmitCommentFailed(String record);
	}
}

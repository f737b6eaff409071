/*
 * Runs a paged download on a new background thread and reports the outcome through
 * SubmitCommentListener on the thread whose Looper the internal Handler is bound to.
 * loadSubmitCommentByAsync starts SubmitCommentRunnable. The runnable calls XinDianDownLoadRequest
 * and posts a success message carrying the response under the key "record". A null response or any
 * exception posts a failure message instead.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XinDianDownloadLoader {
	/**
	 * The runnable and the handler share these two message codes, so the two values only need to
	 * differ from each other.
	 */
	private static final int WEIBO_MSG_DOWNLOAD_SUCCESS = 119;
	private static final int WEIBO_MSG_DOWNLOAD_FAILED = 118;
	private XinDianDownloadLoaderHandler mHandler;
	private Context mContext;

	public interface SubmitCommentListener {
		public void SubmitCommentSuccess(String bean);
		public void SubmitCommentFailed(String error);
	}
	public XinDianDownloadLoader(Context context,SubmitCommentListener loadListener) {
		// The no-argument Handler binds to the calling thread's Looper, so the loader must be
		// constructed on a thread that has one, usually the main thread, and both callbacks run
		// there.
		mHandler = new XinDianDownloadLoaderHandler(loadListener);
		mContext=context.getApplicationContext();
	}
	/**
	 * Each call starts its own thread, so several calls run concurrently, finish in no fixed
	 * order, and each one delivers its own callback.
	 */
	public void loadSubmitCommentByAsync(int pageIndex,int pageSize) {
		Thread t = new Thread(new SubmitCommentRunnable(pageIndex,pageSize));
		t.start();
	}
	private class SubmitCommentRunnable implements Runnable {
		int pageIndex;
		int pageSize;
		public SubmitCommentRunnable(int pageIndex, int pageSize) {
			this.pageIndex=pageIndex;
			this.pageSize=pageSize;
		}
		@Override
		public void run() {
			try {
				XinDianDownLoadRequest request = new XinDianDownLoadRequest(mContext);
				String result = request.xindianDownload(pageIndex, pageSize); 
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", result);
				if (result != null) {
					msg.what = WEIBO_MSG_DOWNLOAD_SUCCESS;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what =  WEIBO_MSG_DOWNLOAD_FAILED;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(WEIBO_MSG_DOWNLOAD_FAILED);
			}
		}
	}
	private static class XinDianDownloadLoaderHandler extends Handler {
		/**
		 * The listener is held weakly, so if the caller keeps no other reference it may be
		 * collected and the result is dropped without any callback.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;
		public XinDianDownloadLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEIBO_MSG_DOWNLOAD_FAILED:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					String record="失败";
					lis.SubmitCommentFailed(record);
				}
				break;
			case WEIBO_MSG_DOWNLOAD_SUCCESS:
				SubmitCommentListener listener = mLoadPrefer.get();
				// success is delivered through the weakly held listener
				if (listener != null) {
					String record=msg.getData().getString("record");
					listener.SubmitCommentSuccess(record);;
				}
				break;
			default:
				break;
			}
		}
	}
}

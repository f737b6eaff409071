/*
 * Fetches blood-pressure analysis for a user and a family member id over a date range on a worker
 * thread, and reports to a listener on the handler's thread. The runnable calls
 * XieYaAnlysisRequest.getAllRestult. It sends code 0 with the non-null reply in a Bundle under
 * "record", or code 1 for a null reply or an exception. The handler calls SubmitCommentSuccess
 * with that record, or SubmitCommentFailed with a fixed failure text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 功能：血压解析异步接口
 */
public class XieYaAnlysisLoader {

	private XieYaAnlysisLoaderHandler mHandler = null;
	private Context mContext = null;

	/**
	 * The handler binds to the Looper of the constructing thread, so callbacks run there; only the
	 * application context is passed to the worker.
	 */
	public XieYaAnlysisLoader(Context context, SubmitCommentListener loadListener) {
		mHandler = new XieYaAnlysisLoaderHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * 异步获取 血压解析
	 */
	public void loadSubmitCommentByAsync(String startdata,String stopdata,int uid,int fid) {
		Thread t = new Thread(new SubmitCommentRunnable(startdata, stopdata,uid,fid));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		private String startdata;
		private String stopdata;
		private int uid;
		private int fid;

		public SubmitCommentRunnable(String startdata,String stopdata,int uid,int fid) {
			super();
			this.startdata = startdata;
			this.stopdata = stopdata;
			this.uid = uid;
			this.fid = fid;
		}


		@Override
		public void run() {
			try {
				XieYaAnlysisRequest rr = new XieYaAnlysisRequest(mContext);
				// Arguments go through in the order start date, stop date, uid, fid; the two ids
				// are both plain ints, so swapping them would not fail to compile.
				String str  = rr.getAllRestult(startdata,stopdata,uid,fid);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				// Success only means the reply is non-null; an empty or error body still reaches
				// SubmitCommentSuccess, so the listener must parse record.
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


	public interface SubmitCommentListener {
		/** 数据获取成功 */
		public void SubmitCommentSuccess(String record);

		/** 数据获取异常 */
		public void SubmitCommentFailed(String record);
	}

	private static class XieYaAnlysisLoaderHandler extends Handler {

		/**
		 * A listener that is no longer referenced elsewhere can be collected, and the handler then
		 * skips the callback.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public XieYaAnlysisLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					SubmitCommentListener lis = mLoadPrefer.get();
					if (lis != null) {
						String record = msg.getData().getString("record");
						lis.SubmitCommentSuccess(record);
					}
					break;
				case 1:
					SubmitCommentListener listener = mLoadPrefer.get();
					if (listener != null) {
						// On failure the listener gets only this fixed text, never the server's
						// reply.
						String record = "失败";
						listener.SubmitCommentFailed(record);
					}
					break;
			}
		}
	}

}

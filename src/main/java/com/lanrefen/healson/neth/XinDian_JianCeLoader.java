/*
 * Fetches records for a date range and a user on a background thread through XinDian_JianCeRequest
 * and reports back through SubmitCommentListener. loadSubmitCommentByAsync starts
 * SubmitCommentRunnable. The runnable sends a success message with the response under "record"
 * when the result is non-null, and a failure message otherwise, which is also used for any
 * exception. The handler then calls the weakly held listener on its Looper thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XinDian_JianCeLoader {
	private static final int WEIBO_MSG_DOWNLOAD_SUCCESS = 0;
	private static final int WEIBO_MSG_DOWNLOAD_FAILED = 1;
	private XinDian_JianCeLoaderHandler mHandler;
	private Context mContext;

	public interface SubmitCommentListener {
		public void SubmitCommentSuccess(String bean);
		public void SubmitCommentFailed(String error);
	}
	public XinDian_JianCeLoader(Context context,SubmitCommentListener loadListener) {
		mHandler = new XinDian_JianCeLoaderHandler(loadListener);
		// The given context is stored as it is, so an activity passed here stays referenced while
		// the request thread runs.
		mContext=context;
	}
	public void loadSubmitCommentByAsync(String startDate,String endDate,int uid) {
		Thread t = new Thread(new SubmitCommentRunnable(startDate,endDate,uid));
		// Each call starts a separate thread, so overlapping calls may report back in any order.
		t.start();
	}
	private class SubmitCommentRunnable implements Runnable {
		private String startDate;
		private String endDate;
		private int uid;
		/**
		 * The parameters are named startData and stopData but land in startDate and endDate, which
		 * run() passes to the request in that order.
		 */
		public SubmitCommentRunnable( String startData, String stopData, int uid) {
			this.endDate=stopData;
			this.startDate=startData;
			this.uid=uid;
		}
		@Override
		public void run() {
			try {
				XinDian_JianCeRequest rr =new XinDian_JianCeRequest(mContext);
				String str = rr.getXinDian_JianCeRequest(startDate,endDate, uid);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				if (str != null) {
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
	private static class XinDian_JianCeLoaderHandler extends Handler {
		/**
		 * The listener is held weakly, so it can be collected if the caller drops it, and results
		 * are then ignored.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;
		public XinDian_JianCeLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEIBO_MSG_DOWNLOAD_SUCCESS:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					String record=msg.getData().getString("record");
					lis.SubmitCommentSuccess(record);;
				}
				break;
			case WEIBO_MSG_DOWNLOAD_FAILED:
				SubmitCommentListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
					// Failure always carries this fixed literal regardless of the cause.
					String record="失败";
					lis2.SubmitCommentFailed(record);
				}
				break;
			default:
				break;
			}
		}
	}
}

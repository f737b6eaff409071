/*
 * Loads one page of records for a user, optionally narrowed by fid and relationuid, on a
 * background thread and reports back through SubmitCommentListener. loadSubmitCommentByAsync
 * starts SubmitCommentRunnable, which calls XinDianLoaderFamilyRequest. The runnable sends the
 * handler either a success message with the response under "record" or a failure message. The
 * handler is bound to the constructing thread's Looper and forwards the result to the weakly held
 * listener.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XinDianLoaderFamily {
	private static final int WEIBO_MSG_DOWNLOAD_SUCCESS = 0;
	private static final int WEIBO_MSG_DOWNLOAD_FAILED = 1;
	private XieYaAnlysisLoaderHandler mHandler;
	private Context mContext;

	public interface SubmitCommentListener {
		public void SubmitCommentSuccess(String bean);
		public void SubmitCommentFailed(String error);
	}

	public XinDianLoaderFamily(Context context,SubmitCommentListener loadListener) {
		mHandler = new XieYaAnlysisLoaderHandler(loadListener);
		// Only the application context is kept, so a running request thread does not hold a
		// passed-in activity.
		mContext=context.getApplicationContext();
	}

	public void loadSubmitCommentByAsync(int pageIndex,int pageSize,int uid,int fid,int relationuid) {
		Thread t = new Thread(new SubmitCommentRunnable(pageIndex,pageSize,uid,fid,relationuid));
		t.start();
	}

	/**
	 * This is a non-static inner class, so it reads mContext and mHandler from the loader, which
	 * stays reachable until the thread finishes.
	 */
	private class SubmitCommentRunnable implements Runnable {
		private int pageIndex;
		private int pageSize;
		private int uid;
		private int fid;
		private int relationuid;
		public SubmitCommentRunnable(int pageIndex, int pageSize,int uid,int fid,int relationuid) {
			this.pageIndex=pageIndex;
			this.pageSize=pageSize;
			this.uid=uid;
			this.fid=fid;
			this.relationuid=relationuid;
		}

		@Override
		public void run() {
			String str;
			try {
				XinDianLoaderFamilyRequest rr =new XinDianLoaderFamilyRequest(mContext);
				str = rr.getAllRestult(pageIndex,pageSize,uid,fid,relationuid);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				// A null response and a thrown exception both end in the same failure code, so the
				// listener cannot tell them apart.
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

	private static class XieYaAnlysisLoaderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public XieYaAnlysisLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEIBO_MSG_DOWNLOAD_SUCCESS:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					String record=msg.getData().getString("record");
					lis.SubmitCommentSuccess(record);
				}
				break;
			case WEIBO_MSG_DOWNLOAD_FAILED:
				SubmitCommentListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
					// Failure callbacks always receive this fixed literal, never the exception or
					// the server's text.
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

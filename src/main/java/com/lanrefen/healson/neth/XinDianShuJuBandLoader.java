/*
 * Sends a case id together with uid, relationuid and fid through XinDianShuJuBandRequest on a
 * background thread and reports the response to SubmitCommentListener. loadSubmitCommentByAsync
 * starts SubmitCommentRunnable. The runnable posts message 0 with the response under "record", or
 * message 1 on a null response or any exception. The handler created in the constructor forwards
 * these on its Looper thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XinDianShuJuBandLoader {
	 
	private XinDianShuJuBandLoaderHandler mHandler;
	private Context mContext;

	public interface SubmitCommentListener {
		public void SubmitCommentSuccess(String bean);
		public void SubmitCommentFailed(String error);
	}

	public XinDianShuJuBandLoader(Context context,SubmitCommentListener loadListener) {
		// Handler() binds to the caller's Looper, so this constructor must run on a thread that
		// has one.
		mHandler = new XinDianShuJuBandLoaderHandler(loadListener);
		mContext=context.getApplicationContext();
	}

	public void loadSubmitCommentByAsync(String caseId,int uid,int relationuid,int fid) {
		Thread t = new Thread(new SubmitCommentRunnable(caseId,uid,relationuid,fid));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		private String caseId;
		private int uid;
		private int relationuid;
		private int fid;
		public SubmitCommentRunnable(String caseId, int uid,int relationuid,int fid) {
			this.caseId=caseId;
			this.uid=uid;
			this.relationuid=relationuid;
			this.fid=fid;
		}

		@Override
		public void run() {
			String str;
			try {
				XinDianShuJuBandRequest rr =new XinDianShuJuBandRequest(mContext);
				 // The arguments pass through in the order the request expects: caseId, uid,
				 // relationuid, fid.
				 str = rr.getAllRestult(caseId,uid,relationuid,fid);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				if (str != null) {
					// The literal codes 0 and 1 must match the case labels in handleMessage, since
					// no named constants link them.
					msg.what = 0;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what =  1;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private static class XinDianShuJuBandLoaderHandler extends Handler {
		/**
		 * The listener is held weakly, so one with no other strong reference may be collected and
		 * its result then goes nowhere.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public XinDianShuJuBandLoaderHandler(SubmitCommentListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					String record=msg.getData().getString("record");
					lis.SubmitCommentSuccess(record);
				}
				break;
			case 1:
				SubmitCommentListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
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

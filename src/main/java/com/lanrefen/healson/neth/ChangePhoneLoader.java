/*
 * Changes a user's phone number on a new thread through ChangePhoneRequest and reports to a
 * SubmitCommentListener through UpdatePwdLoaderHandler. Any non-null reply posts what 0, with the
 * reply in a Bundle under "record"; a null reply or an exception posts 1. Code 0 calls
 * SubmitCommentSuccess with that reply, and code 1 calls SubmitCommentFailed with "失败". The
 * listener is held weakly.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ChangePhoneLoader {
	private UpdatePwdLoaderHandler mHandler;
	private Context mContext;

	public ChangePhoneLoader(Context context,SubmitCommentListener loadListener) {
		this.mHandler = new UpdatePwdLoaderHandler(loadListener);
		// The context is passed on to ChangePhoneRequest. The handler binds to the Looper of the
		// constructing thread.
		this.mContext = context;
	}

	public void loadSubmitCommentByAsync(String phonenum,int uid) {
		// The public method takes phonenum first while the runnable takes uid first, so keep the
		// order straight when editing either.
		Thread t = new Thread(new SubmitCommentRunnable(uid,phonenum));
		t.start();
	}

	private class SubmitCommentRunnable implements Runnable {
		private int uid;
		private String phonenum;	
		public SubmitCommentRunnable(int uid, String phonenum) {
			this.uid = uid;
			this.phonenum = phonenum;			
		}

		@Override
		public void run() {
			try {
				ChangePhoneRequest rr = new ChangePhoneRequest(mContext);
				String str = rr.changePhone(uid, phonenum);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				// Only null counts as failure here; an empty string is still reported as success.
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

	private static class UpdatePwdLoaderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer = null;

		public UpdatePwdLoaderHandler(SubmitCommentListener loadListener) {
			this.mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);

		}

		@Override
		public void handleMessage(Message msg) {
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
				// 更换失败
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

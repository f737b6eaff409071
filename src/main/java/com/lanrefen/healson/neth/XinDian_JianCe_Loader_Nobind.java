/*
 * Loads one page of records without a user id on a background thread and hands the outcome to a
 * listener through a Handler. loadSubmitCommentByAsync starts a thread running
 * SubmitCommentRunnable, which calls XinDian_JianCe_Loader_NobindRequest. That runnable sends what
 * 0x77 with the response under "record", or 0x76 on a null response or any exception.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XinDian_JianCe_Loader_Nobind {
	private XinDian_JianCe_Loader_NobindHandler mHandler;
	private Context mContext;

	public XinDian_JianCe_Loader_Nobind(Context context, SubmitCommentListener loadListener) {
		// The Handler binds to the constructing thread's Looper, so build this on a thread that
		// has one; callbacks run there.
		mHandler = new XinDian_JianCe_Loader_NobindHandler(loadListener);
		// The context is stored as passed; request threads read it through the outer instance when
		// they create the request.
		mContext = context;
	}

	public void loadSubmitCommentByAsync(int pageIndex,int pageSize) {
		Thread t = new Thread(new SubmitCommentRunnable(pageIndex,pageSize));
		t.start();
	}

	private static class XinDian_JianCe_Loader_NobindHandler extends Handler {
		/**
		 * Strong reference kept alongside the weak one; the success case reads this field, so the
		 * listener stays reachable as long as the handler does.
		 */
		SubmitCommentListener listener;
		private WeakReference<SubmitCommentListener> mLoadPrefer;

		public XinDian_JianCe_Loader_NobindHandler(SubmitCommentListener loadListener) {
			this.listener = loadListener;
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 处理网络访问的结果
			case 0x77:
				SubmitCommentListener listener1 = mLoadPrefer.get();
				if (listener != null) {
					String record = msg.getData().getString("record");
					this.listener.SubmitCommentSuccess(record);
				}
				break;
			// 失败
			case 0x76:
				// The failure case goes through the weak reference, so it is skipped once the
				// listener has been collected.
				SubmitCommentListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					String record = "失败";
					lis1.SubmitCommentFailed(record);
				}
				break;
			}
		}

	}

	private class SubmitCommentRunnable implements Runnable {
		int pageIndex;
		int pageSize;
		
		public SubmitCommentRunnable(int pageIndex,int pageSize) {
			this.pageIndex=pageIndex;
			this.pageSize=pageSize;
		}

		@Override
		public void run() {
			try {
				XinDian_JianCe_Loader_NobindRequest rr = new XinDian_JianCe_Loader_NobindRequest(mContext);
				String str = rr.getXinDian_JianCe_Loader_NobindRequest(pageIndex, pageSize);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				// Only null counts as failure here; an empty string is still sent as success.
				if (str != null) {
					msg.what = 0x77;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 0x76;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any exception, including one from building or sending the request, becomes 0x76
				// with no data attached.
				mHandler.sendEmptyMessage(0x76);
			}
		}
	}
	// 传递到客户端用于判断失败还是成功
	public interface SubmitCommentListener {
		/**
		 * 成功
		 * @param resume
		 */
		public void SubmitCommentSuccess(String resume);

		/**
		 * 失败
		 */
		public void SubmitCommentFailed(String resume);

	}

}

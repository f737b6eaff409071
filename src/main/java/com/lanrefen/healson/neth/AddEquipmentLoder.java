/*
 * Binds a device to the user on a background thread and hands the server's raw reply to a listener
 * on the handler's thread. loadSubmitCommentByAsync starts a thread with SubmitCommentRunnable,
 * which calls AddEquipmentRequest.toSubmit. It posts 105 with the text in a Bundle under "result",
 * or 104 when the reply is empty or the call throws. Each call starts its own thread, so
 * overlapping calls may finish in any order.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class AddEquipmentLoder {
	private AddEquipmentLoderHandler mHandler;
	private Context mContext;

	public AddEquipmentLoder(Context context, SubmitCommentListener loadListener) {
		mHandler = new AddEquipmentLoderHandler(loadListener);
		// The context is kept as given, and a running request thread holds it until the request
		// finishes.
		mContext = context;
	}

	public void loadSubmitCommentByAsync(String deviceType, String deviceno) {
		Thread t = new Thread(new SubmitCommentRunnable(deviceType, deviceno));
		t.start();
	}

	private static class AddEquipmentLoderHandler extends Handler {
		private WeakReference<SubmitCommentListener> mLoadPrefer;
		// the ECG screen passes an anonymous listener held nowhere else: kept here until the reply
		private SubmitCommentListener mListener;

		public AddEquipmentLoderHandler(SubmitCommentListener loadListener) {
			// mListener is a strong reference, so mLoadPrefer.get() returns the listener for as
			// long as this handler is reachable.
			mListener = loadListener;
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}

		// 105 = success, 104 = failure
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 105:
				SubmitCommentListener lis = mLoadPrefer.get();
				if (lis != null) {
					// This reads the key the runnable stored the reply under. Renaming it on one
					// side only would deliver null.
					String result = msg.getData().getString("result");
					
					lis.SubmitCommentSuccess(result);
				}
				break;
			case 104:
				lis = mLoadPrefer.get();
				if (lis != null) {
					// The failure callback always receives this fixed text, not a server message.
					String record = "失败";
					lis.SubmitCommentFailed(record);
				}
				break;
			}
		}
	}

	private class SubmitCommentRunnable implements Runnable {
		 String  deviceType;
		 String  deviceno;

		
		public SubmitCommentRunnable(String deviceType, String deviceno) {
			this.deviceType=deviceType;
			this.deviceno=deviceno;
			}
		@Override
		public void run() {

			try {
				AddEquipmentRequest request = new AddEquipmentRequest(mContext);
				
				String result  = request.toSubmit(deviceType,deviceno);
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				
				// TextUtils.isEmpty treats both null and "" as failure, so an empty body gives 104
				// rather than a success with no text.
				if (!TextUtils.isEmpty(result)) {
					msg.what = 105;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 104;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {

				// A thrown exception ends the same way as an empty reply: the listener gets the
				// fixed failure text.
				mHandler.sendEmptyMessage(104);
			} 
		}
	}

	public static interface SubmitCommentListener {

		public void SubmitCommentSuccess(String  result);
		
		public void SubmitCommentFailed(String record);
	}

}

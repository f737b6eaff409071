/*
 * Requests an SMS code for a phone number on a new background thread and reports the outcome to a
 * listener through a Handler tied to the constructing thread's Looper. The runnable calls
 * GetSMSCodeRequest and posts what=0 with the BaseResult on success, or what=1 with an error
 * string otherwise. The handler passes the result text or the error to the listener if it is still
 * reachable.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.entry.BaseResult;
import com.lanrefen.healson.net.GetSMSCodeRequest;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;

public class GetSMSCodeLoader {

	private GetSMSCodeHandler mHandler;
	private Context mContext;

	public GetSMSCodeLoader(Context context, GetSMSCodeListener loadListener) {
		this.mHandler = new GetSMSCodeHandler(loadListener);
		// Keeps the application context rather than the caller's, so the loader does not hold on
		// to an Activity.
		this.mContext = context.getApplicationContext();
	}

	public void loadByAsync(String phonenum) {
		// Each call starts its own thread; calls made close together each run their own request.
		Thread t = new Thread(new GetSMSCodeRunnable(phonenum));
		t.start();
	}

	private static class GetSMSCodeHandler extends Handler {
		/**
		 * Held weakly, so a listener such as a fragment can be collected; once it has been,
		 * messages are dropped with no callback.
		 */
		private WeakReference<GetSMSCodeListener> mLoadPrefer;

		public GetSMSCodeHandler(GetSMSCodeListener loadListener) {
			this.mLoadPrefer = new WeakReference<GetSMSCodeListener>(
					loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GetSMSCodeListener lis = mLoadPrefer.get();
				if (lis != null) {
					BaseResult baseReuslt = (BaseResult) msg.obj;
					lis.getSMSCodeSuccess(baseReuslt.getResults());
				}
				break;
			case 1:
				GetSMSCodeListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
					String errmsg = (String) msg.obj;
					lis2.getSMSCodeFailed(errmsg);
				}
				break;
			}
		}
	}

	public static interface GetSMSCodeListener {
		public void getSMSCodeSuccess(String result);

		public void getSMSCodeFailed(String errmsg);
	}

	private class GetSMSCodeRunnable implements Runnable {

		private String phonenum;

		public GetSMSCodeRunnable(String phonenum) {
			this.phonenum = phonenum;
		}

		@Override
		public void run() {
			try {
				GetSMSCodeRequest req = new GetSMSCodeRequest(mContext);
				BaseResult lreuslt = req.toGetSMSCode(phonenum);
				if (lreuslt.isSuccess()) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = lreuslt;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = lreuslt.getErrMsg();
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 1;
				// Any exception, including one from a null result, ends here and reports the
				// localized getsmscode_error text.
				msg.obj = mContext.getResources().getString(R.string.getsmscode_error);
				mHandler.sendMessage(msg);
			}
		}

	}
}

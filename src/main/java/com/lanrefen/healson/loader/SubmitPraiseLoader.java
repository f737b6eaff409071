/*
 * Sends a praise for a topic on a new background thread and reports the outcome to a listener
 * through a Handler. The worker runs the request and hands the reply string to parseResult. That
 * method posts message 0 when "status" is "success" and 1 for any other non-empty status, with
 * "errMsg" as the text in both cases. An empty reply, an empty status or any exception posts 1
 * with a fixed error text. The handler keeps the listener only through a weak reference, so
 * callbacks are skipped once it has been collected.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanrefen.healson.net.SubmitPraiseRequest;
import com.lanrefen.healson.util.HealLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPraiseLoader {
	private Context mContext;
	private SubmitPraiseHandler mHandler;
	
	public SubmitPraiseLoader(Context context, SubmitPraiseListener loadListener) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so the loader
		// must be built on a Looper thread (normally the UI thread), and callbacks arrive there.
		mHandler = new SubmitPraiseHandler(loadListener);
		// Only the application context is kept, because the worker thread uses it for the request
		// and so would otherwise hold the caller's context.
		mContext = context.getApplicationContext();
	}
	
	public void loadSubmitPraiseByAsync(int topicid, String author, String date){
		Thread t = new Thread(new SubmitPraiseRunnable(topicid, author, date));
		t.start();;
	}
	
	private void parseResult(String result) throws JSONException {
		if (HealLog.DEBUG) HealLog.debugLog("parseResult:"+result);
		if (result!=null && result.length()>0) {
			JSONObject jObject = new JSONObject(result);
			// getString throws JSONException when "status" or "errMsg" is absent. That exception
			// reaches the catch in run, which posts the fixed failure text. For example,
			// {"status":"fail","errMsg":"x"} posts what=1 with "x".
			String resCode=jObject.getString("status");
			String msg =jObject.getString("errMsg");
			
			if (!TextUtils.isEmpty(resCode)) {
				Message message = Message.obtain();
				
				if (resCode.equals("success"))
					message.what = 0;
				else
					message.what = 1;
				
				message.obj = msg;
				mHandler.sendMessage(message);
				return;
			}
		}
		mHandler.sendMessage(mHandler.obtainMessage(1, "出错了!"));
	}
	private static class SubmitPraiseHandler extends Handler {
		private WeakReference<SubmitPraiseListener> mLoadPrefer;

		public SubmitPraiseHandler(SubmitPraiseListener loadListener) {
			mLoadPrefer = new WeakReference<SubmitPraiseListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 0 goes to the success callback and 1 to the failed callback, each with the text
			// from msg.obj. Other codes are ignored.
			switch (msg.what) {
			case 0:
				SubmitPraiseListener lis = mLoadPrefer.get();
				if (lis != null)
					lis.SubmitPraiseSuccess((String)msg.obj);
				break;
			case 1:
				lis = mLoadPrefer.get();
				if (lis != null)
					lis.SubmitPraiseFailed((String)msg.obj);
				break;
			default:
				break;
			}
		}
	}
	private class SubmitPraiseRunnable implements Runnable {
		private int topicid;
		private String author;
		private String date;
		
		public SubmitPraiseRunnable( int topicid,String author,String date ) {
			this.topicid = topicid;
			this.author = author;
			this.date = date;
		}
		
		@Override
		public void run() {
			try {
				SubmitPraiseRequest rr = new SubmitPraiseRequest(mContext);
				String result= rr.toSubmit(topicid, author, date);
				parseResult(result);
			} catch (Exception e) {
				mHandler.sendMessage(mHandler.obtainMessage(1, "出错了!"));
			}
		}

	}

	public static interface SubmitPraiseListener {
		void SubmitPraiseSuccess(String msg);
		void SubmitPraiseFailed(String msg);
	}
}

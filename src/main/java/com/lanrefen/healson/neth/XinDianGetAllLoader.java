/*
 * Fetches all records for a date range and a user on a background thread, then passes the result
 * to XinDianGetAllListener on the Looper thread that built the handler. loadAssessByAsync starts
 * XinDianGetAllRunnable. The runnable calls XinDianGetAllRequest, waits 800 ms, and sends a
 * message whose obj is the response text. A null response or any exception becomes the no-argument
 * failure callback.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class XinDianGetAllLoader {

	private Context mContext;
	public XinDianGetAllLoader(Context context,XinDianGetAllListener loadListener){
		mContext=context;
		// The handler is created here, so construction must happen on a thread with a Looper, and
		// both callbacks run on that thread.
		mHandler=new XinDianGetAllHandler(loadListener);
	}
	private static final int WEIBO_MSG_DOWNLOAD_SUCCESS = 0;
	private static final int WEIBO_MSG_DOWNLOAD_FAILED = 1;
	private XinDianGetAllHandler mHandler;

	public interface XinDianGetAllListener{
		void XinDianGetAllFailed();
		void XinDianGetAllSuccess(String bean);
		
	}
	public void loadAssessByAsync(String startDate,String endDate,int uid){
		Thread t= new Thread(new XinDianGetAllRunnable(startDate, endDate, uid));
		t.start();
	}
	
	private class XinDianGetAllRunnable  implements Runnable{
		private String startDate;
		private String endDate;
		private int uid;
		public XinDianGetAllRunnable(String startDate, String endDate, int uid) {
			this.startDate=startDate;
			this.endDate=endDate;
			this.uid=uid;
		}

		@Override
		public void run() {
			try {
				XinDianGetAllRequest xinDianRequest = new XinDianGetAllRequest(mContext);
				String str = xinDianRequest.getAllRestult(startDate, endDate, uid);
				// Every outcome that gets past the request is delayed by 800 ms, including a null
				// result. An exception thrown by the request skips the wait and goes straight to
				// failure, and so does an interrupt during the sleep.
				Thread.sleep(800);
				Message msg = new Message();
				msg.what = str != null ? WEIBO_MSG_DOWNLOAD_SUCCESS : WEIBO_MSG_DOWNLOAD_FAILED;
				msg.obj = str;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(WEIBO_MSG_DOWNLOAD_FAILED);
			}
		}	
	}
	
	private static class XinDianGetAllHandler extends Handler {
		/**
		 * This weak reference lets the listener be collected if nothing else holds it, in which
		 * case results are discarded silently.
		 */
		private WeakReference<XinDianGetAllListener> mLoadPrefer;
		public XinDianGetAllHandler(XinDianGetAllListener loadListener) {
			mLoadPrefer = new WeakReference<XinDianGetAllListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case WEIBO_MSG_DOWNLOAD_SUCCESS: 
				XinDianGetAllListener lis = mLoadPrefer.get();
				Log.d("xxx", "xxx==" + lis);
				if (lis != null) {
					String beans =(String) msg.obj;
					lis.XinDianGetAllSuccess(beans);
				}
				break;
			case WEIBO_MSG_DOWNLOAD_FAILED: 
			XinDianGetAllListener lis2= mLoadPrefer.get();
				if(lis2!=null){
					lis2.XinDianGetAllFailed();
				}
				break;
			default:break;
			}
		}

	}

}

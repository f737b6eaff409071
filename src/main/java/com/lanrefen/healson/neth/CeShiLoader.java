/*
 * Sends CeShiRequest with an id on a new thread and reads the "status" field of the JSON reply. It
 * reports through CeShiHandler: status "success" posts 0, which calls CeShiSuccess. Any other
 * status, or an exception, posts 1, which calls CeShiFailed. The listener is held weakly, so a
 * collected listener gets no callback.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 删除家庭成员
 */
public class CeShiLoader {
	private Context mContext;
	private CeShiHandler mHandler;
	public CeShiLoader(Context context, CeShiListener loadListener){
		this.mHandler = new CeShiHandler(loadListener);
		// The application context is stored. The handler created above binds to the Looper of the
		// constructing thread.
		this.mContext = context.getApplicationContext();
	}
	public void loadCeShiByAsync(int id){
		Thread t = new Thread(new CeShiRunnable(id));
		t.start();
	}
	private class CeShiRunnable implements Runnable{
		 private int id;
		public CeShiRunnable(int id){
			this.id = id;
		}
		@Override
		public void run() {
			try{				
				CeShiRequest rr = new CeShiRequest(mContext);   				 				
				String isok = rr.toSubmit(id);	
				// A reply that is not JSON, or has no status key, throws here and is reported as a
				// failure.
				JSONObject j = new JSONObject(isok);
				String status = j.getString("status");
				Message msg = new Message();
				// The comparison is case-sensitive, so "Success" counts as a failure.
				if("success".equals(status)){
					msg.what = 0;				
				}else{
					msg.what = 1;
				}								
				mHandler.sendMessage(msg);
			}
			catch(Exception e){
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	private static class CeShiHandler extends Handler{
		private WeakReference<CeShiListener> mLoadPrefer = null;
    	public CeShiHandler(CeShiListener loadListener) {
    		mLoadPrefer = new WeakReference<CeShiListener>(loadListener);
		}
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
    			CeShiListener lis = mLoadPrefer.get();
    			if(lis != null){
    				lis.CeShiSuccess();
    			}
    			break;
    		case 1:
    			lis = mLoadPrefer.get();
    			if(lis != null){
    				lis.CeShiFailed();
    			}
    			break;
    		default:
    			break;
    		}
    	}
	}
	
	public interface CeShiListener{
		void CeShiSuccess();
		void CeShiFailed();
	}
}

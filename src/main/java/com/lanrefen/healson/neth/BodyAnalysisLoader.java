/*
 * Fetches body-fat records for a date range on a new thread and hands them to a listener on the
 * thread whose Looper the handler is bound to. loadAssessByAsync starts a BodyAnalysisRunnable,
 * which calls BodyAnalysisRequest. The runnable then posts what 0 with the list, or what 1 on any
 * exception. BodyAnalysisHandler maps those codes to LoadSuccess and LoadFailed. The listener is
 * held only weakly, so if it has been collected the result is dropped.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.bean.BodyFatRecordBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 体质数据加载器
 */
public class BodyAnalysisLoader {
	private Context mContext = null;
	private BodyAnalysisHandler mHandler;
	
	public BodyAnalysisLoader(Context context,BodyAnalysisLoadListener loadListener){
		// The application context is stored, so the loader keeps no reference to the caller's own
		// context.
		this.mContext = context.getApplicationContext();
		// Handler() binds to the Looper of the calling thread, so the loader must be built on a
		// thread that has one; both callbacks run on that thread.
		this.mHandler = new BodyAnalysisHandler(loadListener);
	}
	
	/**
	 * Each call starts its own thread, so overlapping calls can deliver their results in any
	 * order.
	 */
	public void loadAssessByAsync(String startDate,String endDate){

		Thread t = new Thread(new BodyAnalysisRunnable(startDate,endDate));
		t.start();
	}
	
	private class BodyAnalysisRunnable implements Runnable {

		private String startDate;
		private String endDate;
		
		public BodyAnalysisRunnable(String startDate,String endDate){
			this.startDate  = startDate;
			this.endDate  = endDate;
		}
		@Override
		public void run() {
			try{
		
				BodyAnalysisRequest badyAnalysisRequest = new BodyAnalysisRequest(mContext);				
				List<BodyFatRecordBean> BodyFatRecordBeans = badyAnalysisRequest.toGetBodyFatRecordBeans(startDate,endDate);
				
				// Adds a fixed 800 ms pause after the request returns and before the result is
				// posted.
				Thread.sleep(800);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = BodyFatRecordBeans;
				mHandler.sendMessage(msg);
			}
			catch(Exception e){
				// Any exception becomes the failure code, including the IllegalStateException that
				// parseResult throws for an unusable reply.
				mHandler.sendEmptyMessage(1);
			}

		}

	}
	
	private static class BodyAnalysisHandler extends Handler{
		private WeakReference<BodyAnalysisLoadListener> mLoadPrefer = null;
    	public BodyAnalysisHandler(BodyAnalysisLoadListener loadListener) {
    		mLoadPrefer = new WeakReference<BodyAnalysisLoader.BodyAnalysisLoadListener>(loadListener);
		}
    	@Override
    	public void handleMessage(Message msg) {
    		// The codes 0 and 1 must match those sent by BodyAnalysisRunnable; any other value is
    		// ignored.
    		switch (msg.what) {
    		case 0:
    			BodyAnalysisLoadListener lis = mLoadPrefer.get();
    			// 监听器可能已被回收
    			if(lis != null){
    				@SuppressWarnings("unchecked")
					List<BodyFatRecordBean> l = (List<BodyFatRecordBean>)msg.obj;
    				lis.LoadSuccess(l);
    			}
    			break;
    		case 1:
    			lis = mLoadPrefer.get();
    			if(lis != null){
    				lis.LoadFailed();
    			}
    			break;
    		default:
    			break;
    		}
    	}
	}
	
	public interface BodyAnalysisLoadListener{
		void LoadSuccess(List<BodyFatRecordBean>  BodyAnalysisList);
		void LoadFailed();
	}
}

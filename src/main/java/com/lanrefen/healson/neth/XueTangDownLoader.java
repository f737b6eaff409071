/*
 * Fetches analysis results between two dates for one uid on a background thread and delivers them
 * to SubmitCommentListener. loadSubmitCommentByAsync starts a thread running
 * SubmitCommentRunnable, which calls XueTangDownLoaderRequest.getAllRestult. That runnable posts
 * what 0x67 with the text under "record", or 0x66 on a null result or any exception. The handler
 * turns these codes into the success or failure callback on its Looper's thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XueTangDownLoader {
	private XieTangAnlysisLoaderHandler mHandler;
	private Context mContext;
	
	public interface SubmitCommentListener{
		/**
		 * 返回
		 * @param resume
		 */
		public void SubmitCommentSuccess(String resume);
		/**
		 * 失败
		 */
		public void SubmitCommentFailed(String resume);
	}
	public XueTangDownLoader(
			Context context,SubmitCommentListener loadListener)
	{
		// The Handler takes the Looper of the thread running this constructor, so construct on a
		// Looper thread such as the main thread.
		mHandler = new  XieTangAnlysisLoaderHandler(loadListener);
		//本类的根本作用是对Request类的调用  所以实例化context
		mContext=context;
	}
	private static class  XieTangAnlysisLoaderHandler extends Handler{
		/**
		 * Weakly held; once the caller drops the listener, callbacks are skipped.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;
		public XieTangAnlysisLoaderHandler(SubmitCommentListener loadListener){
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			//处理网络访问的结果		
			case 0x67:
				SubmitCommentListener lis = mLoadPrefer.get();
				if(lis!=null){
					String record =msg.getData().getString("record");
					lis.SubmitCommentSuccess(record);				

				}
				break;
			case 0x66:
				   SubmitCommentListener lis1= mLoadPrefer.get();
					if (lis1!= null) { 
						String record="失败";
						lis1.SubmitCommentFailed(record);
			        }
				break;
			}
			
		}
		
	}
	private class SubmitCommentRunnable implements Runnable{
		private String startdata;
		private String stopdata;
		private int uid;
		public SubmitCommentRunnable(String startdata,String stopdata,int uid){
			this.startdata=startdata;
			this.stopdata=stopdata;
			this.uid=uid;
		}

		@Override
		public void run() {
			try{
				XueTangDownLoaderRequest rr = new XueTangDownLoaderRequest(mContext);
				String str =rr.getAllRestult(startdata, stopdata, uid);
			     Message msg = Message.obtain();
			    Bundle bundle = new Bundle();
		        bundle.putString("record", str);
			   // Null alone is failure; an empty response string still reaches the success
			   // callback.
			   if(str!=null){
					msg.what =0x67;
					msg.setData(bundle);mHandler.sendMessage(msg);
			   }else{
				   msg.what =0x66;
			    mHandler.sendMessage(msg);
			   }
			}catch(Exception e){
				// Any exception becomes 0x66, reported with the fixed text 失败.
				mHandler.sendEmptyMessage(0x66);
			}
		}
	}
	public void loadSubmitCommentByAsync(String startdata,String stopdata,int uid){
  		Thread t = new Thread(new SubmitCommentRunnable(startdata,stopdata,uid));
  		t.start();
  	}
   }

/*
 * Fetches one page of records for a user on a background thread and reports the outcome to a
 * listener on the handler's thread. loadSubmitCommentByAsync starts a new thread running
 * SubmitCommentRunnable, which calls XinDian_JianCeRequest2. That runnable posts what 0 with the
 * response under "record", or what 1 on a null response or any exception. The handler created in
 * the constructor turns those codes into the success or failure callback.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XinDian_JianCeLoader2 {
	/**
	 * Application context, so a running request thread does not keep an Activity passed in by the
	 * caller alive.
	 */
	private Context mContext;
	
	private XinDian_JianCeLoader2Handler mHandler;
	public interface SubmitCommentListener{
		/**
		 * 返回最终的结果
		 * @param resume
		 */
		public void SubmitCommentSuccess(String resume);
		/**
		 * 失败
		 */
		public void SubmitCommentFailed(String resume);
	}
	public XinDian_JianCeLoader2(
			Context context,SubmitCommentListener loadListener)
	{
		// A no-argument Handler binds to the Looper of the constructing thread, so this loader
		// must be built on a thread with a Looper, normally the main thread, where the callbacks
		// then run.
		mHandler = new  XinDian_JianCeLoader2Handler(loadListener);
		//本类的根本作用是对Request类的调用  所以实例化context
		mContext=context.getApplicationContext();
	}
	private static class  XinDian_JianCeLoader2Handler extends Handler{
		/**
		 * The listener is held weakly; if the caller keeps no other reference it may be collected,
		 * and results then arrive with no callback at all.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;
		public XinDian_JianCeLoader2Handler(SubmitCommentListener loadListener){
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			//处理网络访问的结果		
			case 0:
				SubmitCommentListener lis = mLoadPrefer.get();
				if(lis!=null){
					String record =msg.getData().getString("record");	
					lis.SubmitCommentSuccess(record);
				}
				break;
			case 1:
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
		//第几页
		private int pageIndex;
		//每个页面展示几条
		private int pageSize;
		private int uid;
		
		public SubmitCommentRunnable(int pageIndex,int pageSize,int uid){
			this.pageIndex=pageIndex;
			this.pageSize=pageSize;
			this.uid = uid;
		}
		@Override
		public void run() {
			try{
				XinDian_JianCeRequest2 rr = new XinDian_JianCeRequest2(mContext);
				String str =rr.getXinDian_JianCeRequest2(pageIndex, pageSize, uid);
			     Message msg = Message.obtain();
			    Bundle bundle = new Bundle();
		        bundle.putString("record",str);
			   if(str!=null){
					msg.what =0;
					msg.setData(bundle);mHandler.sendMessage(msg);
			   }else{
				   msg.what =1;
			    mHandler.sendMessage(msg);
			   }
			}catch(Exception e){
				mHandler.sendEmptyMessage(1);
			}	
		}
	}
    	public void loadSubmitCommentByAsync(int pageIndex,int pageSize,int uid){
    		Thread t = new Thread(new SubmitCommentRunnable(pageIndex,pageSize,uid));
    		t.start();
    	}
     }

/*
 * Fetches analysis results between two dates for a uid and fid on a background thread and reports
 * back through XueTangSelfAndShareListener. loadSubmitCommentByAsync starts a thread running
 * SubmitCommentRunnable, which calls XueTangDown2LoaderRequest.getAllRestult. That runnable sends
 * what 0x67 with the text under "record", or 0x66 on a null result or any exception. The handler
 * built in the constructor maps these codes to the success or failure callback on its Looper's
 * thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XueTangDown2Loader {
	private XieTangAnlysisLoaderHandler mHandler;
	private Context mContext;
	
	public interface XueTangSelfAndShareListener{
		/**
		 * 返回
		 * @param resume
		 */
		public void XuetangSelfAndShareSuccess(String resume);
		/**
		 * 失败
		 */
		public void XuetangSelfAndShareFailed(String resume);
	}
	public XueTangDown2Loader(
			Context context,XueTangSelfAndShareListener loadListener)
	{
		// The no-argument Handler uses the constructing thread's Looper, so the loader must be
		// created on a thread that has one.
		mHandler = new  XieTangAnlysisLoaderHandler(loadListener);
		mContext=context;
	}
	
	
	
	private static class  XieTangAnlysisLoaderHandler extends Handler{
		/**
		 * Weak reference: a listener the caller no longer holds may be collected, and its results
		 * are then dropped silently.
		 */
		private WeakReference<XueTangSelfAndShareListener> mLoadPrefer;
		public XieTangAnlysisLoaderHandler(XueTangSelfAndShareListener loadListener){
			mLoadPrefer = new WeakReference<XueTangSelfAndShareListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			//处理网络访问的结果		
			case 0x67:
				XueTangSelfAndShareListener lis = mLoadPrefer.get();
				if(lis!=null){
					String record =msg.getData().getString("record");
					lis.XuetangSelfAndShareSuccess(record);				

				}
				break;
			case 0x66:
				   XueTangSelfAndShareListener lis1= mLoadPrefer.get();
					if (lis1!= null) { 
						// Failure always passes the fixed text 失败, never server content, so
						// callers cannot tell a null response from an exception.
						String record="失败";
						lis1.XuetangSelfAndShareFailed(record);
			        }
				break;
			}
			
		}
		
	}
	private class SubmitCommentRunnable implements Runnable{
		private String startdata;
		private String stopdata;
		private int uid;
		private int fid;
		public SubmitCommentRunnable(String startdata,String stopdata,int uid,int fid){
			this.startdata=startdata;
			this.stopdata=stopdata;
			this.uid=uid;
			this.fid=fid;
		}

		@Override
		public void run() {
			try{
				XueTangDown2LoaderRequest rr = new XueTangDown2LoaderRequest(mContext);
				String str =rr.getAllRestult(startdata, stopdata, uid,fid);
			     Message msg = Message.obtain();
			    Bundle bundle = new Bundle();
		        bundle.putString("record", str);
			   // Only null counts as failure; an empty string is still delivered through the
			   // success callback.
			   if(str!=null){
					msg.what =0x67;
					msg.setData(bundle);mHandler.sendMessage(msg);
			   }else{
				   msg.what =0x66;
			    mHandler.sendMessage(msg);
			   }
			}catch(Exception e){
				// Exceptions from the request or message building end here as 0x66 with no bundle.
				mHandler.sendEmptyMessage(0x66);
			}
		}
	}
	public void loadSubmitCommentByAsync(String startdata,String stopdata,int uid,int fid){
  		Thread t = new Thread(new SubmitCommentRunnable(startdata,stopdata,uid,fid));
  		t.start();
  	}
   }

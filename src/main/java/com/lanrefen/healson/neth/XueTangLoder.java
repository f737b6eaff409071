/*
 * Submits a glucose reading on a background thread and reports the server reply to
 * SubmitCommentListener. Each of the three loadSubmitCommentByAsync overloads starts a thread with
 * its own runnable, which calls the matching XueTangRequest.toSubmit overload. A non-empty result
 * is posted as what 0x65 under the key "result"; an empty or null result, or any exception, posts
 * 0x64. The handler maps 0x65 to SubmitCommentSuccess and 0x64 to SubmitCommentFailed with the
 * fixed text 失败.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class XueTangLoder {
	private XueTangLoderHandler mHandler;
	private Context mContext;
	
	public interface SubmitCommentListener{
		/**
		 * 返回
		 * @param result
		 */
		public void SubmitCommentSuccess(String result);
		/**
		 * 失败
		 */
		public void SubmitCommentFailed(String resume);
	}
	public XueTangLoder(
			Context context,SubmitCommentListener loadListener)
	{
		// The Handler binds to the constructing thread's Looper, so callbacks run on that thread;
		// it must have a Looper.
		mHandler = new  XueTangLoderHandler(loadListener);
		mContext = context;
	}
	
	/**
	 * Four arguments: reading only, no fid, handled by SubmitCommentRunnable.
	 */
	public void loadSubmitCommentByAsync(String havepill,String condition,float glucose,String date)
	{
			Thread t=new Thread(new SubmitCommentRunnable(havepill,condition,glucose,date));
			t.start();
	}
	/**
	 * Five arguments with fid first; overloads are chosen by argument count, so
	 * ("7","1","a",5.6f,"d") lands here with fid "7".
	 */
	public void loadSubmitCommentByAsync(String fid,String havepill,String condition,float glucose,String date){
		Thread t=new Thread(new SubmitComment2Runnable(fid, havepill, condition, glucose, date));
		t.start();
	}
	//重载loadSubmitCommentByAsync()
	public void loadSubmitCommentByAsync(String relationuid,String fid,String havepill,String condition, 
			float glucose,String date) {
		Thread t = new Thread(new SubmitComment3Runnable(relationuid,fid,havepill, condition, glucose,date));
		t.start();
	}

	private static class  XueTangLoderHandler extends Handler{
		/**
		 * Weak reference: results for a listener the caller no longer holds are dropped without a
		 * callback.
		 */
		private WeakReference<SubmitCommentListener> mLoadPrefer;
		public XueTangLoderHandler(SubmitCommentListener loadListener){
			mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			//处理网络访问的结果		
			case 0x65:
				SubmitCommentListener lis = mLoadPrefer.get();
				if(lis!=null){ 
					// The key must match the "result" key the runnables put into the bundle.
					String result = 
							msg.getData().getString("result");
					lis.SubmitCommentSuccess(result);
				}
				break;
			case 0x64:
				 SubmitCommentListener lis1= mLoadPrefer.get();
					if (lis1!= null) { 
						String record="失败";
						lis1.SubmitCommentFailed(record);
			        }
				break;
			}
		}
		
	}
	/**
	 * Carries the four reading values to XueTangRequest.toSubmit on the worker thread.
	 */
	private class SubmitCommentRunnable implements Runnable{
		String havepill;
		String condition;
		float glucose;
		String date;
		public SubmitCommentRunnable(String havepill,String condition,float glucose,String date){
			this.havepill=havepill;
			this.condition=condition;
			this.glucose=glucose;
			this.date=date;
		}

		@Override
		public void run() {
			try{
				
				XueTangRequest request = new XueTangRequest(mContext);
				String result =request.toSubmit(havepill,condition,glucose,date);
			    Message msg = Message.obtain();
			    Bundle bundle = new Bundle();
		        bundle.putString("result", result);
			   // TextUtils.isEmpty treats both null and "" as failure, unlike the null-only check
			   // in the other loaders here.
			   if(!TextUtils.isEmpty(result)){
					msg.what =0x65;
					msg.setData(bundle);mHandler.sendMessage(msg);
			   }else{
				   msg.what =0x64;
			    mHandler.sendMessage(msg);
			   }
			}catch(Exception e){
				// Any exception from the request ends as 0x64 with no bundle.
				mHandler.sendEmptyMessage(0x64);
			}
		}
	}
	/**
	 * Same flow as SubmitCommentRunnable, with fid passed first to the five-argument toSubmit.
	 */
	private class SubmitComment2Runnable implements Runnable{
		

		String havepill;
		String condition;
		float glucose;
		String date;
		String fid;
		public SubmitComment2Runnable(String fid,String havepill,String condition,float glucose,String date){
			this.havepill=havepill;
			this.condition=condition;
			this.glucose=glucose;
			this.date=date;
			this.fid=fid;
		}

		@Override
		public void run() {
			try{
				
				XueTangRequest request = new XueTangRequest(mContext);
				String result =request.toSubmit(fid,havepill,condition,glucose,date);
			    Message msg = Message.obtain();
			    Bundle bundle = new Bundle();
		        bundle.putString("result", result);
			   if(!TextUtils.isEmpty(result)){
					msg.what =0x65;
					msg.setData(bundle);mHandler.sendMessage(msg);
			   }else{
				   msg.what =0x64;
			    mHandler.sendMessage(msg);
			   }
			}catch(Exception e){
				mHandler.sendEmptyMessage(0x64);
			}
		}
	}
	//提交血糖，带关联用户
	private class SubmitComment3Runnable implements Runnable{
		String relationuid;
		String fid;
		String havepill;
		String condition;
		float glucose;
		String date;

		/**
		 * Fields are assigned in a different order from the parameters, but each parameter reaches
		 * its same-named field.
		 */
		public SubmitComment3Runnable(String relationuid,String fid,String havepill,String condition,float glucose,String date){
			this.havepill=havepill;
			this.condition=condition;
			this.glucose=glucose;
			this.date=date;
			this.fid=fid;
			this.relationuid=relationuid;
		}

		@Override
		public void run() {
			try{
				XueTangRequest request = new XueTangRequest(mContext);
				// Passes relationuid, then fid, then the reading, matching the six-argument
				// toSubmit overload.
				String result =request.toSubmit(relationuid,fid,havepill,condition,glucose,date);
			     Message msg = Message.obtain();
			     Bundle bundle = new Bundle();
		         bundle.putString("result", result);
			   if(!TextUtils.isEmpty(result)){
				   msg.what =0x65;
					msg.setData(bundle);mHandler.sendMessage(msg);
			   }else{
				   msg.what =0x64;
			    mHandler.sendMessage(msg);
			   }
			}catch(Exception e){
				// Exceptions map to 0x64, the same code an empty result uses, so the listener
				// cannot tell them apart.
				mHandler.sendEmptyMessage(0x64);
			}
		}
	}
   }

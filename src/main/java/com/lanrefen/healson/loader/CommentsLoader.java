/*
 * Fetches the comments of one topic on a background thread and hands the list back to a listener
 * on the thread that built the loader. AssessRunnable posts message 0 with the list, or 1 on any
 * exception, to AssessHandler, which calls the matching listener method.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.entry.Comment;
import com.lanrefen.healson.net.CommentRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentsLoader {
	private Context mContext;
	
	/**
	 * Created with Handler's no-argument constructor, so it delivers on the constructing thread's
	 * Looper; the loader must be built on a thread that has one, normally the UI thread.
	 */
	private AssessHandler mHandler;
	
	public CommentsLoader(Context context,AssessLoadListener loadListener){
		mContext=context.getApplicationContext();
		mHandler=new AssessHandler(loadListener);
	}
		
	/**
	 * Each call starts a fresh thread that cannot be cancelled, so overlapping calls report in the
	 * order their threads finish.
	 */
	public void loadAssessByAsync(int topicid) {
		Thread t=new Thread(new AssessRunnable(topicid));
		t.start();
	}
	
	private static class AssessHandler extends Handler{
		
		/**
		 * Only a weak reference, so the caller must keep its own reference to the listener; once
		 * the listener is collected, results are silently dropped.
		 */
		private WeakReference<AssessLoadListener> mLoadPrefer;
		
		public AssessHandler(AssessLoadListener loadListener){
			mLoadPrefer = new WeakReference<AssessLoadListener>(loadListener);
		}
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AssessLoadListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<Comment> Assesss = (List<Comment>)msg.obj;
					lis.LoadSuccess(Assesss);
				}
				break;
			case 1:
				AssessLoadListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadFailed();
				}
				break;
			default:
				break;
			}
		}
	}	
	public interface AssessLoadListener{
		public void LoadSuccess(List<Comment> assesss);
		public void LoadFailed();
	}	
	
	private class AssessRunnable implements Runnable{
		private int topicid;
		public AssessRunnable(int topicid){this.topicid=topicid;}
		public void run() {
			try {
				CommentRequest cr=new CommentRequest(mContext);
				List<Comment> commtens = cr.toGetComments(topicid);
				
				// Any exception, including an interrupt during this 800 ms pause, reaches the
				// catch and is reported as a failure.
				Thread.sleep(800);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = commtens;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}	
		}	
	}
}

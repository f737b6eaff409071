/*
 * Fetches the community category tabs on a background thread and delivers them to a listener. With
 * a network connection the list comes from CommunitryCategoryRequest; without one it comes from
 * CommCateData's stored copy. The runnable then posts message 0 carrying the list, or 1 if
 * anything threw. CommunitryCategoryHandler routes these to the success or failure callback on the
 * Looper of the thread that created the loader.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.data.CommCateData;
import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.healson.net.CommunitryCategoryRequest;
import com.lanrefen.healson.net.HttpOperation;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommunitryCategoryLoader {

	private Context mContext;
	private CommunitryCategoryHandler mHandler;

	public CommunitryCategoryLoader(Context context,
			CommunitryCategoryListener loadListener) {
		// Handler's no-argument constructor binds to the current thread's Looper, so this
		// constructor must run on a thread that has one.
		mHandler = new CommunitryCategoryHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call spawns a new thread that cannot be cancelled; repeated calls deliver in the order
	 * their threads complete.
	 */
	public void loadCommunitryCategoryByAsync() {
		Thread t = new Thread(new CommunitryCategoryRunnable());
		t.start();
	}

	private static class CommunitryCategoryHandler extends Handler {

		private WeakReference<CommunitryCategoryListener> mLoadPrefer;

		public CommunitryCategoryHandler(CommunitryCategoryListener loadListener) {
			mLoadPrefer = new WeakReference<CommunitryCategoryListener>(loadListener);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommunitryCategoryListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<TabCategory> tabs = (List<TabCategory>) msg.obj;
					lis.LoadCommunitryCategorySuccess(tabs);
				}
				break;
			case 1:
				CommunitryCategoryListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadCommunitryCategoryFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface CommunitryCategoryListener {
		public void LoadCommunitryCategorySuccess(List<TabCategory> tabs);

		public void LoadCommunitryCategoryFailed();
	}

	/**
	 * The class is non-static so run can reach mContext and mHandler; the loader therefore stays
	 * reachable while the thread runs.
	 */
	private class CommunitryCategoryRunnable implements Runnable {
	
		public CommunitryCategoryRunnable() {
	
		}

		public void run() {
			try {
				List<TabCategory> tabs;
				if(HttpOperation.isNetworkAvailable(mContext)){
					CommunitryCategoryRequest rr = new CommunitryCategoryRequest(mContext);
					tabs = rr.toGetCommunitryCategory();
				}else{
					tabs = CommCateData.loadCommCate(mContext);
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = tabs;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}

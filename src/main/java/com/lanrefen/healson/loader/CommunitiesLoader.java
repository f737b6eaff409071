/*
 * Loads one page of community posts for a catalog off the UI thread and returns it to a listener.
 * CommunityRunnable uses the network request when HttpOperation reports connectivity and otherwise
 * reads the locally stored list. It then posts message 0 with the list, or 1 on any exception, to
 * CommunityHandler. The handler runs on the Looper of the thread that built the loader and calls
 * the listener only if it is still reachable.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.data.CommListData;
import com.lanrefen.healson.entry.Community;
import com.lanrefen.healson.net.CommunitryRequest;
import com.lanrefen.healson.net.HttpOperation;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommunitiesLoader {

	private Context mContext;
	private CommunityHandler mHandler;

	public CommunitiesLoader(Context context,
			CommunityLoadListener loadListener) {
		mHandler = new CommunityHandler(loadListener);
		// Only the application context is kept, because the worker thread reads it after this
		// constructor returns.
		mContext = context.getApplicationContext();
	}

	public void loadCommiuntyByAsync(int catalogid, int pageIndex, int pageSize) {
		Thread t = new Thread(new CommunityRunnable(catalogid, pageIndex,
				pageSize));
		t.start();
	}

	private static class CommunityHandler extends Handler {

		/**
		 * The reference is weak, so the caller must hold the listener itself; if the listener is
		 * collected, the result is dropped without a callback.
		 */
		private WeakReference<CommunityLoadListener> mLoadPrefer;

		public CommunityHandler(CommunityLoadListener loadListener) {
			mLoadPrefer = new WeakReference<CommunityLoadListener>(loadListener);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommunityLoadListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<Community> cs = (List<Community>) msg.obj;
					lis.LoadSuccess(cs);
				}
				break;
			case 1:
				CommunityLoadListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface CommunityLoadListener {
		public void LoadSuccess(List<Community> communities);

		public void LoadFailed();
	}

	private class CommunityRunnable implements Runnable {
		private int catalogid;
		private int pageIndex;
		private int pageSize;

		public CommunityRunnable(int catalogid, int pageIndex, int pageSize) {
			this.catalogid = catalogid;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		public void run() {
			try {
				List<Community> css;
				// Offline, the local list is keyed only by page index and catalog, so pageSize has
				// no effect. In that call the page index comes first.
				if(HttpOperation.isNetworkAvailable(mContext)){
					CommunitryRequest cr = new CommunitryRequest(mContext);
					css = cr.toGetCommunitries(catalogid, pageIndex, pageSize);
				}else{
					css = CommListData.loadCommListByPageIndex(mContext, pageIndex, catalogid);
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = css;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}

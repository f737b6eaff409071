/*
 * Loads the news category tabs for a channel off the UI thread. NewsCategoryRunnable asks the
 * server when HttpOperation reports a connection and falls back to NewsCateData's stored tabs
 * otherwise. It then posts message 0 with the list, or 1 on any exception. NewsCategoryHandler is
 * tied to the Looper of the thread that built the loader and turns these codes into the listener's
 * success or failure call.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.data.NewsCateData;
import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.net.NewsCategoryRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsCategoryLoader {

	private Context mContext;
	private NewsCategoryHandler mHandler;

	public NewsCategoryLoader(Context context,
			NewsCategoryListener loadListener) {
		mHandler = new NewsCategoryHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * channelID is passed through as a string and is used only on the network path.
	 */
	public void loadNewsCategoryByAsync(String channelID) {
		Thread t = new Thread(new NewsCategoryRunnable(channelID));
		t.start();
	}

	private static class NewsCategoryHandler extends Handler {

		/**
		 * The reference is weak so the listener's owner can be collected; if the listener is gone,
		 * the result is discarded.
		 */
		private WeakReference<NewsCategoryListener> mLoadPrefer;

		public NewsCategoryHandler(NewsCategoryListener loadListener) {
			mLoadPrefer = new WeakReference<NewsCategoryListener>(loadListener);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				NewsCategoryListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<TabCategory> tabs = (List<TabCategory>) msg.obj;
					lis.LoadNewsCategorySuccess(tabs);
				}
				break;
			case 1:
				NewsCategoryListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadNewsCategoryFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface NewsCategoryListener {
		public void LoadNewsCategorySuccess(List<TabCategory> tabs);

		public void LoadNewsCategoryFailed();
	}

	private class NewsCategoryRunnable implements Runnable {
		private String channelID;

		public NewsCategoryRunnable(String channelID) {
			this.channelID = channelID;
		}

		public void run() {
			try {
				List<TabCategory> tabs; 
				if(HttpOperation.isNetworkAvailable(mContext)){
					NewsCategoryRequest rr = new NewsCategoryRequest(mContext);
					tabs = rr.toGetNewsCategory(channelID);
				}else{
					// The offline source takes no channel, so the same stored tabs come back
					// whatever channelID was requested.
					tabs = NewsCateData.loadNewsCate(mContext);
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = tabs;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// This catch covers both sources, so the listener learns only that the load
				// failed.
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}

/*
 * Retrieves product category tabs for a channel off the UI thread. ProductCategoryRunnable queries
 * the server through ProductCategoryRequest when HttpOperation reports a connection and reads
 * ProsCateData's stored tabs otherwise. It then posts message 0 with the list, or 1 on any
 * exception. ProductCategoryHandler is bound to the Looper of the thread that made the loader and
 * forwards the result to the weakly held listener.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.data.ProsCateData;
import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.net.ProductCategoryRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductCategoryLoader {

	private Context mContext;
	private ProductCategoryHandler mHandler;

	public ProductCategoryLoader(Context context,
			ProductCategoryListener loadListener) {
		// Handler's no-argument constructor needs a Looper on the current thread, so build this
		// loader on the UI thread or another Looper thread.
		mHandler = new ProductCategoryHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call starts a new thread, and nothing prevents two loads from running at once.
	 */
	public void loadProductCategoryByAsync(String channelID) {
		Thread t = new Thread(new ProductCategoryRunnable(channelID));
		t.start();
	}

	private static class ProductCategoryHandler extends Handler {

		private WeakReference<ProductCategoryListener> mLoadPrefer;

		public ProductCategoryHandler(ProductCategoryListener loadListener) {
			mLoadPrefer = new WeakReference<ProductCategoryListener>(loadListener);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProductCategoryListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<TabCategory> tabs = (List<TabCategory>) msg.obj;
					lis.LoadProductCategorySuccess(tabs);
				}
				break;
			case 1:
				ProductCategoryListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadProductCategoryFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface ProductCategoryListener {
		public void LoadProductCategorySuccess(List<TabCategory> tabs);

		public void LoadProductCategoryFailed();
	}

	private class ProductCategoryRunnable implements Runnable {
		private String channelID;

		public ProductCategoryRunnable(String channelID) {
			this.channelID = channelID;
		}

		public void run() {
			try {
				List<TabCategory> tabs;
				if(HttpOperation.isNetworkAvailable(mContext)){
					ProductCategoryRequest rr = new ProductCategoryRequest(mContext);
					tabs = rr.toGetProductCategory(channelID);
				}else{
					// The stored tabs do not depend on channelID.
					tabs = ProsCateData.loadProCate(mContext);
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

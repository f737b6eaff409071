/*
 * Loads a page of products for a channel on a background thread and reports it through
 * ProductLoadListener. ProductRunnable uses ProductRequest when HttpOperation detects a network
 * and ProsListData's stored page otherwise. It then posts message 0 with the list, or 1 if either
 * source throws, to ProductHandler. The handler runs on the Looper of the thread that constructed
 * the loader and skips the callback if the listener has been collected.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.data.ProsListData;
import com.lanrefen.healson.entry.Product;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.net.ProductRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class PorductsLoader {
	
	private Context mContext;
	private ProductHandler mHandler;
	 
	public PorductsLoader(Context context,ProductLoadListener loadListener){
		mHandler=new ProductHandler(loadListener);
		// The application context outlives any activity passed in, which matters because the
		// worker thread uses it later.
		mContext=context.getApplicationContext();
	}
		
	/**
	 * No paging state is kept here, so the caller must track pageIndex between calls.
	 */
	public void loadProductByAsync(int channelID, int pageIndex, int pageSize) {
		Thread t=new Thread(new ProductRunnable(channelID,pageIndex,pageSize));
		t.start();
	}
	
	private static class ProductHandler extends Handler{
		
		/**
		 * Callers must keep a strong reference to their listener, or callbacks are lost.
		 */
		private WeakReference<ProductLoadListener> mLoadPrefer;
		
		public ProductHandler(ProductLoadListener loadListener){
			mLoadPrefer = new WeakReference<ProductLoadListener>(loadListener);
		}
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProductLoadListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<Product> products = (List<Product>)msg.obj;
					lis.LoadSuccess(products);
				}
				break;
			case 1:
				ProductLoadListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadFailed();
				}
				break;
			default:
				break;
			}
		}
	}	
	public interface ProductLoadListener{
		public void LoadSuccess(List<Product> products);
		public void LoadFailed();
	}	
	
	private class ProductRunnable implements Runnable{
		private int channelID;
		private int pageIndex;
		private int pageSize;
		public ProductRunnable(int channelID, int pageIndex,int pageSize){
			this.channelID=channelID;
			this.pageIndex=pageIndex;
			this.pageSize=pageSize;
		}
		public void run() {
			try {
				List<Product> pros;
				if(HttpOperation.isNetworkAvailable(mContext)){
					ProductRequest pr=new ProductRequest(mContext);
					pros = pr.toGetProducts(channelID, pageIndex, pageSize);
				}else{
					// The parameter order differs from the network call: page index comes before
					// channelID, and pageSize is not used offline.
					pros = ProsListData.loadProsListByPageIndex(mContext, pageIndex, channelID);
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = pros;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}	
		}	
	}

}

/*
 * Loads news items for a channel and date range on a worker thread and returns them through
 * NewsLoadListener. NewRunnable uses NewsRequest when online and NewsListData's stored list when
 * offline. It then posts message 0 with the list, or 1 on any exception, to NewHandler. The
 * handler calls the listener on the constructing thread's Looper, provided the weakly held
 * listener still exists.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.data.NewsListData;
import com.lanrefen.healson.entry.News;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.net.NewsRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsLoader {
	private Context mContext;
	
	/**
	 * Created with Handler's default constructor, so the loader must be built on a thread that has
	 * a Looper.
	 */
	private NewHandler mHandler;
	
	public NewsLoader(Context context,NewsLoadListener loadListener){
		mContext=context.getApplicationContext();
		mHandler=new NewHandler(loadListener);
	}
		
	/**
	 * The date strings are forwarded unparsed to the request, so their format is whatever
	 * NewsRequest expects.
	 */
	public void loadNewsByAsync(int channelID,String startDate,String endDate) {
		Thread t=new Thread(new NewRunnable(channelID,startDate,endDate));
		t.start();
	}
	
	private static class NewHandler extends Handler{
		
		private WeakReference<NewsLoadListener> mLoadPrefer;
		
		public NewHandler(NewsLoadListener loadListener){
			mLoadPrefer = new WeakReference<NewsLoadListener>(loadListener);
		}
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				NewsLoadListener lis = mLoadPrefer.get();
				if (lis != null) {
					@SuppressWarnings("all")
					List<News> cs = (List<News>)msg.obj;
					lis.LoadSuccess(cs);
				}
				break;
			case 1:
				NewsLoadListener lis1 = mLoadPrefer.get();
				if (lis1 != null) {
					lis1.LoadFailed();
				}
				break;
			default:
				break;
			}
		}
	}
	
	public interface NewsLoadListener{
		public void LoadSuccess(List<News> news);
		public void LoadFailed();
	}	
	
	private class NewRunnable implements Runnable{
		private int channelID;
		private String startDate;
		private String endDate;
		public NewRunnable(int channelID,String startDate,String endDate){
			this.channelID=channelID;
			this.startDate=startDate;
			this.endDate=endDate;
		}
		public void run() {
			try {
				List<News> news;
				if(HttpOperation.isNetworkAvailable(mContext)){
					NewsRequest nr=new NewsRequest(mContext);
					news = nr.toGetNews(channelID,startDate,endDate);
				}else{
					// Offline, the date range is ignored and only channelID selects the stored
					// news.
					news = NewsListData.loadNewsListByPublicDate(mContext,channelID);
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = news;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// A network error lands here directly, so the stored list is not tried as a
				// fallback after the request throws.
				mHandler.sendEmptyMessage(1);
			}	
		}	
	}
}

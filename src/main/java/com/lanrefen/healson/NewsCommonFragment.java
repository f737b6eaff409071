/*
 * Lists news for one channel, paging backwards through ten-day date windows. The channel id comes
 * from the fragment arguments. onActivityCreated either reattaches an existing adapter or starts
 * the first load through NewsLoader, and reaching the end of the list calls onLoadMore for the
 * next, older window. NewsLoader reports back through LoadSuccess or LoadFailed, which append
 * rows, move the window cursor mlongDate and switch between the loading, empty and list views.
 * Tapping a row opens NewsDetailActivity with that News item as an extra.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.entry.News;
import com.lanrefen.healson.loader.NewsLoader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻列表fragment
 */
public class NewsCommonFragment extends Fragment implements MListView.IXListViewListener, NewsLoader.NewsLoadListener,
		AdapterView.OnItemClickListener {
	private int mChannelId;		// 频道Id
	private List<News> mDataList;
	private DataAdapter mDataAdapter;
	private LinearLayout mEmptyView;
	private LoadingLayout mLoadingView;
	private MListView mListView;
	private NewsLoader mNewsLoader;
	private Context mContext;

	private int mPageIndex =1;
	private int mPageCount = 10;	// 每页条数
	private String refreshTime;
	/**
	 * Ten days: 10*24*60*60*1000 = 864,000,000 ms, which stays within int range before it is
	 * widened to long.
	 */
	private final long DATE_SEP	 					= 10*24*60*60*1000;//Unit:millisecond 
	/**
	 * Window cursor holding the end of the next date range to request; each non-empty load moves
	 * it back by DATE_SEP.
	 */
	private long mlongDate;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = this.getActivity();
	}
	/**
	 * Stays true until a load returns rows; it decides whether an empty or failed result shows the
	 * empty view or just stops paging.
	 */
	private boolean isFirstLoad = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments carrying channelId; without any arguments
		// this call throws.
		mChannelId = getArguments().getInt("channelId");	// 获取频道id
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_newscomon, container, false);
		mEmptyView = (LinearLayout) rootView.findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout)rootView.findViewById(R.id.loading);
		mListView = (MListView)rootView.findViewById(R.id.list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The adapter field outlives a recreated view, so existing rows are reattached instead of
		// being loaded again.
		if (mDataAdapter != null) {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mListView.setAdapter(mDataAdapter);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			if (mNewsLoader == null)
				mNewsLoader = new NewsLoader(mContext, this);
			
			// The first window ends today and starts ten days earlier, both formatted as
			// yyyy-MM-dd day strings.
			mlongDate = System.currentTimeMillis();
			SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd");
			String endDate = sdm.format(new Date(mlongDate));
			String startDate =  sdm.format(new Date(mlongDate-DATE_SEP));
			mNewsLoader.loadNewsByAsync(mChannelId, startDate, endDate);
			
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// 检测网络是否可用
		if(!HttpOperation.isNetworkAvailable(mContext)){
			if (mListView != null)
				mListView.stopLoadMore();
			Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		if (mNewsLoader == null)
			mNewsLoader = new NewsLoader(mContext, this);
		// mlongDate has already been moved back ten days by LoadSuccess, so this requests the
		// preceding window; its end day is the previous window's start day.
		SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd");
		String endDate = sdm.format(new Date(mlongDate));
		String startDate =  sdm.format(new Date(mlongDate-DATE_SEP));
		mNewsLoader.loadNewsByAsync(mChannelId, startDate, endDate);
	}

	@Override
	public void LoadSuccess(List<News> list) {
		// Loads finish asynchronously and can arrive after the fragment is detached, when there is
		// no activity to update.
		if(getActivity()==null){
			return ;
		}
		if (mListView != null) {
			mListView.stopLoadMore();
		}
		// The first non-empty result creates the list and adapter; later results append to the
		// same list object the adapter holds, so notifyDataSetChanged is enough.
		if(list != null && list.size()>0){
			if(mDataList==null){
				mDataList = new ArrayList<News>(list);	//如果位空初始化
			}else{
				mDataList.addAll(list);
			}
			if (mDataAdapter == null) {
				mEmptyView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mDataAdapter = new DataAdapter(mDataList);
				mListView.setAdapter(mDataAdapter);
			} else {
				mDataAdapter.notifyDataSetChanged();
			}
			// Only a non-empty result moves the window back; an empty one leaves mlongDate
			// unchanged and marks the list as having no more.
			mlongDate -= DATE_SEP;
			isFirstLoad  = false;
		}else{		
			// An empty first result replaces the spinner with the empty view; an empty later
			// result keeps the rows already shown.
			if(isFirstLoad){
				mEmptyView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}
			mListView.hasNoMore();
		}
	}

	@Override
	public void LoadFailed() {
		if(getActivity()==null){
			return ;
		}
		// A failure before any rows swaps the spinner for the empty view; a later failure keeps
		// the rows, and since mlongDate is unchanged the next load-more retries the same window.
		if(isFirstLoad){
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
		}else{
			mPageIndex--;
		}
		if (mListView != null) {
			mListView.stopLoadMore();
		}
		Toast.makeText(mContext, "load error", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Binds News rows to one of three layouts picked by News.getType(), holding the fragment's
	 * list by reference and sharing one image option set and listener across all rows.
	 */
	private class DataAdapter extends BaseAdapter {
		private List<News> dataList;
		private DisplayImageOptions options;
		private HealsonImgLoaderListener mImgListener;

		public DataAdapter(List<News> list) {
			this.dataList = list;
			options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.bg_app_default) // resource or drawable
										.showImageForEmptyUri(R.drawable.bg_app_default) // resource or drawable
										.showImageOnFail(R.drawable.bg_app_default) // resource or drawable
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.considerExifParams(true)
										.build();
			mImgListener = new HealsonImgLoaderListener();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public News getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Android requires view types in 0..getViewTypeCount()-1, so getType() must return 0,
			// 1 or 2 here.
			return dataList.get(position).getType();
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			// Android hands back only recycled views of the same type, so the holder read from the
			// tag matches the layout inflated for this type.
			int type = getItemViewType(position);	// 取item类型
			CacheItem cache;
			// 优化view item 
			if (convertView == null) {
				cache = new CacheItem();
				// Type 0 rows have only a text field (the layout's ctime view) and no image; every
				// type other than 0 or 1 uses the third layout.
				if(type==0){
					convertView=View.inflate(mContext, R.layout.layout_news_item1, null);
					cache.cTitle=(TextView) convertView.findViewById(R.id.ctime);
				}else if(type == 1){
					convertView=View.inflate(mContext, R.layout.layout_news_item2, null);
					cache.cImg = (ImageView) convertView.findViewById(R.id.cimg);
					cache.cTitle=(TextView) convertView.findViewById(R.id.ctitle);
				}else{
					convertView=View.inflate(mContext, R.layout.layout_news_item3, null);
					cache.cImg = (ImageView) convertView.findViewById(R.id.cimg);
					cache.cTitle=(TextView) convertView.findViewById(R.id.ctitle);
				}
				convertView.setTag(cache);
			} else {
				cache = (CacheItem) convertView.getTag();
			}

			News pro = getItem(position);
			if(type==0){
				cache.cTitle.setText(pro.getTitle());
			}
			else if(type == 1){
				cache.cTitle.setText(pro.getTitle());
				// load image
				ImageLoader.getInstance().displayImage(pro.getPicUrl(), cache.cImg,options,mImgListener);
			}
			else{
				cache.cTitle.setText(pro.getTitle());
				// load image
				ImageLoader.getInstance().displayImage(pro.getPicUrl(), cache.cImg,options,mImgListener);
			}
			return convertView;
		}
	}

	private static class CacheItem {
		TextView cTitle;//时间，标题
		ImageView cImg;//图片
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		if(mDataAdapter!=null){
			// The position is shifted down by one before lookup, so tapped row 1 maps to data
			// index 0.
			News comm = mDataAdapter.getItem(position-1);

			if(comm!=null){
				Intent i=new Intent(mContext,NewsDetailActivity.class);
				// Sent under the key "eentry", which NewsDetailActivity reads back with
				// getParcelableExtra.
				i.putExtra("eentry", comm);
				startActivity(i);
			}
		}
	}
}

/*
 * Shows one channel's news as a list that grows backwards in time. Each request asks NewsLoader
 * for the ten-day window ending at mlongDate. Each non-empty answer is appended to mDataList and
 * moves mlongDate back ten days, so the next pull-up load fetches the older window. An empty
 * answer marks the list as having no more items, and the empty view appears only if nothing has
 * loaded yet. Rows use one of three layouts chosen by each item's type, and tapping a row of
 * non-zero type opens NewsDetailActivityTwo with that item.
 */
package com.lanrefen.healson.bbs;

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

import com.lanrefen.healson.HealsonImgLoaderListener;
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

public class NewsCommonFragment extends Fragment implements MListView.IXListViewListener,
		NewsLoader.NewsLoadListener,AdapterView.OnItemClickListener {

	private Context mContext;
	private int mChannelId;
	private int mPageIndex = 1;
	private int mPageCount = 10;
	private MListView mListView;
	private LoadingLayout mLoadingView;
	private LinearLayout mEmptyView;
	private DataAdapter mDataAdapter;
	private List<News> mDataList;
	private NewsLoader mNewsLoader;
	private String refreshTime;
	private long mlongDate;
	/**
	 * Ten days in milliseconds: 3600 * 1000 * 24 * 10 = 864,000,000, which still fits in int
	 * arithmetic before being widened to long.
	 */
	private final long DATE_SEP = 3600 * 1000 * 24 * 10;
	private boolean isFirstLoad = true; //是否是第一次加载

	public NewsCommonFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle to be set before the fragment is created; if the "channelId"
		// key is missing, getInt returns 0.
		mChannelId = getArguments().getInt("channelId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newscomon, container,
				false);
		mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
		mListView = (MListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only pull-up loading is enabled, which is why onRefresh can stay empty.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// An existing adapter means this instance already has data, so the rebuilt view is bound
		// to it again without sending a new request.
		if (mDataAdapter != null) {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mListView.setAdapter(mDataAdapter);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			if (mNewsLoader == null) {
				mNewsLoader = new NewsLoader(mContext, this);
			}
			// Anchors the window at the current time; after that, mlongDate only moves backward,
			// by DATE_SEP after each non-empty result.
			mlongDate = System.currentTimeMillis();
			SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd");
			String endDate = sdm.format(new Date(mlongDate));
			// Both ends are formatted to whole days, so with mlongDate at the current time the
			// request spans from the day ten days ago to today.
			String startDate = sdm.format(new Date(mlongDate - DATE_SEP));
			mNewsLoader.loadNewsByAsync(mChannelId, startDate, endDate);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		// With no network, the footer's loading state is stopped at once so the user can pull
		// again, and no request is sent.
		if (!HttpOperation.isNetworkAvailable(mContext)) {
			if (mListView != null) {
				mListView.stopLoadMore();
			}
			Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (mNewsLoader == null) {
				mNewsLoader = new NewsLoader(mContext, this);
			}
			SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd");
			// Uses mlongDate as the previous success left it, so this asks for the next older
			// ten-day window.
			String endDate = sdm.format(new Date(mlongDate));
			String startDate = sdm.format(new Date(mlongDate - DATE_SEP));
			mNewsLoader.loadNewsByAsync(mChannelId, startDate, endDate);
		}

	}

	@Override
	public void LoadSuccess(List<News> news) {
		if (getActivity() != null) {
			if (mListView != null) {
				// The load-more footer is reset first, whether or not this result adds any rows.
				mListView.stopLoadMore();
			}
			if (news != null && news.size() > 0) {
				// The first result is copied into a new list that the adapter then shares, so
				// later results append to that same list and only need notifyDataSetChanged.
				if (mDataList == null) {
					mDataList = new ArrayList<News>(news);
				} else {
					mDataList.addAll(news);
				}
				if (mDataAdapter == null) {
					mEmptyView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					mDataAdapter = new DataAdapter(mDataList);
					mListView.setAdapter(mDataAdapter);
				} else {
					mDataAdapter.notifyDataSetChanged();
				}
				// The window moves back only after data has arrived, so an empty result leaves
				// mlongDate where it was.
				mlongDate -= DATE_SEP;
				isFirstLoad = false;
			} else {
				// An empty result after earlier data just ends paging; the empty view is shown
				// only for a channel that has never returned anything.
				if (isFirstLoad) {
					mEmptyView.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.GONE);
				}
				mListView.hasNoMore();
			}

		}
	}

	@Override
	public void LoadFailed() {
		if (getActivity() != null) {
			// A failed first load shows the empty view, while a failed later load keeps the rows
			// that are already shown.
			if (isFirstLoad) {
				mEmptyView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			} else {
				mPageIndex--;
			}
			if (mListView != null) {
				mListView.stopLoadMore();
			}
			Toast.makeText(mContext, "load error", Toast.LENGTH_SHORT).show();
		}
	}

	private class DataAdapter extends BaseAdapter {

		private List<News> dataList;
		private DisplayImageOptions options;
		private HealsonImgLoaderListener mImgListener;

		public DataAdapter(List<News> list) {
			this.dataList = list;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_app_default)
					.showImageForEmptyUri(R.drawable.bg_app_default)
					.showImageOnFail(R.drawable.bg_app_default).cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisk(true)
					.considerExifParams(true).build();
			mImgListener=new HealsonImgLoaderListener();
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
			// The item's type picks the layout, and getViewTypeCount returns 3, so types must be
			// 0, 1 or 2 for recycled views to match.
			return dataList.get(position).getType();
		}
		
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			final int type = getItemViewType(position);
			CacheItem cache = null;
			// Recycled views come from the same type bucket, so the cached holder matches the
			// layout chosen for this type.
			if (convertView == null) {
				cache = new CacheItem();
				// The type 0 layout is text only and has no image view, so cImg stays null for it
				// and is never read.
				if (type == 0) {
					convertView = View.inflate(mContext,
							R.layout.layout_news_item1, null);
					cache.cTitle = (TextView) convertView
							.findViewById(R.id.ctime);
				} else if (type == 1) {
					convertView = View.inflate(mContext,
							R.layout.layout_news_item2, null);
					cache.cImg = (ImageView) convertView.findViewById(R.id.cimg);
					cache.cTitle = (TextView) convertView
							.findViewById(R.id.ctitle);
				} else {
					convertView = View.inflate(mContext,
							R.layout.layout_news_item3, null);
					cache.cImg = (ImageView) convertView.findViewById(R.id.cimg);
					cache.cTitle = (TextView) convertView
							.findViewById(R.id.ctitle);
				}
				convertView.setTag(cache);
			}
			else {
				cache = (CacheItem) convertView.getTag();
			}
			News pro = getItem(position);
			if (type == 0) {
				cache.cTitle.setText(pro.getTitle());
			} else if (type == 1) {
				cache.cTitle.setText(pro.getTitle());
				ImageLoader.getInstance().displayImage(pro.getPicUrl(), cache.cImg,options,mImgListener);
			} else {
				cache.cTitle.setText(pro.getTitle());
				ImageLoader.getInstance().displayImage(pro.getPicUrl(), cache.cImg,options,mImgListener);
			}

			return convertView;
		}
	}

	private static class CacheItem {
		ImageView cImg;
		TextView cTitle;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mDataAdapter == null)
			return;
		// Adapter indexes are one less than the list position passed here, so position 1 maps to
		// the first news item.
		News comm = mDataAdapter.getItem(position - 1);
		// Type 0 rows are text only and do not open a detail screen.
		if (comm != null && comm.getType() != 0) {
			Intent i = new Intent(mContext, NewsDetailActivityTwo.class);
			i.putExtra("eentry", comm);
			startActivity(i);
		}
	}

}

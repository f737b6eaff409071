/*
 * Shows a paged list of community posts for the catalog id passed in the "channelId" argument and
 * opens a detail screen when a row is tapped. The first page is requested when the activity is
 * created, and each pull-up load-more requests the next page through the same CommunitiesLoader.
 * LoadSuccess appends to mDataList, which DataAdapter shares, while mPageIndex and isFirstLoad
 * decide offsets and whether the empty view appears.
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

import com.lanrefen.healson.entry.Community;
import com.lanrefen.healson.loader.CommunitiesLoader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommunityCommonFragment extends Fragment implements
		MListView.IXListViewListener, CommunitiesLoader.CommunityLoadListener,
		AdapterView.OnItemClickListener {

	private MListView mListView;
	private LinearLayout mEmptyView;
	private LoadingLayout mLoadingView;

	private Context mContext;
	private String refreshTime;

	private List<Community> mDataList;
	private DataAdapter mDataAdapter;

	private int mCatalogid;
	private int mPageIndex = 0;
	private int mPageSize = 10;
	private CommunitiesLoader mCommunityLoader;
	/**
	 * Stays true until a load returns at least one item, and decides whether an empty or failed
	 * load shows the empty view.
	 */
	private boolean isFirstLoad = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCatalogid = getArguments().getInt("channelId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_communitycomon,
				container, false);

		mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
		mListView = (MListView) view.findViewById(R.id.list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		
		// If an adapter already exists, the view is being rebuilt for a fragment that still holds
		// its data, so the list is reattached without a new request.
		if (mDataAdapter != null) {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mListView.setAdapter(mDataAdapter);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			if (mCommunityLoader == null) {
				mCommunityLoader = new CommunitiesLoader(mContext, this);
			}
			// The second argument is an offset: mPageIndex is 0 here, matching the mPageIndex *
			// mPageSize form used in onLoadMore.
			mCommunityLoader.loadCommiuntyByAsync(mCatalogid, mPageIndex,
					mPageSize);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!HttpOperation.isNetworkAvailable(mContext)) {
			if (mListView != null) {
				mListView.stopLoadMore();
			}
			Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			if (mCommunityLoader == null) {
				mCommunityLoader = new CommunitiesLoader(mContext, this);
			}
			// The page index is incremented before the request. With size 10, the first load-more
			// asks for offset 10, count 10, and LoadFailed steps the index back so a retry asks
			// for the same offset.
			mPageIndex++;
			mCommunityLoader.loadCommiuntyByAsync(mCatalogid, mPageIndex
					* mPageSize, mPageSize);
		}
	}

	@Override
	public void LoadSuccess(List<Community> result) {
		// The callback can arrive after the fragment has left its activity, in which case the
		// views are not touched.
		if (getActivity() == null) {
			return;
		}
		if (mListView != null) {
			mListView.stopLoadMore();
		}
		if (result != null && result.size() > 0) {
			if (mDataList == null) {
				// The first page is copied into a new list that the adapter keeps by reference, so
				// later addAll calls plus notifyDataSetChanged show the appended rows.
				mDataList = new ArrayList<Community>(result);
			} else {
				mDataList.addAll(result);
			}
			if (mDataAdapter == null) {
				mEmptyView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mDataAdapter = new DataAdapter(mDataList);
				mListView.setAdapter(mDataAdapter);
			} else {
				mDataAdapter.notifyDataSetChanged();
			}
			isFirstLoad = false;
		} else {
			// 第一次加载
			if (isFirstLoad) {
				mEmptyView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}
			// An empty page always marks the list as exhausted, whether or not earlier pages
			// loaded.
			mListView.hasNoMore();
		}
	}

	@Override
	public void LoadFailed() {
		if (getActivity() == null) {
			return;
		}
		if (isFirstLoad) {
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
		} else {
			// The index is decremented only after the first load; a failed first load leaves it at
			// 0.
			mPageIndex--;
		}
		if (mListView != null) {
			mListView.stopLoadMore();
		}
		Toast.makeText(mContext, "load error", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		if (mDataAdapter != null) {
			// The tapped position is lowered by one before the lookup, so list position 1 maps to
			// the first post.
			Community comm = mDataAdapter.getItem(position - 1);
			if (comm != null) {
				Intent i = new Intent(mContext, CommunityDetailTwoActivity.class);
				i.putExtra("eentry", comm);
				startActivity(i);
			}
		}
	}

	private class DataAdapter extends BaseAdapter {
		private List<Community> dataList;
		private HealsonImgLoaderListener mImgListener;
		private DisplayImageOptions options;

		public DataAdapter(List<Community> dataList) {
			this.dataList = dataList;
			// The default drawable appears while loading, for an empty URI and on failure, and
			// images are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_app_default)
					.showImageForEmptyUri(R.drawable.bg_app_default)
					.showImageOnFail(R.drawable.bg_app_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			mImgListener = new HealsonImgLoaderListener();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Community getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CacheItem cache = null;
			// Reused rows carry their looked-up views in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.layout_community_item, null);
				cache = new CacheItem();
				cache.cTime = (TextView) convertView.findViewById(R.id.ctime);
				cache.cContent = (TextView) convertView
						.findViewById(R.id.ccontent);
				cache.cTitle = (TextView) convertView.findViewById(R.id.ctitle);
				cache.cGood = (TextView) convertView.findViewById(R.id.cgood);
				cache.cImg = (ImageView) convertView
						.findViewById(R.id.cimg);
				convertView.setTag(cache);
			} else {
				cache = (CacheItem) convertView.getTag();
			}

			Community community = getItem(position);

			cache.cTitle.setText(community.getTitle());
			cache.cContent.setText(community.getContent());
			cache.cTime.setText(community.getPublishDate());
			int gcount = community.getPraiseCount();
			// A praise count of zero or less shows blank text instead of a number.
			if (gcount > 0) {
				cache.cGood.setText("" + gcount);
			} else {
				cache.cGood.setText("");
			}
			
			ImageLoader.getInstance().displayImage(community.getPicUrl(),
					cache.cImg, options, mImgListener);
			
			return convertView;
		}

	}

	/**
	 * Holds one row's views so that getView can rebind recycled rows without searching the layout
	 * again.
	 */
	private static class CacheItem {
		TextView cTitle;
		TextView cContent;
		TextView cTime;
		TextView cGood;
		ImageView cImg;
	}
}

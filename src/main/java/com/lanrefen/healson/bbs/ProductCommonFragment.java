/*
 * Shows one channel's products as a paged list that grows when the user asks to load more, and
 * opens a detail screen when a row is tapped. The channel id comes from the fragment arguments.
 * The loader is asked for a slice of products and reports back through LoadSuccess or LoadFailed.
 * Those callbacks append to one shared list, switch between the loading, empty and list views, and
 * adjust the page counter. The adapter holds that same list object, so appending and then
 * notifying is enough to refresh the rows.
 */
package com.lanrefen.healson.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.lanrefen.healson.entry.Product;
import com.lanrefen.healson.loader.PorductsLoader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ProductCommonFragment extends Fragment implements MListView.IXListViewListener, PorductsLoader.ProductLoadListener,  AdapterView.OnItemClickListener{
	private Context mContext; 
	private LoadingLayout mLoadingView;
	private LinearLayout mEmptyView;
	private MListView mListView;
	
	private int mChannelId;
	private PorductsLoader mProductLoader;
	private List<Product> mDataList;
	private DataAdapter mDataAdapter;   
	/**
	 * Page counter: onLoadMore requests start at mPageIndex*mPageCount, so with a page size of 10
	 * the second page starts at offset 10 and the third at 20.
	 */
	private int mPageIndex=0;
	private int mPageCount=10;
	private String refreshTime;
    /**
     * Stays true until a load returns at least one product; while it is true, an empty or failed
     * result shows the empty view instead of the list.
     */
    private boolean isFirstLoad=true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null, so the fragment has to be created with an int stored
		// under "channelId".
		mChannelId=getArguments().getInt("channelId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_procomon, container, false);
		mEmptyView=(LinearLayout) view.findViewById(android.R.id.empty);
		mLoadingView=(LoadingLayout) view.findViewById(R.id.loading);
		mListView=(MListView) view.findViewById(R.id.list);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
 
		// An adapter survives when only the view is recreated, so the existing items are rebound
		// without a new request; otherwise the loading view shows until the first page arrives.
		if(mDataAdapter!=null){
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mListView.setAdapter(mDataAdapter);
		}else{
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			if(mProductLoader==null){
				mProductLoader=new PorductsLoader(mContext,this);
			}
			// On first use mPageIndex is 0, which is the same offset that 0*mPageCount would give.
			mProductLoader.loadProductByAsync(mChannelId, mPageIndex, mPageCount);
		}
	}

	@Override
	public void onRefresh() { 
	}

	@Override
	public void onLoadMore() {
		// Without a network the footer is stopped and the page counter is left unchanged, so the
		// next attempt asks for the same page.
		if(!HttpOperation.isNetworkAvailable(mContext)){
			if(mListView!=null){
				mListView.stopLoadMore();
			}
			Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}else{ 
			if(mProductLoader==null){
				mProductLoader=new PorductsLoader(mContext,this);
			}
			// The counter is advanced before the request: page index 1 with page size 10 requests
			// offset 10 and count 10. LoadFailed undoes this step.
			mPageIndex++;
			mProductLoader.loadProductByAsync(mChannelId, mPageIndex*mPageCount, mPageCount);
		}
	} 

	@Override
	public void LoadSuccess(List<Product> entryList) { 
		// Results can arrive after the fragment is detached; getActivity() is then null and the
		// result is dropped.
		if(getActivity()!=null){
			if(mListView!=null){
				mListView.stopLoadMore();
			}
			if(entryList!=null&&entryList.size()>0){
				// The first batch creates the list, and later batches are appended to the same
				// object the adapter reads.
				if(mDataList==null){
					mDataList=new ArrayList<Product>(entryList);
				}else{
					mDataList.addAll(entryList);
				}
				if(mDataAdapter==null){
					mEmptyView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					mDataAdapter=new DataAdapter(mDataList);
					mListView.setAdapter(mDataAdapter);
				}else{
					mDataAdapter.notifyDataSetChanged();
				}
				isFirstLoad=false;
			}else{
				if(isFirstLoad){ 
					mEmptyView.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.GONE);
				}
				// An empty batch is treated as the end of the data and is reported to the list
				// view.
				mListView.hasNoMore();
			}
		}
	} 

	@Override
	public void LoadFailed() {
		if(getActivity()!=null){ 
			if(isFirstLoad){
				mEmptyView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}else{
				// Rolls back the increment from onLoadMore so that a retry requests the same
				// offset; on the first load nothing was incremented.
				mPageIndex--;
			}
			if(mListView!=null){
				mListView.stopLoadMore();
			}
			Toast.makeText(mContext, "load error", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) { 
		if(mDataAdapter!=null){
			// the list has a header row, so positions are shifted by one
			Product mProduct=mDataAdapter.getItem(position-1);
			if(mProduct!=null){
				Intent mIt=new Intent(mContext,ProductDetailActivityTwo.class);
				mIt.putExtra("eentry",mProduct);
				startActivity(mIt);
			}
		}
	}

	/**
	 * Reads the fragment's list by reference, so it must be notified after mDataList changes.
	 */
	private class DataAdapter extends BaseAdapter{
		private List<Product> dataList;
		private DisplayImageOptions options;
		private HealsonImgLoaderListener mImgListener;
		public DataAdapter(List<Product> list){
			dataList=list;
			// The default drawable covers loading, an empty URL and failure. Images get rounded
			// corners of radius 20 and are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_app_default) 
			.showImageForEmptyUri(R.drawable.bg_app_default) 
			.showImageOnFail(R.drawable.bg_app_default) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build(); 
			mImgListener=new HealsonImgLoaderListener();
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Product getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			CacheItem cache;
			if(convertView==null){
				// Child views are looked up once per inflated row and kept in its tag, then reused
				// when the row is recycled.
				convertView=View.inflate(mContext, R.layout.layout_product_item, null);
				cache=new CacheItem();
				cache.mImgView=(ImageView) convertView.findViewById(R.id.picon);
				cache.pContent=(TextView) convertView.findViewById(R.id.pcontent);
				cache.pTitle=(TextView) convertView.findViewById(R.id.ptitle);
				convertView.setTag(cache);
			}else{
				cache=(CacheItem) convertView.getTag();
			}
			Product pro=getItem(position);
			cache.pTitle.setText(pro.getTitle());
			cache.pContent.setText(pro.getSummary());
			try{
			// Any exception from the image loader is caught and logged so that one bad row does
			// not stop the list from drawing.
			ImageLoader.getInstance().displayImage(pro.getPicUrl(), cache.mImgView, options,mImgListener);
			}catch(Exception e){
				Log.e("Test","Error, Error!");
			}
			return convertView;
		} 
	}
	 
	private static class CacheItem{
		ImageView mImgView;
		TextView pTitle;
		TextView pContent;
	}
}

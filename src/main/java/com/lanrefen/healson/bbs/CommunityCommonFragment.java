/*
 * Shows a paged list of community posts for the catalog id passed in the fragment arguments under
 * "channelId". When the view is first created, it shows the loading view and asks a
 * CommunitiesLoader for the first page. If the fragment already holds an adapter from an earlier
 * view, that adapter is reattached without reloading. The loader answers through LoadSuccess or
 * LoadFailed, which append rows to the list shared with the adapter, switch the loading and empty
 * views, and stop the load-more footer. onLoadMore advances mPageIndex to request the next page,
 * and tapping a row opens CommunityDetailTwoActivity with that row's Community.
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

/**
 * 病友社区普通帖子
 */
public class CommunityCommonFragment extends Fragment implements MListView.IXListViewListener, CommunitiesLoader.CommunityLoadListener, AdapterView.OnItemClickListener{
    private Context mContext;
    private LoadingLayout mLoadingView;//正在加载视图
    private LinearLayout mEmptyView;//加载失败视图
    private MListView mListView;
    // 列表数据适配器;
    private DataAdapter mDataAdapter;
    private List<Community> mDataList;
    // 页数
    private int mPageIndex = 0;

    /**
     * Number of posts per request; load-more asks for this many posts starting at mPageIndex *
     * mPageSize, so page index 2 starts at offset 20.
     */
    private int mPageSize = 10;

    /**
     * Read once in onCreate from the "channelId" argument and passed with every load request, so
     * the fragment must be created with that argument set.
     */
    private int mCatalogid;

    private String refreshTime;
    private CommunitiesLoader mCommunityLoader;
    /**
     * Stays true until a page with at least one post arrives; while it is true, an empty or failed
     * load shows the empty view.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCatalogid = getArguments().getInt("channelId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communitycomon, container, false);

        mEmptyView = (LinearLayout)view.findViewById(android.R.id.empty);
        mLoadingView = (LoadingLayout)view.findViewById(R.id.loading);
        mListView = (MListView)view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        // mDataAdapter outlives the view when onCreateView runs again on the same fragment
        // instance, so the kept rows are reattached instead of page 0 being reloaded.
        if(mDataAdapter!=null){
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mListView.setAdapter(mDataAdapter);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            if(mCommunityLoader == null){
                mCommunityLoader = new CommunitiesLoader(mContext, this);
            }
            // mPageIndex is 0 here, so this offset argument equals the mPageIndex * mPageSize form
            // that onLoadMore uses.
            mCommunityLoader.loadCommiuntyByAsync(mCatalogid, mPageIndex, mPageSize);
        }
    }

    @Override
    public void onRefresh() {


    }

    @Override
    public void onLoadMore() {
        // Without a network the footer is stopped at once and mPageIndex stays unchanged, so the
        // next attempt asks for the same page.
        if (!HttpOperation.isNetworkAvailable(mContext)) {
            if(mListView != null){
                mListView.stopLoadMore();
            }
            Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }else{
            if(mCommunityLoader == null){
                mCommunityLoader = new CommunitiesLoader(mContext, this);
            }
            // The index is advanced before the request and stepped back in LoadFailed; after the
            // first page, index 1 requests posts from offset 10 with size 10.
            mPageIndex++;
            mCommunityLoader.loadCommiuntyByAsync(mCatalogid, mPageIndex*mPageSize, mPageSize);
        }

    }

    @Override
    public void LoadSuccess(List<Community> communities) {
        // Results that arrive after the fragment is detached are dropped, because the views and
        // the context may no longer be usable.
        if(getActivity()==null) return;
        if(mListView != null){
            mListView.stopLoadMore();
        }

        if(communities != null && communities.size()>0){
            if(mDataList == null){
                // This list object is the one handed to the adapter below, so later addAll calls
                // plus notifyDataSetChanged are enough to show the new rows.
                mDataList = new ArrayList<Community>(communities);
            }else{
                mDataList.addAll(communities);
            }
            if(mDataAdapter == null){
                mEmptyView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mDataAdapter = new DataAdapter(mDataList);
                mListView.setAdapter(mDataAdapter);
            }else{
                mDataAdapter.notifyDataSetChanged();
            }
            isFirstLoad = false;
        }else{
            // An empty page on the first load shows the empty view; on later loads it only marks
            // the list as having no more data, and the rows already shown stay.
            if(isFirstLoad){
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            }
            mListView.hasNoMore();
        }
    }

    @Override
    public void LoadFailed() {
        if(getActivity()==null) return;
        if(isFirstLoad){
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }else{
            // Undoes the increment from onLoadMore so that a retry requests the same offset; for
            // example, a failure at index 2 returns it to 1, and the next load-more asks again for
            // offset 20.
            mPageIndex--;
        }

        if(mListView != null){
            mListView.stopLoadMore();
        }
        Toast.makeText(mContext, "load error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mDataAdapter==null) return;
        // The tapped list position is shifted down by one before the adapter is read, so list
        // position 1 selects the first post.
        Community comm = mDataAdapter.getItem(position-1);
        if(comm == null) return;
        Intent i = new Intent(mContext, CommunityDetailTwoActivity.class);
        i.putExtra("eentry", comm);
        startActivity(i);
    }

    /**
     * Keeps the reference to the fragment's list rather than a copy, so rows the fragment appends
     * appear after notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter {
        private List<Community> dataList;
        private DisplayImageOptions options;
        private HealsonImgLoaderListener mImgListener;

        public DataAdapter(List<Community> dataList) {
            this.dataList = dataList;

            // Every row shows the default drawable while loading, for an empty URL and on failure;
            // images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_app_default)
                    .showImageForEmptyUri(R.drawable.bg_app_default)
                    .showImageOnFail(R.drawable.bg_app_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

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
            CacheItem cache;
            // New rows inflate the layout once and store their child views in a CacheItem tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_community_item, null);
                cache = new CacheItem();
                cache.cTime = (TextView)convertView.findViewById(R.id.ctime);
                cache.cContent = (TextView)convertView.findViewById(R.id.ccontent);
                cache.cTitle = (TextView)convertView.findViewById(R.id.ctitle);
                cache.cGood = (TextView)convertView.findViewById(R.id.cgood);
                cache.cImg = (ImageView)convertView.findViewById(R.id.cimg);
                convertView.setTag(cache);
            }else{
                cache = (CacheItem)convertView.getTag();
            }
            Community pro = getItem(position);
            cache.cTitle.setText(pro.getTitle());
            cache.cContent.setText(pro.getContent());
            cache.cTime.setText(pro.getPublishDate());

            int gcount = pro.getPraiseCount();
            // A zero or negative praise count is cleared rather than left over, because a recycled
            // row may still show the previous post's count.
            if(gcount>0){
                cache.cGood.setText(""+gcount);
            }else {
                cache.cGood.setText("");
            }

            ImageLoader.getInstance().displayImage(pro.getPicUrl(), cache.cImg, options, mImgListener);
            return convertView;
        }
    }

    private static class CacheItem {
        TextView cTime;
        TextView cContent;
        TextView cTitle;
        TextView cGood;
        ImageView cImg;
    }
}

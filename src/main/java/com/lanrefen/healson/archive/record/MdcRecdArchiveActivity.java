/*
 * Shows a paged list of medical records for the signed-in user or one of their family members,
 * reading pages from a local cache and falling back to the server. onCreate resolves the relation
 * label and builds recdSaveUrl, initView wires the refresh button and list, and init creates the
 * adapter and makes the first loadData call. loadData walks the cache with startId as its cursor
 * and calls loadNew or loadMore when the cache is stale or used up. Server results arrive in the
 * mdcRecdLoader callbacks, which append to records, the list the adapter also holds.
 */
package com.lanrefen.healson.archive.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.family.RelationServer;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.db.record.show.MdcCacheServer;
import com.lanrefen.healson.db.record.show.MdcRecdCache;
import com.lanrefen.healson.db.record.show.MrsctCache;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MdcRecdArchiveActivity
 * @Description: 病历档案
 *
 */
public class MdcRecdArchiveActivity extends BaseActivity {

	/**
	 * Used both as the cache query limit and as the server pageSize; a cache page shorter than
	 * this means the local rows are used up.
	 */
	private static final int PAGE_SIZE=20;
	private UserCache user;
	private int uid;
	private int fid;
	private List<MdcRecdCache> records;
	private MListView listView;
	private MdcRecdArchiveAdatper adapter;
	private Loader<MdcRecdByPage> mdcRecdLoader; // 病历档案，有分页
	private String relationName;
	private RelationBean relation;
	private BaseDBServer baseDBServer;
	private UrlCache urlCache;
	private int rid; 
	private MdcCacheServer cacheServer;
	private String recdSaveUrl;
	private String recdSaveParams;
	/**
	 * Id of the first row of the first cache page; -1 means nothing is loaded yet, which makes
	 * loadData fetch the first page from the server.
	 */
	private int endId;//最大值Id
	/**
	 * Id of the last row loaded so far; it is the cache cursor, and loadMore sends it minus one as
	 * maxid.
	 */
	private int startId;//最小值Id,下次加载更多时用来做maxid

	private Loader<EmptyRequest> deleteLoader;
	/**
	 * Set by the refresh button so onSuccessLocal resets both cursors and clears the list before
	 * reading the cache again; cleared there or in onError.
	 */
	private boolean isNew; // 判断是刷新数据还是加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_record);
		registerBackBtn();
		setActivityTitle("病历档案");
		user=getNowUser();
		uid=getIntent().getIntExtra("uid", -1);
		fid=getIntent().getIntExtra("fid", -1);
		rid=getIntent().getIntExtra("rid", -1);

		// A positive fid selects a family member, whose relation type is turned into a display
		// name through the JTCYGX dictionary; otherwise the label is "本人".
		if(fid>0){
			relation=RelationServer.getInstance(this).queryFamily(user.getId(), fid);
			relationName=DictServer.getInstance(this).queryCodeName("JTCYGX",relation.getRelationtype());
		}else{
			relationName="本人";
		}
		// Has no paging parameters, so every page is stored and looked up in the cache under this
		// same URL and the empty params.
		recdSaveUrl="http://www.medrecords.example/" + GloableValue.URL_MDC_RECD_DOWNLOAD + "?uid="+uid+"&fid="+fid+getRidParams(rid);
		recdSaveParams="";
		// -1 in both cursors marks an empty list, so the first cache query starts from the top.
		startId=-1;
		endId=-1;
		isNew=false;
		baseDBServer=BaseDBServer.getInstance(this);
		cacheServer=MdcCacheServer.getInstance(this);
		records=new ArrayList<MdcRecdCache>();
		initView();
	}

	private void initView() {
		this.setActivityRightText("刷新", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isNew=true;
				// Same config as loadData; loadNew always asks for page 0, so a refresh restarts
				// the list.
				LoadConfig config=LoadConfig.getInstance().setSaveUrl(recdSaveUrl).setSaveParams(recdSaveParams)// 网址
						.setLocal(true).setCheckLogin(true)
						.setCacheTime(14400L);
				loadNew(config);//重新加载第一页
			}
		});
		listView = (MListView) findViewById(R.id.lv);
		listView.setPullLoadEnable(true);
		// Pull-down refresh is off, and the title button does that job instead; pull-up calls
		// loadData for the next page.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		
		// Runs after listView is found because the adapter is given the list view.
		init();
	}
	
	private void loadData(){
		// The loader must exist before loadNew or loadMore can use it.
		initMdcLoader();
		LoadConfig config=LoadConfig.getInstance().setSaveUrl(recdSaveUrl).setSaveParams(recdSaveParams)// 网址
				.setLocal(true).setCheckLogin(true)
				.setCacheTime(14400L);
		urlCache=baseDBServer.queryUrl(recdSaveUrl, recdSaveParams);
		if(urlCache!=null){//结果不为空
			// The cache is fresh while the gap between its overdue time and now is within its
			// cacheTime.
			if(Math.abs(urlCache.getOverdue()-System.currentTimeMillis())<=urlCache.getCacheTime()){//且本地结果没过期
				List<MdcRecdCache> recdCaches= cacheServer.query(urlCache, startId, PAGE_SIZE);

				if(!recdCaches.isEmpty()){//有数据
					// Example: the first call reads 20 cached rows, so endId takes the first row's
					// id and startId the last. A later call that reads only 5 rows still shows
					// them but also asks the server for older rows through loadMore.
					startId=recdCaches.get(recdCaches.size()-1).getId();
					if(endId==-1){
						endId=recdCaches.get(0).getId();
					}else if(recdCaches.size()<PAGE_SIZE){//小于分页大小,本地数据已取完,去后台加载更多
						loadMore(config);
					}

					records.addAll(recdCaches);
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
				}else if(endId!=-1){//数据库没数据了,则去后台加载
					loadMore(config);
				}
			}else{//已经过期了
				// Only endId is reset, so the check below reloads page 0 from the server.
				endId=-1;
			}
		}
		// Also reached when no cache entry exists, or when the first cache read is empty.
		if(endId==-1){//刷新最新数据
			loadNew(config);
		}
	}

	private void loadNew(LoadConfig config) {
		StringBuilder sb=new StringBuilder();
		// Asks the loader to store this first page, so onSuccessLocal can then read it back from
		// the cache.
		config.setCacheResult(true);
		sb.append("http://www.medrecords.example/").append(GloableValue.URL_MDC_RECD_DOWNLOAD)
				.append("?uid=").append(uid).append("&fid=").append(fid)
				.append(getRidParams(rid)).append("&pageIndex=").append(0)
				.append("&pageSize=").append(PAGE_SIZE);
		showLoading();
		mdcRecdLoader.loadAssessByAsync(sb.toString(), this, config);
	}

	private void loadMore(LoadConfig config) {
		StringBuilder sb=new StringBuilder();
		// Marks the result as an addition to the stored data. maxid is one below the last loaded
		// id: with startId 81 the request carries maxid=80.
		config.setAdd(true);
		sb.append("http://www.medrecords.example/").append(GloableValue.URL_MDC_RECD_DOWNLOAD)
				.append("?uid=").append(uid).append("&fid=").append(fid)
				.append(getRidParams(rid)).append("&pageIndex=")
				.append(0).append("&pageSize=").append(PAGE_SIZE)
				.append("&maxid=").append(startId - 1);
		showLoading();
		mdcRecdLoader.loadAssessByAsync(sb.toString(), this, config);
	}

	/***
	 * 
	 * 初始化病历档案的异步获取类
	 */
	private void initMdcLoader() {
		// Created once and reused by every later load.
		if (mdcRecdLoader == null) {
			mdcRecdLoader = new Loader<MdcRecdByPage>(this) {
				@Override
				public void onSuccess(MdcRecdByPage bean) {
					super.onSuccess(bean);
					dismissLoading();
					listView.stopLoadMore();
					// A server page is appended as it comes; an empty page only shows the
					// no-more-data toast.
					if(bean.getDatas().isEmpty()){
						showToast("没有更多数据了");
					}else{
						records.addAll(bean.getDatas());
						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public void onSuccessLocal(UrlCache cache) {
					super.onCacheLocal(cache);
					dismissLoading();
					listView.stopLoadMore();
					if(isNew){//刷新数据
						isNew=false;
						// Resetting before the cache read makes the query start from the top again
						// and keeps the old rows from being shown twice.
						endId=-1; startId=-1;//先重置数据,再从本地进行加载
						records.clear();
					}
					
					urlCache=baseDBServer.queryUrl(recdSaveUrl, recdSaveParams);
					if(urlCache!=null){
						if(Math.abs(urlCache.getOverdue()-System.currentTimeMillis())<=urlCache.getCacheTime()){//且本地结果没过期
							List<MdcRecdCache> recdCaches= cacheServer.query(urlCache, startId, PAGE_SIZE);
							if(!recdCaches.isEmpty())  {
								startId=recdCaches.get(recdCaches.size()-1).getId();
								if(endId==-1){
									endId=recdCaches.get(0).getId();
								}else if(recdCaches.size()<PAGE_SIZE){//小于前面定义的分页大小,说明已经加载完了
									showToast("没有更多数据了");
								}

								records.addAll(recdCaches);
								adapter.notifyDataSetChanged();
							}else if(endId!=-1){//数据库没数据了
								showToast("没有更多数据了");
							}
						}
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					listView.stopLoadMore();
					// Clears the refresh flag so a later local load does not empty the list.
					isNew=false;
				}
			};
		}
	}

	private void init() {
		adapter=new MdcRecdArchiveAdatper(this, user,listView, records, relationName, relation);
		listView.setAdapter(adapter);
		loadData();
	}

	/**
	 * Groups each MrsctCache's attachments into an extra by check type (case, inspect, assay);
	 * other types are skipped, and a later entry of the same type replaces the earlier extra.
	 */
	public void itemClick(int position) {
		if (position<records.size()) {
			MdcRecdCache record=records.get(position);
			Intent intent=new Intent(MdcRecdArchiveActivity.this,ShowMdcRecdActivity.class);
			for (MrsctCache mrsct:record.getMrscts()) {
				String type=mrsct.getCheckType();
				ArrayList<Attach> attachs=new ArrayList<Attach>();
				attachs.addAll(mrsct.createAttaches());
				if (type.equals("case")) {
					intent.putParcelableArrayListExtra("case_attachs", attachs);
				}else if (type.equals("inspect")) {
					intent.putParcelableArrayListExtra("inspect_attachs", attachs);
				}else if (type.equals("assay")) {
					intent.putParcelableArrayListExtra("assay_attachs", attachs);
				}
			}
			startActivity(intent);
		}

	}

	/**
	 * Positions outside the loaded records show no dialog.
	 */
	public void itemLongClick(final int position){
		if(position<records.size()){
			final MdcRecdCache record=records.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除");
			builder.setMessage("确定删除病历:"+record.getMedicalname()+"?");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					deleteMdcRecd(position);
				}
			});
			builder.show();
		}
	}

	/**
	 * 删除指定位置的病历
	 * @param position
	 */
	public void deleteMdcRecd(final int position) {
		// A new loader is built for each delete and keeps the position. On success the record is
		// removed from the cache entry in urlCache and from the list.
		deleteLoader=new Loader<EmptyRequest>() {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("删除成功");
				cacheServer.deleteRecd(records.get(position), urlCache);
				records.remove(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		showLoading("正在删除");
		// The record is named on the server only by its id.
		deleteLoader.loadAssessByAsync("http://www.medrecords.example/admin"+GloableValue.URL_DELETE_dRECORD+"?id="+records.get(position).getId());
	}


	/**
	 * Adds the relationuid parameter only for a positive rid: rid 5 gives "&relationuid=5", and -1
	 * gives an empty string.
	 */
	protected String getRidParams(int rid) {
		return rid>0?"&relationuid="+rid:"";
	}

}

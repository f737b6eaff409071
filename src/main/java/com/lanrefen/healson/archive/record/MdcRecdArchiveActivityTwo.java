/*
 * The same record archive, built on PageCacheActivity, which holds the inherited paging state
 * (datas, first, last, urlCache, saveUrl, pageSize, adapter, listView). This class supplies the
 * cache query, three request builders (newer rows, older rows, first page) and a loader. The
 * loader's callbacks hand results to the base class through loadCloudSuccess, loadLocalSucess and
 * loadError. Taps and long-presses map list positions to datas, open the record's attachments, or
 * ask before deleting it on the server and in the cache.
 */
package com.lanrefen.healson.archive.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrefen.healson.base.PageCacheActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.Url;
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
 * @ClassName: MdcRecdArchiveActivityTwo
 * @Description: 病历档案
 *
 */
public class MdcRecdArchiveActivityTwo extends PageCacheActivity<MdcRecdCache> {


	private UserCache user;
	private int uid;
	private int fid;
	private MdcCacheServer cacheServer;
	private String relationName;
	private RelationBean relation;
	private int rid; 
	private Loader<MdcRecdByPage> mdcRecdLoader; // 病历档案，有分页
	private Loader<EmptyRequest> deleteLoader;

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

		// Set before initView, because initView starts the first load with these values.
		cacheTime=14400L;
		pageSize=10;
		// A positive fid names a family member, whose relation type is looked up in the JTCYGX
		// dictionary for the label; otherwise the label is "本人".
		if(fid>0){
			relation=RelationServer.getInstance(this).queryFamily(user.getId(), fid);
			relationName=DictServer.getInstance(this).queryCodeName("JTCYGX",relation.getRelationtype());
		}else{
			relationName="本人";
		}

		// Base URL without paging parameters; each request builder appends pageIndex and pageSize
		// to it.
		saveUrl=Url.getMdcRecdBaseUrlByPage(uid, fid, rid);
		saveParams="";
		cacheServer=MdcCacheServer.getInstance(this);
		initView();
	}


	private void initView() {
		this.setActivityRightImgRefresh(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sets the inherited refresh flag before the first page is requested again.
				isRefresh=true;
				loadNewDatas();
			}
		});
		listView = (MListView) findViewById(R.id.lv);


		// The adapter shares the inherited datas list, so the base class's changes show after a
		// notify.
		adapter=new MdcRecdArchiveAdatperTwo( user, datas, relationName, relation);
		initListView(true, true);
		loadData();
	}

	@Override
	protected List<MdcRecdCache> getCacheDatas() {
		// Cursor is the id of the last loaded item, or -1 when nothing is loaded.
		return  cacheServer.query(urlCache, last==null?-1:last.getId(), pageSize);
	}

	@Override
	protected void loadRefrshDatas() {
		// Goes straight to the server for rows newer than the first one shown: with a first id of
		// 120 the URL gets sinceid=121.
		LoadConfig config=getConfig(true).setLocal(false).setAdd(true);//不从本地加载
		String url=saveUrl+"&pageIndex="+0+"&pageSize="+pageSize;
		if(first!=null){
			url+="&sinceid="+(first.getId()+1);
		}
		showLoading();
		mdcRecdLoader.loadAssessByAsync(url, this, config);
	}

	@Override
	protected void loadMoreDatas() {
		StringBuilder sb=new StringBuilder();
		LoadConfig config=getConfig(true).setAdd(true).setLocal(true);
		sb.append(saveUrl).append("&pageIndex=").append(0)
		.append("&pageSize=").append(pageSize);
		if(last!=null){
			// Asks for rows older than the last shown one: with a last id of 81 this sends
			// maxid=80. With an empty list it asks for the first page.
			sb.append("&maxid=").append(last.getId()-1);
		}
		showLoading();
		mdcRecdLoader.loadAssessByAsync(sb.toString(), this, config);
	}

	@Override
	protected void loadNewDatas() {
		// The first page is stored in the cache and read back through onSuccessLocal.
		LoadConfig config=getConfig(true).setLocal(true).setCacheResult(true);
		StringBuilder sb=new StringBuilder();
		sb.append(saveUrl).append("&pageIndex=").append(0)
		.append("&pageSize=").append(pageSize);
		showLoading();
		mdcRecdLoader.loadAssessByAsync(sb.toString(), this, config);
	}

	/***
	 * 
	 * 初始化病历档案的异步获取类
	 */
	@Override
	protected void initLoader() {
		if (mdcRecdLoader == null) {
			mdcRecdLoader = new Loader<MdcRecdByPage>(this) {
				@Override
				public void onSuccess(MdcRecdByPage bean) {
					super.onSuccess(bean);
					loadCloudSuccess(bean.getDatas());
				}

				@Override
				public void onSuccessLocal(UrlCache cache) {
					super.onSuccessLocal(cache);
					loadLocalSucess(cache);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					loadError(error);
				}
			};
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting the header count turns the adapter position into a datas index; a header tap
		// goes below 0 and is ignored by itemClick.
		position-=listView.getHeaderViewsCount();
		itemClick(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		position-=listView.getHeaderViewsCount();
		itemLongClick(position);
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}



	/**
	 * Same attachment grouping by check type as in the first activity; a later entry of the same
	 * type replaces the earlier extra.
	 */
	public void itemClick(int position) {
		if (position>=0 && position<datas.size()) {
			MdcRecdCache record=datas.get(position);
			Intent intent=new Intent(MdcRecdArchiveActivityTwo.this,ShowMdcRecdActivity.class);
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

	public void itemLongClick(final int position){
		if(position>=0 && position<datas.size()){
			final MdcRecdCache record=datas.get(position);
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
		// Built once per delete, keeping the position; on success the record is removed from the
		// cache entry in urlCache and from datas.
		deleteLoader=new Loader<EmptyRequest>() {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("删除成功");
				cacheServer.deleteRecd(datas.get(position), urlCache);
				datas.remove(position);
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
		deleteLoader.loadAssessByAsync("http://www.medrecords.example/admin"+GloableValue.URL_DELETE_dRECORD+"?id="+datas.get(position).getId());
	}



}

/*
 * Shows a list of electrocardiogram records, either the user's own (tag 1 or 2) or a family
 * member's (tag 3), and loads them through one of two async loaders chosen in onCreate. Each
 * success callback parses the JSON reply with Gson into a field bean. It then wipes the local
 * heart-detail table in DBServer, refills it row by row, and sets an adapter that reads that same
 * bean. Tapping a row opens HeartDanganDetailsActivity with the tapped position, and that screen
 * reads the rows back from the table, so the table must be refilled before a click means anything.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.bean.BeanHeart;
import com.lanrefen.healson.bean.BeanHerartDetail;
import com.lanrefen.healson.bean.XindianInfoBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.XinDianGetAllLoader;
import com.lanrefen.healson.neth.XinDianLoaderFamily;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.healson.data.TimeUtil;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class HeartDanganActivty extends BaseActivity implements XinDianGetAllLoader.XinDianGetAllListener,XinDianLoaderFamily.SubmitCommentListener{
	ListView lv_showlistview;
	private XinDianGetAllLoader xindianloader;
	private CommonLoadDlg mLoadDlg;
	/**
	 * Last parsed own-record reply; MyAdapter reads it on every getCount and getView call, so it
	 * must be set before that adapter is attached.
	 */
	private BeanHeart beanhert;
	private DBServer dbServer;
	/**
	 * Selects the data source from the "tag" extra: 1 or 2 loads the user's own records and 3 a
	 * family member's. Any other value, including the default 0, loads nothing, shows no dialog
	 * and leaves the list empty.
	 */
	private int tag;
	private ArrayList<BeanHerartDetail> heartDetailList=new ArrayList<BeanHerartDetail>();
	private BeanHerartDetail beanHertDetail;
	
	private XinDianLoaderFamily xindianloaderfamily;
	/**
	 * Last parsed family reply, read the same way by FamilyAdapter.
	 */
	private XindianInfoBean beanFamily;
	private int fid;
	private int relationid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartdangan);
		setActivityTitle("心电档案");
		registerBackBtn();
		dbServer=new DBServer(this);
		tag=getIntent().getIntExtra("tag", 0);
		lv_showlistview=(ListView) findViewById(R.id.lv_showlistview);
		Log.d("tag","tag--->"+tag);
		if(tag==1||tag==2){
			showLoading();
			Log.d("tag","uid==="+getIntent().getIntExtra("uid", 0));
			getXinDianLoaderMySelf(getIntent().getIntExtra("uid", 0));
		}else if(tag==3){
			showLoading();
			fid = getIntent().getIntExtra("fid", 0);
			// Integer.parseInt throws NumberFormatException if the "relationid" string extra is
			// missing or not numeric. That happens after the loading dialog has been shown and
			// before the loader starts.
			relationid = Integer.parseInt(getIntent().getStringExtra("relationid"));
			getXinDianLoaderFamily();

		}

		lv_showlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(HeartDanganActivty.this,HeartDanganDetailsActivity.class);
				intent.putExtra("tag", tag);
				// The detail screen uses this position as an index into the rows it reads back
				// from DBServer, so the row shown there is whichever row the table returns at the
				// same index.
				intent.putExtra("position", position);
				startActivity(intent);
				
			}
		});
		
		
	}
	private void getXinDianLoaderFamily() {
		xindianloaderfamily = new XinDianLoaderFamily(this, this);
		// Passes 0 and 20 together with uid, fid and relationid; the reply comes back through
		// SubmitCommentSuccess or SubmitCommentFailed.
		xindianloaderfamily.loadSubmitCommentByAsync(0, 20, getIntent().getIntExtra("uid", 0), fid, relationid);
	}
	private void getXinDianLoaderMySelf(int uid){
	 xindianloader=new XinDianGetAllLoader(this,this);
	 // Passes a fixed string, today's date from TimeUtil and the uid; the reply comes back through
	 // XinDianGetAllSuccess or XinDianGetAllFailed.
	 xindianloader.loadAssessByAsync("19930909", TimeUtil.getNowData(), uid);
	}
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle("加载中......");
		}
		mLoadDlg.show();
	}
	/**
	 * Nulls the dialog after dismissing it, so a later showLoading builds a new one. This also
	 * makes repeated calls harmless, since each success callback calls this inside the try and
	 * again at the end.
	 */
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}
	@Override
	public void XinDianGetAllSuccess(String record) {
		Log.d("tag","心电检测   成功::"+record);
		try{
			Gson gson=new Gson();
			beanhert=gson.fromJson(record, BeanHeart.class);
			// The table is cleared before the null check, so a reply with no results array still
			// leaves the table empty and the details screen with nothing to show.
			dbServer.deleteHerartDetail();
			if (beanhert.results!=null) {
				for(int i=0;i<beanhert.results.length;i++){
					beanHertDetail=new BeanHerartDetail(beanhert.results[i].recordingTime,beanhert.results[i].cardIdType,beanhert.results[i].symptom,beanhert.results[i].advice,beanhert.results[i].cardiograph);
					dbServer.insertIntoHeartDetail(beanHertDetail);
				}
				dimissLoading();
				// Attaching the adapter is what fills the list; an empty results array still gets
				// an adapter with zero rows plus a "no data" toast.
				lv_showlistview.setAdapter(new MyAdapter());
				if (beanhert.results.length==0) {
				showToast("暂无数据！");	
				}
			}
		}catch (JsonSyntaxException e) {
			// Malformed JSON is only logged; the dialog is still closed below and the list keeps
			// whatever adapter it had before.
			e.printStackTrace();
		}
		dimissLoading();
		
	}
	@Override
	public void XinDianGetAllFailed() {
		// Only closes the dialog; no message is shown and the list is left unchanged.
		dimissLoading();
		
	}
	/**
	 * Adapter over beanhert.results; getView reuses convertView when one is given and inflates
	 * item_heart only otherwise. The result text is picked from symptomType: 0 shows "正常" (normal)
	 * and any other value shows "不正常".
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return beanhert.results.length;
		}

		@Override
		public Object getItem(int position) {
			return beanhert.results[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView==null) {
				view=LayoutInflater.from(HeartDanganActivty.this).inflate(R.layout.item_heart, null);
			}else{
				view=convertView;
			}
			TextView tv_time=(TextView) view.findViewById(R.id.tv_heart_time);
			TextView tv_result=(TextView) view.findViewById(R.id.tv_heart_result);
			tv_time.setText(beanhert.results[position].recordingTime);
			if(beanhert.results[position].symptomType==0){
				tv_result.setText("正常");
			}else
				{
				tv_result.setText("不正常");
			}
			return view;
		}
		
	}
	@Override
	public void SubmitCommentSuccess(String record) {
		Log.d("tag","家庭成员的---record--->"+record);
		try{
			Gson gson=new Gson();
			beanFamily=gson.fromJson(record, XindianInfoBean.class);
			dbServer.deleteHerartDetail();
			// Both results and results.datas must be non-null before anything is inserted or
			// shown; otherwise only the table clear above takes effect.
			if(beanFamily.results!=null && beanFamily.results.datas!=null){
				dimissLoading();
				for (int i = 0; i < beanFamily.results.datas.length; i++) {
					beanHertDetail=new BeanHerartDetail(beanFamily.results.datas[i].recordingTime,beanFamily.results.datas[i].cardIdType,beanFamily.results.datas[i].symptom,beanFamily.results.datas[i].advice,beanFamily.results.datas[i].cardiograph);
					dbServer.insertIntoHeartDetail(beanHertDetail);
				}
				lv_showlistview.setAdapter(new FamilyAdapter());
				if (beanFamily.results.datas.length==0) {
				showToast("暂无数据！");	
				}
			}
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		dimissLoading();
		
	}
	@Override
	public void SubmitCommentFailed(String record) {
		Log.d("tag","家庭成员的---record--->"+record);
		dimissLoading();
	}
	/**
	 * Same row layout, view reuse and symptomType rule as MyAdapter, but indexed into
	 * beanFamily.results.datas.
	 */
	private class FamilyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return beanFamily.results.datas.length;
		}

		@Override
		public Object getItem(int position) {
			return beanFamily.results.datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView==null) {
				view=LayoutInflater.from(HeartDanganActivty.this).inflate(R.layout.item_heart, null);
			}else{
				view=convertView;
			}
			TextView tv_time=(TextView) view.findViewById(R.id.tv_heart_time);
			TextView tv_result=(TextView) view.findViewById(R.id.tv_heart_result);
			tv_time.setText(beanFamily.results.datas[position].recordingTime);
			if(beanFamily.results.datas[position].symptomType==0){
				tv_result.setText("正常");
			}else
			{
				tv_result.setText("不正常");
			}
			return view;
		}
		
	}
}

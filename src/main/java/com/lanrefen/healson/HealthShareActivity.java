/*
 * Lists shared health records and resolves their relation codes to names. Every onResume fetches
 * the list for the stored user's id and receiver 1. On success the JSON is parsed into bean and a
 * dictionary request for "JTCYGX" is started. That request's callback replaces each record's
 * relationtype code with the matching name and only then gives bean to the adapter. The right
 * button opens AddSharePersonActivity, and the adapter's callBack triggers a full reload.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.adapter.AdapterHealthShare;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.bean.ShareListBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.listener.CallBackListener;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.neth.ShareDataCommentLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

public class HealthShareActivity extends BaseActivity implements android.view.View.OnClickListener,ShareDataCommentLoader.SubmitCommentListener,CallBackListener{
	private TextView rightText;
	private ListView mListView;
	/**
	 * The adapter first receives this empty bean; the instance parsed later reaches it only
	 * through setBean in the dictionary callback.
	 */
	private ShareListBean bean = new ShareListBean();
	AdapterHealthShare adapter;
	private CommonLoadDlg mLoadDlg;
	private Context mContext;
	private int uid,receiverid;
	private String mGuanXiNo ="";
	private JiBieBean guanXiBean; 
	private String[] strGuanXiNo,strGuanXiName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_share);
		setActivityTitle("发给医生");
		registerBackBtn();
		// showLoading must run before initView so the adapter is built with a non-null dialog.
		showLoading();
		initView();
		
	}
	
	/**
  	 * 获取家庭字典表
  	 */
  	private  void getDataGuanXi() {
  		
  			new GetCodeLoader(HealthShareActivity.this, new GetCodeLoader.SubmitCommentListener() {
  				@Override
  				public void SubmitCommentSuccess(String record) {
  					Gson gson = new Gson();
  					Log.d("tag", "record--------->" + record);
  					guanXiBean = gson.fromJson(record, JiBieBean.class);
  					
  					// The code and name arrays are filled index by index, so strGuanXiNo[i] pairs
  					// with strGuanXiName[i].
  					if(guanXiBean != null && guanXiBean.getResults() != null){
  						strGuanXiName = new String[guanXiBean.getResults().length];
  						strGuanXiNo = new String[guanXiBean.getResults().length];
  						for (int i = 0; i < guanXiBean.getResults().length; i++) {
  							strGuanXiName[i] = guanXiBean.getResults()[i].getCodeName();
  							strGuanXiNo[i] = guanXiBean.getResults()[i].getCodeNo();
  						}
  						//根据编号，获取字典中对应的名称
  						for (int j = 0; bean.results != null && j < bean.results.length; j++) {
  							for (int i = 0; i < strGuanXiNo.length; i++) {
  								// A record whose relationtype equals strGuanXiNo[i] gets
  								// strGuanXiName[i]; a code with no match stays as it was.
  								if (bean.results[j].relationtype != null && bean.results[j].relationtype.equals(strGuanXiNo[i])) {
  									bean.results[j].relationtype = strGuanXiName[i];
  								}
  							}
  						}
  						// On dictionary failure setBean is never called, so the list keeps its
  						// previous data.
  						adapter.setBean(bean); 
  					}
  					
  					dimissLoading();
  					
					
  				}
  				
  				@Override
  				public void SubmitCommentFailed(String record) {
  					dimissLoading();
  					Log.d("tag", "获取的字典 失败record--------》" + record);
  				}
  			}).loadSubmitCommentByAsync("JTCYGX");
  	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is refetched on every resume, including the first, so it reflects changes made
		// in AddSharePersonActivity.
		getDataFromHttp();
		

	}
	
	

	private void getDataFromHttp() {
		ShareDataCommentLoader shareDataCommentLoader = new ShareDataCommentLoader(
				this,this);
		// dimissLoading nulls mLoadDlg, so showLoading may create a new dialog here before it is
		// shown.
		showLoading();
		mLoadDlg.show();
        DBServer db = new DBServer(mContext);
        UserBean bean = db.getUserUid();
        uid = bean.getId();
        // The receiver id is fixed at 1 for every request.
        receiverid = 1;
        shareDataCommentLoader.loadShareDataByAsync(uid, receiverid);
		
	}
	private void showLoading() {
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(this);
            mLoadDlg.setTitle("正在加载...");
        }

    }
	private void initView() {
		mContext=this;
		rightText=(TextView) findViewById(R.id.right_button);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		rightText.setBackgroundResource(R.drawable.baocun);
		mListView=(ListView) findViewById(R.id.dataShareListView);
		adapter=new AdapterHealthShare(this, bean,mLoadDlg,this);
		mListView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			Intent intent=new Intent(this,AddSharePersonActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void SubmitCommentSuccess(String json) {
		Log.d("tag", "获取分享列表成功--------->"+json);
		
		// The dictionary callback reads bean, which is assigned a few lines below, so this relies
		// on that callback arriving after this method returns.
		getDataGuanXi();
		
		// Both this call and the dictionary callback dismiss the dialog; the second is a no-op
		// because dimissLoading checks for null and whether it is showing.
		dimissLoading();
		
		Gson gson = new Gson();
		bean = gson.fromJson(json,ShareListBean.class);
		Log.d("tag", "bean--------->"+bean);

	}
	
	private void dimissLoading() {
	        if (mLoadDlg != null && mLoadDlg.isShowing()) {
	            mLoadDlg.dismiss();
	            mLoadDlg = null;

	        }

	    }
	@Override
	public void SubmitCommentFailed(String josn) {
		dimissLoading();
		Toast.makeText(mContext, "获取列表失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void callBack() {
		// The adapter invokes this to trigger a full refetch of the list.
		getDataFromHttp();
	}

}

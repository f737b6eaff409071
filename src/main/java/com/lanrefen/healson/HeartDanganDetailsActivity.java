/*
 * Shows one stored heart record at a time with previous and next buttons: recording time, a sex
 * label, symptom and advice text, and the cardiograph image decoded from a Base64 string. The rows
 * come from DBServer.querryHeartDetail, which HeartDanganActivty refills before starting this
 * screen, and the "position" extra picks the first row shown. startPositon is the shared cursor:
 * onClick moves it by one within 0 and size-1 and redraws the matching row. The two family methods
 * step through beanFamily's array the same way but decode with Tools.stringtoBitmap.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.bean.BeanHeart;
import com.lanrefen.healson.bean.BeanHerartDetail;
import com.lanrefen.healson.bean.XindianInfoBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.util.BecomeBase64;
import com.lanrefen.healson.util.Tools;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class HeartDanganDetailsActivity extends BaseActivity implements View.OnClickListener{
TextView tv_heart_before,tv_heart_time;
TextView tv_heart_next,tv_showheart_deatails;
private ImageView img_pic;
private int tag;
private int pageindex=0;
String gender="";
/**
 * Index of the row on screen. It starts at the "position" extra, or at -1 if that extra is absent;
 * with -1 no row matches and the views keep their layout defaults.
 */
private int startPositon;
private DBServer dbServer;
private ArrayList<BeanHerartDetail> heartDetailList=new ArrayList<BeanHerartDetail>();
private CommonLoadDlg mLoadDlg;
private BeanHeart beanhert;
private XindianInfoBean beanFamily;
private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartdangandetails);
		setActivityTitle("心电档案详情");
		registerBackBtn();
		dbServer=new DBServer(this);
		heartDetailList=dbServer.querryHeartDetail();
		startPositon=getIntent().getIntExtra("position", -1);
		initView();
	}
	
	private void initView() {
		mContext = this;
		tv_heart_before=(TextView) findViewById(R.id.tv_heart_before);
		tv_heart_next=(TextView) findViewById(R.id.bt_heart_next);
		tv_heart_time=(TextView) findViewById(R.id.tv_heart_time);
		tv_showheart_deatails=(TextView) findViewById(R.id.tv_showheart_deatails);
		img_pic=(ImageView) findViewById(R.id.img_pic);
		tv_heart_next.setOnClickListener(this);
		tv_heart_before.setOnClickListener(this);
		// Scans the whole list and renders only the row whose index equals startPositon; if the
		// cursor is outside 0..size-1, nothing is drawn.
		for(int i=0;i<heartDetailList.size();i++){
			if(i==startPositon){
				tv_heart_time.setText("检测时间 :"+heartDetailList.get(i).getRecordingTime());
				// A cardIdType of 0 gives the male label and every other value gives the female
				// one.
				if(heartDetailList.get(i).getCardIdType()==0){
					gender="患者性别：男";
				}else{
					gender="患者性别：女";
				}
				tv_showheart_deatails.setText(gender+"    详细病情及咨询目的："+heartDetailList.get(i).getSymptom()+heartDetailList.get(i).getAdvice());
				Bitmap bitmap=BecomeBase64.base64ToBitmap(heartDetailList.get(i).getCardiograph());
				img_pic.setImageBitmap(bitmap);
			}
		}
		}
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle("加载中......");
		}
		mLoadDlg.show();
	}
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_heart_before:
			// At index 0 a "first item" toast is shown and the cursor is left alone; otherwise it
			// moves back one, e.g. from 3 to 2, and that row is redrawn.
			if (startPositon==0) {
				Toast.makeText(mContext, "已是第一条", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Clears any background resource on the image view before the new bitmap is set.
				img_pic.setBackgroundResource(0);
				startPositon--;
				Log.d("tag", "startPositon=="+startPositon);
				for(int i=0;i<heartDetailList.size();i++){
					if(i==startPositon){
						tv_heart_time.setText("检测时间 :"+heartDetailList.get(i).getRecordingTime());
						if(heartDetailList.get(i).getCardIdType()==0){
							gender="患者性别：男";
						}else{
							gender="患者性别：女";
						}
						tv_showheart_deatails.setText(gender+"    详细病情及咨询目的："+heartDetailList.get(i).getSymptom()+heartDetailList.get(i).getAdvice());
						Bitmap bitmap=BecomeBase64.base64ToBitmap(heartDetailList.get(i).getCardiograph());
						img_pic.setImageBitmap(bitmap);
					}
				}
			}
			break;
		case R.id.bt_heart_next:
			// Stops at the last index: with 5 rows the cursor can reach 4, and pressing next there
			// only shows the "last item" toast.
			if (startPositon == heartDetailList.size()-1) {
				Toast.makeText(this, "已是最后一条", Toast.LENGTH_SHORT).show();
				return;
			}else{
			startPositon++;
			Log.d("tag", "startPositon=="+startPositon);
			for(int i=0;i<heartDetailList.size();i++){
				if(i==startPositon){
					tv_heart_time.setText("检测时间 :"+heartDetailList.get(i).getRecordingTime());
					if(heartDetailList.get(i).getCardIdType()==0){
						gender="患者性别：男";
					}else{
						gender="患者性别：女";
					}
					tv_showheart_deatails.setText(gender+"    详细病情及咨询目的："+heartDetailList.get(i).getSymptom()+heartDetailList.get(i).getAdvice());
					Bitmap bitmap=BecomeBase64.base64ToBitmap(heartDetailList.get(i).getCardiograph());
					img_pic.setImageBitmap(bitmap);
					}	
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	private void familyNextData() {
		// Same bound as the next button, but checked against the length of
		// beanFamily.results.datas instead of the stored list.
		if (startPositon ==beanFamily.results.datas.length-1) {
			Toast.makeText(this, "已是最后一条", Toast.LENGTH_SHORT).show();
			return;
		}else{
		startPositon++;
		if(beanFamily.results.datas[startPositon].cardIdType==0){
			gender="患者性别：男";
		}else{
			gender="患者性别：女";
		}
		Bitmap bitmap=Tools.stringtoBitmap(beanFamily.results.datas[startPositon].cardiograph);
		tv_heart_time.setText("检测时间 :"+beanFamily.results.datas[startPositon].recordingTime);
		tv_showheart_deatails.setText("    详细病情及咨询目的："+beanFamily.results.datas[startPositon].symptom+beanFamily.results.datas[startPositon].advice);
		img_pic.setImageBitmap(bitmap);
		}	
	}
	
	
	
	private void familyBeforeData() {
		if (startPositon==0) {
			Toast.makeText(mContext, "已是第一条", Toast.LENGTH_SHORT).show();
			return;
		}else{
		// The length check comes after the decrement, so for an empty array the cursor still moves
		// but nothing is redrawn.
		img_pic.setBackgroundResource(0);
			startPositon--;
			if (beanFamily.results.datas.length>0) {
				if(beanFamily.results.datas[startPositon].cardIdType==0){
					gender="患者性别：男";
				}else{
					gender="患者性别：女";
				}
				Bitmap bitmap=Tools.stringtoBitmap(beanFamily.results.datas[startPositon].cardiograph);
				tv_heart_time.setText("检测时间 :"+beanFamily.results.datas[startPositon].recordingTime);
				tv_showheart_deatails.setText("    详细病情及咨询目的："+beanFamily.results.datas[startPositon].symptom+beanFamily.results.datas[startPositon].advice);
				img_pic.setImageBitmap(bitmap);
			}
			}
		}
	}

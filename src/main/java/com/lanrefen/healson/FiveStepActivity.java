/*
 * Final step of blood-glucose entry: it shows the reading passed in the "shuju" extra, lets the
 * user mark it as before or after a meal, and on confirm submits it with the current time through
 * XueTangLoder. Which submit overload runs depends on a SharedPreferences tag and MyApp.getFlag().
 * The loader reports back through SubmitCommentSuccess or SubmitCommentFailed, and both close the
 * loading dialog. On a "success" status the reading is saved to preferences and
 * BloodGlucoseArchiveActivity opens with uid and fid extras.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.glucose.BloodGlucoseArchiveActivity;
import com.lanrefen.healson.bean.XueTangBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.XueTangLoder;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FiveStepActivity extends BaseActivity implements View.OnClickListener, XueTangLoder.SubmitCommentListener {

	private TextView mTextView;
	private Button fanBefore,fanAfter;
	private Button cancle,ok;
	private int flag;
	private int uid;
	private int isDoule;
	/**
	 * Read from preferences at confirm time. A value of -1 submits without doctor or family ids,
	 * and after success only 1 takes fid from MyApp's relation list.
	 */
	private int isSelfFlag;
	private CommonLoadDlg mLoadDlg;
	private XueTangBean bean;
	/**
	 * Meal condition sent with the reading. It starts as "tbeforemeals", so confirming without
	 * touching either meal button submits a before-meal reading.
	 */
	String condition = null;
	private DBServer dbServer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fivestep);
		setActivityTitle("血糖检测");
		dbServer = new DBServer(FiveStepActivity.this);
		mTextView = (TextView) findViewById(R.id.textView);
		uid=dbServer.getUserUid().getId();
		flag = -1;
		condition = "tbeforemeals";
		registerBackBtn();
		// The reading text; confirm parses it with Float.parseFloat, so a missing or non-numeric
		// extra makes that tap throw.
		shuju=getIntent().getStringExtra("shuju");
		fanBefore = (Button) findViewById(R.id.button_1);
		fanAfter = (Button) findViewById(R.id.button_2);
		cancle = (Button) findViewById(R.id.button_1_1);
		ok =(Button) findViewById(R.id.button_2_1);
		mTextView.setText(shuju);
		onClickListener();
	}
	private void onClickListener() {
		fanBefore.setOnClickListener(this);
		fanAfter.setOnClickListener(this);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
	}
	String shuju;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two meal buttons act as a toggle pair: each marks itself clicked, resets the other
		// and sets condition.
		case R.id.button_1:
			fanBefore.setBackgroundResource(R.drawable.left_clicked);
			fanAfter.setBackgroundResource(R.drawable.right_normal);
			flag = 0;
			condition = "tbeforemeals";
			break;
		case R.id.button_2:
			fanAfter.setBackgroundResource(R.drawable.right_clicked);
			fanBefore.setBackgroundResource(R.drawable.left_normal);
			condition = "taftermeals";
			flag = 1;
			break;
		// Cancel discards the reading: it calls MyApp.exitXueTangActivity and finishes without
		// submitting anything.
		case R.id.button_1_1:
			MyApp.exitXueTangActivity();
			finish();
			break;
		case R.id.button_2_1:
			MyApp.exitXueTangActivity();
			XueTangLoder xueTangLoder = new XueTangLoder(FiveStepActivity.this, FiveStepActivity.this);
			MyApp.exitXueTangActivity();
			isSelfFlag = SharedpreferenceUtil.getXueTang2Tag(FiveStepActivity.this);
			float xinsj = Float.parseFloat(shuju);
			String date = getDate();
			String havepill = "tnot";
			// The dialog is shown before the async submit so that either callback can dismiss it.
			showLoading();
			// Three cases: a tag of -1 sends just the reading. Otherwise, a MyApp.getFlag() of -1
			// adds the relation uid and fid, and any other flag sends only fid2.
			if (isSelfFlag==-1) {
				xueTangLoder.loadSubmitCommentByAsync(havepill,condition,xinsj,date);
			} else {
				if (MyApp.getFlag()==-1) {
					String doctorid = MyApp.getRelationuid();
					String fid = MyApp.getfid();
					xueTangLoder.loadSubmitCommentByAsync(doctorid,fid,havepill,condition,xinsj,date);	
				} else {
					String fid = MyApp.getfid2();
					xueTangLoder.loadSubmitCommentByAsync(fid,havepill,condition,xinsj,date);	
				}
			}
			break;
		default:
			break;
		}
	}
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(FiveStepActivity.this);
			mLoadDlg.setTitle("正在同步...");
		}
		mLoadDlg.show();
	}
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}
	private String getDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
		
	}
	@Override
	public void SubmitCommentSuccess(String record) {
		Log.d("xxx", "record=="+record);
		dimissLoading();
		gson(record);
		// The null check covers a record that Gson parses to null. Any status other than "success"
		// leaves the user on this screen with the dialog closed.
		if (bean!=null&&bean.status.equals("success")) {
			
			SharedpreferenceUtil.setTag(FiveStepActivity.this,"xuetang_num",shuju);
			Toast.makeText(FiveStepActivity.this, "数据保存成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(FiveStepActivity.this,BloodGlucoseArchiveActivity.class);
			String fid = null;
			// Only tag 1 sends the related person's id, parsed as an int from the relation map at
			// MyApp.getPosition(). Every other tag sends fid 0.
			if (isSelfFlag==1) {
				fid = MyApp.getmRelationList().get(MyApp.getPosition()).get("id");	
				intent.putExtra("uid", uid);
				intent.putExtra("fid", Integer.valueOf(fid));
				
				Log.d("xxx", "uid=="+uid);
				Log.d("xxx", "fid=="+fid);
			} else {
				DBServer server = new DBServer(this);
				intent.putExtra("uid", uid);
				intent.putExtra("fid", 0);
				
				Log.d("xxx", "uid=="+uid);
				Log.d("xxx", "fid=="+fid);
			}
			startActivity(intent);
		}
	}
	@Override
	public void SubmitCommentFailed(String record) {
		dimissLoading();
	}
	private void gson(String record) {
		Gson gson = new Gson();
		bean = gson.fromJson(record, XueTangBean.class);
		
	}
	
}

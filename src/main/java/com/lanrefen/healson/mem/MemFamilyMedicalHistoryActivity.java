/*
 * Lets the user edit a member's family medical history. onCreate loads the disease categories
 * stored under the dictionary title "JBLX", reads the existing histories and the member id from
 * the intent, and indexes the histories by disease type in a map. fillData adds one row per
 * category, and tapping a row opens a multi-choice dialog. The dialog writes the relatives'
 * statuses straight into the map entry, creating one if needed. submit turns every category with
 * at least one ticked relative into a single "@"-separated string and posts it with the member id.
 * On success it opens MemInfoActivity with a refresh flag; on error it re-enables the button.
 */
package com.lanrefen.healson.mem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员信息-家族史
 */
public class MemFamilyMedicalHistoryActivity extends BaseActivity{

	/**
	 * Dictionary entries in query order; they set both the row order on screen and the order of
	 * items in the submitted string.
	 */
	private List<Dictionary> datas;
	/**
	 * Holds the same objects as histories, so dialog edits change those entries directly.
	 */
	private Map<String, FamilyMedicalHistory> map;//key:疾病类别
	private ArrayList<FamilyMedicalHistory> histories;
	private int mid;//会员id
	private LinearLayout contentLayout;
	private Button submitBtn;
	private Loader<EmptyRequest> submitLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mem_medical_history);
		datas = DictServer.getInstance(this).queryByTitle("JBLX");
		histories = getIntent().getParcelableArrayListExtra("histories");
		// Defaults to -1 when the extra is absent; submit refuses any id of 0 or below.
		mid = getIntent().getIntExtra("mid", -1);
		map = new HashMap<String, FamilyMedicalHistory>();
		// If two histories share a disease type, the later one replaces the earlier in the map.
		for(FamilyMedicalHistory h : histories){
			map.put(h.getDiseaseType(), h);
		}
		registerBackBtn();
		setActivityTitle("家族史");
		initView();
	}

	private void initView() {
		contentLayout=(LinearLayout) findViewById(R.id.ll_content);
		submitBtn=(Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		fillData();
	}

	private void fillData() {
		for(Dictionary dict:datas){
			// Inflates with the parent's layout params but without attaching, because the row is
			// added explicitly at the end of the loop.
			View v=LayoutInflater.from(this).inflate(R.layout.item_mem_family_medical_history, contentLayout,false);
			TextView titleText=(TextView) v.findViewById(R.id.tv_title);
			RelativeLayout layout=(RelativeLayout) v.findViewById(R.id.rl_content);
			titleText.setText(dict.getCodeName());
			// Captured by the click listener, so each row opens the dialog for its own category
			// code.
			final String diseaseType=dict.getCodeNo();
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(diseaseType);
				}
			});
			contentLayout.addView(v);
		}
	}

	private void showDialog(final String diseaseType) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		String[] items={"父亲","母亲","兄弟姐妹","子女"};
		// Creates the entry on first open and stores it so the checkbox listener and submit find
		// the same object. An entry opened but left unticked stays all 0 and submit skips it.
		FamilyMedicalHistory fmh=map.get(diseaseType);
		if(fmh==null){
			fmh=new FamilyMedicalHistory();
			fmh.setDiseaseType(diseaseType);
			map.put(diseaseType, fmh);
		}
		// The order must match items: index 0 is father, 1 mother, 2 siblings, 3 children, the
		// same mapping used in the listener.
		boolean[] checks={fmh.getFatherStatus()>0,fmh.getMotherStatus()>0,fmh.getBrotherStatus()>0,fmh.getChildrenStatus()>0};
		builder.setMultiChoiceItems(items, checks, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// The lookup returns the object stored above, because the entry was put into the
				// map before the dialog was shown.
				FamilyMedicalHistory fmh=map.get(diseaseType);
				if(which==0){
					// Each tick is saved immediately as 1 or 0, so there is nothing to undo when
					// the dialog closes.
					fmh.setFatherStatus(isChecked?1:0);
				}else if(which==1){
					fmh.setMotherStatus(isChecked?1:0);
				}else if(which==2){
					fmh.setBrotherStatus(isChecked?1:0);
				}else if(which==3){
					fmh.setChildrenStatus(isChecked?1:0);
				}
			}
		});
		// "关闭" only dismisses; changes were already saved as boxes were ticked.
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void submit(){
		if(mid>0){
			// 每项格式: 疾病类别,父亲,母亲,兄弟姐妹,子女; 多项以"@"分隔
			StringBuffer sb=new StringBuffer();
			for(Dictionary dict:datas){
				FamilyMedicalHistory fmh=map.get(dict.getCodeNo());
				if(fmh==null){
					continue;
				}
				int fStatus=fmh.getFatherStatus();
				int mStatus=fmh.getMotherStatus();
				int bStatus=fmh.getBrotherStatus();
				int cStatus=fmh.getChildrenStatus();
				if(fStatus>0||mStatus>0||bStatus>0||cStatus>0){
					// For example, category "X" with father and children ticked appends
					// "X,1,0,0,1@".
					sb.append(dict.getCodeNo()).append(",").append(fStatus).append(",").append(mStatus).append(",").append(bStatus).append(",").append(cStatus).append("@");
				}
			}
			if(sb.length()>0){
				// Drops the trailing "@", so "A,1,0,0,0@B,0,1,0,0@" becomes "A,1,0,0,0@B,0,1,0,0".
				sb.deleteCharAt(sb.length()-1);
				try {
					// Creates the loader on the first submit only and reuses it afterwards.
					initSubmitLoader();
					// Blocks repeat taps while the request runs; only onError turns the button
					// back on.
					submitBtn.setEnabled(false);
					String url="https://www.api-host.example/admin"+GloableValue.URL_MEMBER_INFO_FAMILY_MEDICAL_HISTORY_UPLOAD;
					// URLEncoder form-encodes the value, so "," is sent as %2C and "@" as %40.
					String params="mid="+mid+"&diseasefamilystatus="+URLEncoder.encode(sb.toString(), "UTF-8");
					showLoading();
					LoadConfig config=LoadConfig.getInstance().setCache(false).setCheckLogin(true);
					submitLoader.loadAssessByPostAsync(url, params, this, config);
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected to run.
					e.printStackTrace();
				}
				
			}else{
				// Reached when no category has any relative ticked.
				showToast("请至少选择一项");
			}
		}else{
			// Reached when the member id is 0 or below, for example the -1 default.
			showToast("会员信息不正确");
		}
	}

	private void initSubmitLoader() {
		if (submitLoader == null) {
			submitLoader = new Loader<EmptyRequest>(this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					// On success the submit button stays disabled and MemInfoActivity is started
					// with familyMedicalHistoryRefresh set to true.
					Intent i=new Intent(MemFamilyMedicalHistoryActivity.this, MemInfoActivity.class);
					i.putExtra("familyMedicalHistoryRefresh", true);
					startActivity(i);
				}
				@Override
				public void onError(String desc) {
					super.onError(desc);
					dismissLoading();
					showToast(desc);
					// Re-enabled so the user can retry after the error message is shown.
					submitBtn.setEnabled(true);
				}
			};
		}
	}
}

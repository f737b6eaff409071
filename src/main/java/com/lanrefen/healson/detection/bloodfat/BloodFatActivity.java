/*
 * Collects a blood-lipid reading with four fields plus a check time and uploads it. Each field
 * carries a text watcher that keeps its text to values PatternUtil accepts and labels the value
 * low, high or normal against fixed bounds. The save button runs validation and posts the reading
 * through a lazily built Loader. It also disables itself while a delayed handler message
 * re-enables it two seconds later. A successful upload expires cached archive and history URLs for
 * the chosen person, then clears the inputs.
 */
package com.lanrefen.healson.detection.bloodfat;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.detection.ChooseFamilyActivity;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.DateTimePickDialogUtil;
import com.lanrefen.healson.util.MathUtil;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 血脂检测功能
 */
public class BloodFatActivity extends ChooseFamilyActivity implements	View.OnClickListener {

	protected static final int MSG_SAVE_UNLOCKED = 2;
	/**
	 * Created in onCreate before any click can send it MSG_SAVE_UNLOCKED.
	 */
	protected EnableHandler handler;

	private TextView timeText;//检测时间
	private EditText tchoEdit;//总胆固醇
	private TextView tchoText;
	private EditText tgEdit;//	甘油三酯
	private TextView tgText;
	private EditText ldlEdit;//	低密度脂蛋白
	private TextView ldlText;
	private EditText hdlEdit;//	高密度脂蛋白
	private TextView hdlText;
	private Button saveBtn;

	private UrlCacheServer cacheServer;

	private Loader<EmptyRequest> uploadLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_fat);
		setMainPageViews();
		handler = new EnableHandler(this);
		cacheServer = UrlCacheServer.getInstance(this);
		initView();
		initEdits();
		initListener();
	}

	private void initView() {
		timeText = (TextView) findViewById(R.id.tv_detection_time);
		timeText.setText(CalendarUtils.getFormatNowTime());
		tchoEdit = (EditText) findViewById(R.id.et_tcho);
		tchoText = (TextView) findViewById(R.id.tv_tcho_hint);
		tgEdit = (EditText) findViewById(R.id.et_tg);
		tgText = (TextView) findViewById(R.id.tv_tg_hint);
		ldlEdit = (EditText) findViewById(R.id.et_ldl);
		ldlText = (TextView) findViewById(R.id.tv_ldl_hint);
		hdlEdit = (EditText) findViewById(R.id.et_hdl);
		hdlText = (TextView) findViewById(R.id.tv_hdl_hint);
		saveBtn = (Button) findViewById(R.id.btn_save);
	}
	
	private void initListener() {
		findViewById(R.id.ll_detection_time).setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				save();
				break;

			case R.id.ll_detection_time:
				chooseTime();
				break;
		}
	}
	
	/*
	 * 保存数据（上传到服务器）
	 */
	private void save() {
		// Fields are checked in order and the first failure stops the save, so only one toast is
		// shown per attempt.
		String tchoStr = tchoEdit.getText().toString().trim();
		float tchoVal = getParseVal(tchoStr, "请输入总胆固醇（TCHO）的值","请输入正确的总胆固醇（TCHO）的值","总胆固醇（TCHO）的值必须大于0");
		if(tchoVal <= 0){
			return;
		}
		String tgStr = tgEdit.getText().toString().trim();
		float tgVal = getParseVal(tgStr, "请输入甘油三酯（TG）的值", "请输入正确的甘油三酯（TG）的值", "甘油三酯（TG）的值必须大于0");
		if(tgVal <= 0){
			return;
		}
		String ldlStr = ldlEdit.getText().toString().trim();
		float ldlVal = getParseVal(ldlStr,"请输入低密度脂蛋白（LDL）的值","请输入正确的低密度脂蛋白（LDL）的值","低密度脂蛋白（LDL）的值必须大于0");
		if(ldlVal <= 0){
			return;
		}
		String hdlStr = hdlEdit.getText().toString().trim();
		float hdlVal = getParseVal(hdlStr,"请输入高密度脂蛋白（HDL）的值","请输入正确的高密度脂蛋白（HDL）的值","高密度脂蛋白（HDL）的值必须大于0");
		if(hdlVal <= 0){
			return;
		}
		String time = timeText.getText().toString().trim();
		if(TextUtils.isEmpty(time)){
			showToast("请选择时间");
			return;
		}
		// The button comes back after 2000 ms whether or not the upload has finished or failed.
		saveBtn.setEnabled(false);
		handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2 * 1000);//2秒后让保存按钮恢复可用状态
		initUploadLoader();
		String url = Url.getBloodFatUploadUrl();
		// The check time is sent as the displayed text, so it must match the format CalendarUtils
		// and the picker write.
		String params = "tcho="+tchoVal+"&tg="+tgVal+"&ldl="+ldlVal+"&hdl="+hdlVal+"&check_date="+time+getFidParams();
		LoadConfig config = LoadConfig.getInstance().setSaveCache(false).setCheckLogin(true);
		uploadLoader.loadAssessByPostAsync(url, params, this, config);
	}

	/*
	 * 对输入的字符串进行过滤处理，为空、无法解析或值小于等于0时提示一次，并对数值保留两位小数
	 */
	private float getParseVal(String str, String inputHit,String parseHit,String errorHit) {
		// Starts at 0 so empty or unparseable input returns 0, which save treats as failure. For
		// example, "abc" shows parseHit and returns 0, and "5.236" returns 5.24 after rounding.
		float val = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				val = Float.parseFloat(str);
				if(val <= 0){
					showToast(errorHit);
				}
			} catch (NumberFormatException e) {
				showToast(parseHit);
			}
			val = MathUtil.roundFloat(val, 2);
		} else {
			showToast(inputHit);
		}
		return val;
	}

	/*
	 * 选择时间
	 */
	private void chooseTime() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(BloodFatActivity.this, CalendarUtils.getFormatNowTime());
		dateTimePicKDialog.dateTimePicKDialog(timeText);
	}

	private void initEdits() {
		// Normal ranges are inclusive: TCHO 0–5.17, TG 0–1.69, LDL 0–3.36 and HDL 1.04–1.54. For
		// HDL, 0.9 is below 1.04 and is marked low; for TCHO, 6 is above 5.17 and is marked high.
		tchoEdit.addTextChangedListener(new BloodFatTextWatcher(0, 5.17F, tchoText));
		tgEdit.addTextChangedListener(new BloodFatTextWatcher(0, 1.69F, tgText));
		ldlEdit.addTextChangedListener(new BloodFatTextWatcher(0, 3.36F, ldlText));
		hdlEdit.addTextChangedListener(new BloodFatTextWatcher(1.04F, 1.54F, hdlText));
	}
	
	//初始化上传Loader
	private void initUploadLoader(){
		// Built once and reused for later saves.
		if(uploadLoader == null){
			uploadLoader = new Loader<EmptyRequest>(this){
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					BloodFatActivity.this.dismissLoading();
					BloodFatActivity.this.showToast("上传成功");
					// With no family relation chosen, the user's own ids with zeros are used.
					// Otherwise the relation's ids pick the cache entries to expire, so later
					// archive and history reads are not served stale.
					if(relation == null){
						cacheServer.ovdue(Url.getArchiveTimesUrl(null,user.getId(), 0, 0),"");
						cacheServer.ovdue(Url.getBloodFatDownloadAllUrl(Calendar.getInstance(),user.getId(), 0, 0),"");
					}else{
						cacheServer.ovdue(Url.getArchiveTimesUrl(null,user.getId(), relation.getId(), relation.getFrelationuid()),"");
						cacheServer.ovdue(Url.getBloodFatDownloadAllUrl(Calendar.getInstance(), user.getId(), relation.getId(), relation.getFrelationuid()),"");
					}
					// Runs after the cache entries are expired.
					uploadSucess();
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					BloodFatActivity.this.dismissLoading();
					BloodFatActivity.this.showToast(error);
				}
			};
		}
	}
	
	private void uploadSucess(){
		// Each setText also fires the watchers, whose empty-text branch hides the hint and resets
		// the remembered value.
		tchoEdit.setText("");
		tgEdit.setText("");
		ldlEdit.setText("");
		hdlEdit.setText("");
	}
	
	/**
	 * Static and holding only a weak reference, so a pending delayed message does not keep a
	 * finished activity alive. If the activity is gone, the message is dropped.
	 */
	protected static class EnableHandler extends Handler {
		private WeakReference<BloodFatActivity> actWrf;

		public EnableHandler(BloodFatActivity activity){
			actWrf = new WeakReference<BloodFatActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BloodFatActivity activity = actWrf.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_SAVE_UNLOCKED:
					activity.unlock();
					break;
				}
			}
		}
		
	}

	public void unlock() {
		saveBtn.setEnabled(true);
	}
	
	private class BloodFatTextWatcher implements TextWatcher{
		
		/**
		 * Index 0 marks a normal value and index 1 marks an out-of-range one.
		 */
		private int[] colors = new int[]{Color.parseColor("#cbe195"),Color.parseColor("#f8ab72")};
		private float max;
		private float min;
		private TextView hintText;
		/**
		 * Last text that passed the pattern check; invalid edits are rolled back to it.
		 */
		private String beforeValue = "";
		/**
		 * Guards against re-entry: the clear and append below trigger afterTextChanged again, and
		 * those nested calls are skipped while this is false.
		 */
		private volatile boolean isFinished = true;
		
		public BloodFatTextWatcher(float min,float max,TextView hintText){
			this.max = max;
			this.min = min;
			this.hintText = hintText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			String beforeStr = s.toString();
			// Only text the pattern accepts is remembered, so a rollback never restores an invalid
			// value.
			if(PatternUtil.isBloodFatValue(beforeStr)){
				beforeValue = beforeStr;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(isFinished){
				String afterStr = s.toString();
				if (afterStr.length() == 0) {
					beforeValue = "";
					hintText.setVisibility(View.GONE);
				} else {
					if (!PatternUtil.isBloodFatValue(afterStr)) {
						// 输入不合法时恢复为上一次的合法值，期间忽略由此触发的回调
						isFinished = false;
						// Both edits fire nested callbacks, including one with empty text, which
						// would otherwise hide the hint and wipe beforeValue.
						s.clear();
						s.append(beforeValue);
					} else {
						StringBuilder sb = new StringBuilder(afterStr);
						// When isBloodFatPointValue accepts the text, its last character is
						// dropped before parsing.
						if(PatternUtil.isBloodFatPointValue(afterStr)){
							sb.deleteCharAt(sb.length() - 1);
						}
						try {
							float value = Float.parseFloat(sb.toString());
							if(value <= 0){
								// A value of 0 gets no visible hint, though its label is still set
								// below.
								hintText.setVisibility(View.INVISIBLE);
							}else{
								hintText.setVisibility(View.VISIBLE);
							}
							// Values equal to min or max count as normal.
							if(value < min){
								hintText.setText("偏低");
								hintText.setBackgroundColor(colors[1]);
							} else if (value > max) {
								hintText.setText("偏高");
								hintText.setBackgroundColor(colors[1]);
							} else {
								hintText.setText("正常");
								hintText.setBackgroundColor(colors[0]);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					isFinished = true;
				}
			}
		}
		
	}

}

/*
 * Manual glucose entry screen. The user types a value, which a text watcher validates and mirrors
 * on a GlucoseView gauge, then picks a time, a condition row and whether a pill was taken, and
 * saves. Saving checks the value and the pill choice, disables the button for two seconds through
 * the inherited handler, and uploads with no device. After a successful upload, the time resets to
 * now and the input is cleared.
 */
package com.lanrefen.healson.detection.glucose;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.util.DateTimePickDialogUtil;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.widget.HotFixRecyclerView;
import com.lanrefen.health.healson.R;

import java.util.Date;

/**
 * 血糖仪手动输入fragment
 */
public class GlucoseManualDetectionThreeFrg extends GlucoseDetectionFrg implements View.OnClickListener, GlucoseCoditionViewHolder.ConditioinListener {
	
	private GlucoseView glucoseView;
	private EditText inputEdit;
	private TextView timeText;
	private LinearLayout timeLayout;
	private Button saveButton;
	private RadioGroup pillGroup;
	private HotFixRecyclerView recyclerView;
	
	public GlucoseManualDetectionThreeFrg(UserCache user, RelationBean relation, UrlCacheServer cacheServer) {
		super(user,relation,cacheServer);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_detection_glucose_manual_three;
	}

	@Override
	public void initView(View contentView) {
		glucoseView = (GlucoseView) contentView.findViewById(R.id.glucose_view);
		inputEdit = (EditText) contentView.findViewById(R.id.et_input);
		timeText = (TextView) contentView.findViewById(R.id.tv_detection_time);
		timeLayout = (LinearLayout) contentView.findViewById(R.id.ll_detection_time);
		saveButton = (Button) contentView.findViewById(R.id.btn_save);
		pillGroup = (RadioGroup) contentView.findViewById(R.id.rg_pill);
		recyclerView = (HotFixRecyclerView) contentView.findViewById(R.id.frv);
	}

	@Override
	public void fillData() {
		super.fillData();
		
		Date now = new Date();
		timeText.setText(CalendarUtils.getFormatTime(now));
		// Preselects the condition row whose time window contains the current time.
		initCheckedPos(now);
		
		saveButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		inputEdit.addTextChangedListener(new TextWatcher() {
			
			// Last text that passed the glucose pattern, used to undo an invalid edit.
			private String beforeValue = "";
			
			// Guards against re-entry: the clear and append below fire afterTextChanged again, and
			// those nested calls are skipped while this is false.
			private volatile boolean isFinished = true;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				String beforeStr = s.toString();
				if (PatternUtil.isGlucoseValue(beforeStr)) {
					beforeValue = beforeStr;
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (isFinished) {
					String afterStr = s.toString();
					if (afterStr.length() == 0) {
						beforeValue = "";
						glucoseView.setValue(0f);
					} else {
						// Example: with "5.6" shown, typing a character that breaks the pattern
						// restores "5.6".
						if (!PatternUtil.isGlucoseValue(afterStr)) {
							isFinished = false;
							// 还原到之前的值
							s.clear();
							s.append(beforeValue);
						} else {
							StringBuilder sb = new StringBuilder(afterStr);
							// 如果最后一个字符是点号
							if (PatternUtil.isGlucosePointValue(afterStr)) {
								sb.deleteCharAt(sb.length() - 1);
							}
							float value = Float.parseFloat(sb.toString());
							glucoseView.setValue(value);
						}
						isFinished = true;
					}
				}
			}
		});
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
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

	private void save() {
		String value = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			showToast("请输入血糖数值");
			return;
		}

		try {
			float glucoseValue = Float.parseFloat(value);
			// Out-of-range values reuse the parse-failure path and its toast, so 0 and 31 are
			// rejected while 30 is accepted.
			if (glucoseValue <= 0 || glucoseValue > 30) {
				throw new NumberFormatException();
			}
			
			String condition = getCondition();
			String pill = getPillCondition(pillGroup);
			if (pill == null) {
				showToast("请选择是否服药");
				return;
			}
			String time = timeText.getText().toString();

			// The button stays disabled for 2000 ms whatever the upload result; EnableHandler then
			// calls unlock.
			saveButton.setEnabled(false);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2000);

			// The displayed time text is sent as check_date.
			uploadData(pill, condition, glucoseValue, time, null);
		} catch (NumberFormatException e) {
			showToast("请输入正确的血糖值(0.1-30)");
			e.printStackTrace();
		}
	}

	private String getCondition(){
		// Reads the row chosen by time of day in fillData or by a later tap.
		Dictionary dict = dictionaries.get(checkedPos);
		return dict.getCodeNo();
	}
	
	private void chooseTime() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), CalendarUtils.getFormatNowTime());
		// The picker writes the chosen time into timeText, which save later reads.
		dateTimePicKDialog.dateTimePicKDialog(timeText);
	}
	
	@Override
	protected void unlock() {
		saveButton.setEnabled(true);
	}
	
	@Override
	protected void uploadSuccess() {
		super.uploadSuccess();
		timeText.setText(CalendarUtils.getFormatNowTime());
		// Clearing the text fires the watcher, which resets the gauge to zero.
		inputEdit.setText("");
	}

}

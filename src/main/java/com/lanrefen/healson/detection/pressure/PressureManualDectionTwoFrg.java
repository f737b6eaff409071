/*
 * Manual blood pressure entry screen: the user picks a measuring condition and medication state,
 * types systolic, diastolic and pulse values and a time, then saves. initView binds the views,
 * including the base class's circle and label views, and fillData attaches the click and text
 * listeners, so it relies on initView having run first. Each edit of either pressure field re-runs
 * judge on both values for live grading. Saving validates the inputs in order and uploads through
 * the base class with no device; on success the form is cleared and the time is reset to now.
 */
package com.lanrefen.healson.detection.pressure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.util.DateTimePickDialogUtil;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

/**
 * 血压 手动输入
 *
 */
public class PressureManualDectionTwoFrg extends PressureDetectionFrg implements View.OnClickListener {
    private RadioGroup conditionGroup;//测量条件，是否安静等
    private RadioGroup pillGroup;//是否服药
    private EditText sbpEdit;//收缩压
    private EditText dbpEdit;//舒张压
    private EditText pulseEdit;//脉率
    private LinearLayout timeLayout;//测量时间
    private TextView timeText;

    private Button saveBtn;

    public PressureManualDectionTwoFrg(UserCache user, RelationBean relation, UrlCacheServer cacheServer) {
        super(user, relation, cacheServer);
    }

    @Override
    protected void uploadSucess() {
        // Clearing the two pressure fields fires their TextWatchers, which re-run judge on the
        // emptied values.
        timeText.setText(CalendarUtils.getFormatNowTime());
        sbpEdit.setText("");
        dbpEdit.setText("");
        pulseEdit.setText("");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.frg_detection_pressure_manual;
    }

    @Override
    public void initView(View view) {
        conditionGroup=(RadioGroup)view.findViewById(R.id.rg_condition);

        pillGroup=(RadioGroup)view.findViewById(R.id.rg_pill);

        sbpEdit=(EditText)view.findViewById(R.id.et_sbp);
        dbpEdit=(EditText)view.findViewById(R.id.et_dbp);
        pulseEdit=(EditText)view.findViewById(R.id.et_pulse_rate);

        timeLayout=(LinearLayout)view.findViewById(R.id.ll_detection_time);
        timeText=(TextView)view.findViewById(R.id.tv_detection_time);
        timeText.setText(CalendarUtils.getFormatNowTime());

        saveBtn=(Button)view.findViewById(R.id.btn_save);
        pcv=(PressureCircleView)view.findViewById(R.id.pc_view);
        levelPartOneText=(TextView)view.findViewById(R.id.tv_pressure_level);
        levelPartTwoText=(TextView)view.findViewById(R.id.tv_pressure_level_part_two);
        hintLayout=(LinearLayout)view.findViewById(R.id.ll_hint);
    }

    @Override
    public void fillData() {
        timeLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        sbpEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields rather than s, so a change to either one re-grades the full
                // pair.
                judge(sbpEdit.getText().toString().trim(), dbpEdit.getText().toString().trim());
            }
        });
        dbpEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judge(sbpEdit.getText().toString().trim(), dbpEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_detection_time:
                chooseTime();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void chooseTime() {
        // The picker starts at the current time and writes the chosen value into timeText, which
        // save sends as check_date.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), CalendarUtils.getFormatNowTime());
        dateTimePicKDialog.dateTimePicKDialog(timeText);
    }

    private void save(){
        // The button is disabled and its unlock is scheduled for 2000 ms before any check, so it
        // comes back on after two seconds whether validation fails or the upload is sent.
        saveBtn.setEnabled(false);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2000);
        String conditioin;
        String pillCondition;
        //测量条件
        conditioin = getCondition(conditionGroup);
        // Checks run in a fixed order: condition, medication, systolic, diastolic, pulse; the
        // first failure shows its toast and stops the save.
        if (conditioin == null) {
            showToast("请选择测量条件");
            return;
        }
        //是否服药
        pillCondition = getPillCondition(pillGroup);
        if (pillCondition == null) {
            showToast("请选择是否服药");
            return;
        }

        String sbp = sbpEdit.getText().toString().trim();
        if(!PatternUtil.isPressureValue(sbp)){
            showToast("请输入正确的收缩压值：40-240的数字");
            return;
        }

        String dbp = dbpEdit.getText().toString().trim();
        if(!PatternUtil.isPressureValue(dbp)){
            showToast("请输入正确的舒张压值：40-240的数字");
            return;
        }

        String pulseRate = pulseEdit.getText().toString().trim();
        if(!PatternUtil.isPulseRateValue(pulseRate)){
            showToast("请输入正确的脉率值：20-200的数字");
            return;
        }
        try {
            int sbpValue = Integer.parseInt(sbp);
            int dbpValue = Integer.parseInt(dbp);
            int pulseValue = Integer.parseInt(pulseRate);
            uploadData(pillCondition, conditioin, sbpValue, dbpValue, pulseValue, timeText.getText().toString(),null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast("请输入正确的数字");
        }

    }

    @Override
    protected void unlock() {
        saveBtn.setEnabled(true);
    }
}

/*
 * Collects a blood oxygen reading and a pulse rate for the chosen family member and posts them to
 * the server. onCreate loads two condition entries from the dictionary service, labels the two
 * radio buttons with them, and attaches the input filters and click handlers. Pressing save
 * disables the button for two seconds through a weakly held handler, checks the fields, and builds
 * a form-style POST body that a lazily created Loader sends. On success it expires the cached
 * archive and SPO2 URLs for that user or relation and clears the form.
 */
package com.lanrefen.healson.detection.oxygen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.detection.ChooseFamilyActivity;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.DateTimePickDialogUtil;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * <b>功能描述：</b>血氧检测<br>
 */

public class BloodOxygenActivity extends ChooseFamilyActivity implements View.OnClickListener {

    /**
     * Message code the handler recognises; save() posts it with a delay so that the save button is
     * enabled again.
     */
    protected static final int MSG_SAVE_UNLOCKED = 2;

    private EditText oxygenEdit;
    private EditText pulseEdit;
    private TextView timeText;
    private RadioButton quiteBtn;
    private RadioButton sportsBtn;
    private Button saveBtn;

    /**
     * Index 0 is the resting condition and index 1 the sports condition, so the query must return
     * at least two entries or initViews and save fail with an index error.
     */
    private List<Dictionary> dictionaries;

    /**
     * Created on the first save and reused for later uploads, so its callbacks are built only
     * once.
     */
    private Loader<EmptyRequest> uplaodLoader;
    private UrlCacheServer cacheServer;

    //防多次点击handler
    protected EnableHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_oxygen);
        setMainPageViews();
        cacheServer = UrlCacheServer.getInstance(this);
        // The dictionary entries and the handler are set before initViews, which reads
        // dictionaries, and before any click can reach save.
        dictionaries = DictServer.getInstance(this).queryByTitle("SPO2JCTJ");
        handler = new EnableHandler(this);

        initViews();
        initEdits();
        initListeners();
    }

    private void initViews() {
        quiteBtn = (RadioButton) findViewById(R.id.rb_quite);
        quiteBtn.setText(dictionaries.get(0).getCodeName());
        sportsBtn = (RadioButton) findViewById(R.id.rb_sport);
        sportsBtn.setText(dictionaries.get(1).getCodeName());

        timeText = (TextView) findViewById(R.id.tv_detection_time);
        // Prefilled with the current time, so a save without opening the picker still sends a
        // date.
        timeText.setText(CalendarUtils.getFormatNowTime());

        oxygenEdit = (EditText) findViewById(R.id.et_oxygen);
        pulseEdit = (EditText) findViewById(R.id.et_pulse_rate);

        saveBtn = (Button) findViewById(R.id.btn_save);
    }

    private void initListeners() {
        saveBtn.setOnClickListener(this);
        findViewById(R.id.ll_detection_time).setOnClickListener(this);
    }

    @Override
    public void chooseFamilySuccess() {
        super.chooseFamilySuccess();
    }

    private void chooseTime() {
        // The picker starts from the current time, not from what timeText shows, and writes the
        // chosen value back into timeText, which save reads.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                BloodOxygenActivity.this, CalendarUtils.getFormatNowTime());
        dateTimePicKDialog.dateTimePicKDialog(timeText);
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
        // The button is disabled before validation, so repeated taps within two seconds start no
        // second upload; the early returns below rely on the delayed message to enable it again.
        saveBtn.setEnabled(false);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2000);

        String condition;
        // If the resting button is not checked, the sports condition code is sent.
        if (quiteBtn.isChecked()) {
            condition = dictionaries.get(0).getCodeNo();
        } else {
            condition = dictionaries.get(1).getCodeNo();
        }

        String oxygenStr = oxygenEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oxygenStr)) {
            showToast("血氧值不能为空");
            oxygenEdit.requestFocus();
            return;
        }
        String pulseStr = pulseEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pulseStr)) {
            showToast("脉率值不能为空");
            pulseEdit.requestFocus();
            return;
        }

        int oxygenValue;
        try {
            oxygenValue = Integer.parseInt(oxygenStr);
            // Bounds are inclusive: 70 and 100 pass, while 69 or 101 show the range message, and
            // text that does not parse as an int, such as "9.5", shows the same message.
            if (oxygenValue > 100 || oxygenValue < 70) {
                showToast("血氧值必须在70-100之间");
                oxygenEdit.requestFocus();
                return;
            }
        } catch (NumberFormatException e) {
            showToast("血氧值必须在70-100之间");
            oxygenEdit.requestFocus();
            return;
        }

        int pulseValue;
        try {
            pulseValue = Integer.parseInt(pulseStr);
            // 20 and 200 pass; 19 or 201 are rejected with the range message.
            if (pulseValue < 20 || pulseValue > 200) {
                showToast("脉率值必须在20-200之间");
                pulseEdit.requestFocus();
                return;
            }
        } catch (NumberFormatException e) {
            showToast("脉率值必须在20-200之间");
            pulseEdit.requestFocus();
            return;
        }

        String time = timeText.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            showToast("请选择时间");
            return;
        }

        String url = "https://www.app-server.example/admin" + GloableValue.URL_OXYGEN_UPLOAD;
        // With oxygen 98, pulse 72 and a relation with id 5 and uid 9, the body continues
        // "&spo2=98&heart_rate=72&check_date=" then the shown time, and ends
        // "&fid=5&relationuid=9".
        String parmas = "condition=" + condition + "&spo2=" + oxygenValue
                + "&heart_rate=" + pulseValue + "&check_date=" + time
                + getFidAndRidParams();
        // The response is not kept as cache, and login is checked before sending.
        LoadConfig config = LoadConfig.getInstance().setSaveCache(false).setCheckLogin(true);
        initUplaodLoader();
        uplaodLoader.loadAssessByPostAsync(url, parmas, BloodOxygenActivity.this, config);
    }

    private void initUplaodLoader() {
        if (uplaodLoader == null) {
            uplaodLoader = new Loader<EmptyRequest>(BloodOxygenActivity.this) {

                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    showToast("保存成功");
                    // 清除缓存
                    if (null == relation) {
                        cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), 0, 0), "");
                        cacheServer.ovdue(Url.getSPO2DownloadAllUrl(Calendar.getInstance(), user.getId(), 0, 0), "");
                    } else {
                        cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), relation.getId(), relation.getFrelationuid()), "");
                        cacheServer.ovdue(Url.getSPO2DownloadAllUrl(Calendar.getInstance(), user.getId(), relation.getId(), relation.getFrelationuid()), "");
                    }
                    uploadSucess();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                }

            };
        }
    }

    /**
     * Relation id 5 with uid 9 gives "&fid=5&relationuid=9", and with uid 0 it gives "&fid=5";
     * with no relation nothing is added, and the upload is made for the user alone.
     */
    protected String getFidAndRidParams() {
        if (null != relation) {
            if (relation.getFrelationuid() > 0) {
                return "&fid=" + relation.getId() + "&relationuid=" + relation.getFrelationuid();
            } else {
                return "&fid=" + relation.getId();
            }
        } else {
            return "";
        }
    }

    private void initEdits() {
        oxygenEdit.addTextChangedListener(new TextWatcher() {
            // Last text that passed the pattern check; it is restored when an edit produces text
            // that fails the check.
            private String beforeValue = "";
            // Guard, because clear and append below change the Editable again and fire this
            // watcher re-entrantly; while it is false, the nested afterTextChanged calls do
            // nothing.
            private volatile boolean isFinished = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                String beforeStr = s.toString();
                // Only valid text is remembered, so beforeValue always holds something the pattern
                // accepted, or is empty.
                if (PatternUtil.isBloodOxygenValue(beforeStr)) {
                    beforeValue = beforeStr;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFinished) {
                    String afterStr = s.toString();
                    // Emptying the field is always allowed and resets the restore value, so a
                    // later invalid edit reverts to empty.
                    if (afterStr.length() == 0) {
                        beforeValue = "";
                    } else {
                        if (!PatternUtil.isBloodOxygenValue(afterStr)) {
                            isFinished = false;
                            s.clear();
                            // Replaces the rejected edit with the last valid text; for example, if
                            // "98" was valid and the new text fails the check, the field shows
                            // "98" again.
                            s.append(beforeValue);
                        }
                        isFinished = true;
                    }
                }
            }
        });

        // Same revert scheme as the oxygen field, but it is checked with the pulse pattern.
        pulseEdit.addTextChangedListener(new TextWatcher() {
            private String beforeValue = "";
            private volatile boolean isFinished = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                String beforeStr = s.toString();
                if (PatternUtil.isPulseInputValue(beforeStr)) {
                    beforeValue = beforeStr;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFinished) {
                    String afterStr = s.toString();
                    if (afterStr.length() == 0) {
                        beforeValue = "";
                    } else {
                        if (!PatternUtil.isPulseInputValue(afterStr)) {
                            isFinished = false;
                            s.clear();
                            s.append(beforeValue);
                        }
                        isFinished = true;
                    }
                }
            }
        });
    }

    /**
     * Resets the condition and both values after a successful upload; the detection time keeps its
     * last value for the next entry.
     */
    private void uploadSucess() {
        quiteBtn.setChecked(true);
        oxygenEdit.setText("");
        pulseEdit.setText("");
    }

    public void unlock() {
        // Called only from the handler after the two-second delay, whether or not validation
        // passed.
        saveBtn.setEnabled(true);
    }

    /**
     * Holds the activity only weakly, so a pending unlock message does not keep a closed activity
     * alive; if the activity has been collected, the message is dropped.
     */
    protected static class EnableHandler extends Handler {
        private WeakReference<BloodOxygenActivity> actWrf;

        public EnableHandler(BloodOxygenActivity activity) {
            actWrf = new WeakReference<BloodOxygenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BloodOxygenActivity activity = actWrf.get();
            if (null != activity) {
                // Only MSG_SAVE_UNLOCKED is acted on; any other code is ignored.
                switch (msg.what) {
                    case MSG_SAVE_UNLOCKED:
                        activity.unlock();
                        break;
                }
            }
        }
    }

}

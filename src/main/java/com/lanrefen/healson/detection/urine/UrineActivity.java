/*
 * Lets the user type a value, shows it live on a UrineView dial and posts it with a chosen time to
 * an upload URL. onCreate sets up the views and the unlock handler. UrineWatcher keeps the edit
 * box on text that PatternUtil accepts and copies the number onto the dial. save checks the input,
 * locks the save button for two seconds through EnableHandler and posts through a loader that is
 * built once. On success the loader expires two cached URLs and clears the input, which sets the
 * dial back to zero through the watcher.
 */
package com.lanrefen.healson.detection.urine;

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
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class UrineActivity extends ChooseFamilyActivity implements View.OnClickListener {

    /**
     * One per instance, so the unlock reaches the screen that saved. EnableHandler holds that
     * instance only weakly.
     */
    protected EnableHandler handler;
    /**
     * Message code that EnableHandler turns into a call to unlock().
     */
    protected static final int MSG_SAVE_UNLOCKED = 2;

    /**
     * Built on the first save by initUploadLoader and reused for later saves.
     */
    private Loader<EmptyRequest> uploadLoader;
    private UrlCacheServer cacheServer;

    private TextView timeText;
    private EditText inputEdit;
    private UrineView urineView;
    private Button saveBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine);
        setMainPageViews();
        // Created before any click listener is set, so save can always post to it.
        handler = new EnableHandler(this);

        cacheServer = UrlCacheServer.getInstance(this);
        initView();
        initEdits();
        initListener();


    }

    private void initView() {
        timeText = (TextView) findViewById(R.id.tv_detection_time);
        timeText.setText(CalendarUtils.getFormatNowTime());
        inputEdit = (EditText) findViewById(R.id.et_input);
        urineView = (UrineView) findViewById(R.id.urineview);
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

    /**
     * The checks run in order: empty text, text PatternUtil rejects, a value not above zero, then
     * an empty time. Each failed check shows a toast and returns before the button is locked or
     * anything is sent. A parse failure lands in the catch and shows the same toast as the pattern
     * check.
     */
    private void save() {
        String buaStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(buaStr)) {
            showToast("请输入血尿酸的值");
            return;
        } else if (!PatternUtil.isUrineValue(buaStr)) {
            showToast("请输入正确血尿酸的值（0-2000）");
            return;
        }
        float buaVal;
        try {
            buaVal = Float.parseFloat(buaStr);
            if (buaVal <= 0) {
                showToast("血尿酸的值必须大于0");
                return;
            }
            String time = timeText.getText().toString().trim();
            if (TextUtils.isEmpty(time)) {
                showToast("请选择时间");
                return;
            }

            // The button stays disabled for 2000 ms whatever the upload does, and only the delayed
            // message enables it again.
            saveBtn.setEnabled(false);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2000);
            initUploadLoader();
            String url = Url.getUrineUploadUrl();
            // Adding a float to a string writes a decimal part, so typing 350 sends bua=350.0.
            // check_date is the text shown in timeText, and whatever getFidParams returns goes
            // last.
            String params = "bua=" + buaVal + "&check_date=" + time
                    + getFidParams();
            // The response is not cached and login is checked before the post.
            LoadConfig config = LoadConfig.getInstance().setSaveCache(false).setCheckLogin(true);
            uploadLoader.loadAssessByPostAsync(url, params, this, config);
        } catch (Exception e) {
            showToast("请输入正确血尿酸的值（0-2000）");
        }
    }

    private void chooseTime() {
        // The picker starts from the current time and writes the choice back into timeText, which
        // save reads.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, CalendarUtils.getFormatNowTime());
        dateTimePicKDialog.dateTimePicKDialog(timeText);
    }

    private void initEdits() {
        inputEdit.addTextChangedListener(new UrineWatcher());
    }

    /**
     * beforeTextChanged remembers each text that PatternUtil accepts, and afterTextChanged puts
     * that text back when an edit leaves rejected text.
     */
    private class UrineWatcher implements TextWatcher {

        private String beforeValue = "";
        /**
         * Blocks re-entry: clear and append below fire afterTextChanged again on the same
         * Editable. Those nested calls return at once while this is false.
         */
        private volatile boolean isFinished = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String beforeStr = s.toString();
            if (PatternUtil.isUrineValue(beforeStr)) {
                beforeValue = beforeStr;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isFinished)
                return;
            String afterStr = s.toString();

            // Emptying the field resets both the remembered text and the dial to zero.
            if (afterStr.length() == 0) {
                beforeValue = "";
                urineView.setValue(0);
            } else {
                // Restoring the remembered text also redraws nothing here; the dial keeps the
                // value of the last accepted text.
                if (!PatternUtil.isUrineValue(afterStr)) {
                    isFinished = false;
                    s.clear();
                    s.append(beforeValue);
                } else {
                    StringBuilder sb = new StringBuilder(afterStr);
                    // When isUrinePointValue accepts the text, its last character is dropped
                    // before parsing.
                    if (PatternUtil.isUrinePointValue(afterStr)) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    float value = Float.parseFloat(sb.toString());
                    urineView.setValue(value);
                }
                isFinished = true;
            }
        }

    }

    /**
     * The callbacks run against this activity's views, dismiss the loading indicator and show a
     * toast.
     */
    private void initUploadLoader() {
        if (uploadLoader == null) {
            uploadLoader = new Loader<EmptyRequest>(this) {
                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    showToast("上传成功");
                    // Both cache entries are expired so the archive and urine lists load fresh
                    // data. The id pair passed is 0,0 without a relation and the relation's ids
                    // otherwise.
                    if (relation == null) {//如果是自己的档案，则取消缓存
                        cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), 0, 0), "");
                        cacheServer.ovdue(Url.getUrineDownloadAllUrl(Calendar.getInstance(), user.getId(), 0, 0), "");
                    } else {
                        cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), relation.getId(), relation.getFrelationuid()), "");
                        cacheServer.ovdue(Url.getUrineDownloadAllUrl(Calendar.getInstance(), user.getId(), relation.getId(), relation.getFrelationuid()), "");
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

    private void uploadSucess() {
        // Setting empty text fires UrineWatcher, which sets the dial back to zero.
        inputEdit.setText("");
    }

    public void unlock() {
        saveBtn.setEnabled(true);
    }

    /**
     * Drops the message when the weak reference has already been cleared.
     */
    protected static class EnableHandler extends Handler {
        private WeakReference<UrineActivity> actWrf;

        public EnableHandler(UrineActivity activity) {
            actWrf = new WeakReference<UrineActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UrineActivity activity = actWrf.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_SAVE_UNLOCKED:
                        activity.unlock();
                        break;
                }
            }
        }
    }

}

/*
 * Shows one checkbox row per disease from the "JBLX" dictionary, pre-checks the rows found in the
 * histories passed in the Intent, and lets the user pick a diagnosis date for each checked row. On
 * submit it reads the checked rows back by child index, joins them into one "@"-separated string
 * and posts it with the member id through a lazily built Loader. The Intent's historyType selects
 * the title, the upload URL and the refresh flag sent back to MemInfoActivity.
 */
package com.lanrefen.healson.mem;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.StrUtils;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员病史
 *
 */
public class MemMedicalHistoryActivity extends BaseActivity {
    private LinearLayout contentLayout;
    /**
     * 病史列表
     */
    private List<Dictionary> datas;
    /**
     * 病史类型<br>
     * 1：现病史<br>
     * 其他：既往史
     */
    private int historyType;
    /**
     * Histories received from the Intent; used only to build the map in onCreate.
     */
    private ArrayList<MemberMedicalHistory> histories;
    /**
     * 每种疾病所对应的MemberMedicalHistory
     */
    private Map<String, MemberMedicalHistory> map;

    private Button submitBtn;
    private Loader<EmptyRequest> submitLoader;
    /**
     * Member id from the Intent; defaults to -1 when absent, which submit rejects as any value at
     * or below zero.
     */
    private int mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_medical_history);
        datas = DictServer.getInstance(this).queryByTitle("JBLX");
        historyType = getIntent().getIntExtra("historyType", 0);

        histories = getIntent().getParcelableArrayListExtra("histories");
        mid = getIntent().getIntExtra("mid", -1);
        map = new HashMap<String, MemberMedicalHistory>();
        // Keyed by disease code, so if two histories share a code the later one in the list wins.
        for (MemberMedicalHistory history : histories) {
            map.put(history.getDiseaseType(), history);
        }

        registerBackBtn();
        setActivityTitle(historyType == 1 ? "现病史" : "既往史");

        initView();
    }

    private void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        fillData();
    }

    private void fillData() {
        // Rows are added in the same order as datas, and submit relies on child index i matching
        // datas index i.
        for (Dictionary dict : datas) {
            View childView = LayoutInflater.from(this).inflate(R.layout.item_mem_medical_history, contentLayout,
                    false);
            final CheckBox nameRadio = (CheckBox) childView.findViewById(R.id.rb_item_name);
            final TextView timeText = (TextView) childView.findViewById(R.id.tv_item_time);
            final RelativeLayout timeLayout = (RelativeLayout) childView.findViewById(R.id.rl_item_time);
            nameRadio.setText(dict.getCodeName());
            MemberMedicalHistory history = map.get(dict.getCodeNo());
            // 初始化其选中状态
            initNameRadio(nameRadio, timeLayout, timeText, history);
            contentLayout.addView(childView);
        }
    }

    private void initNameRadio(CheckBox nameRadio, final View timeLayout, final TextView timeText,
            MemberMedicalHistory history) {
        final String timeStr = history == null ? null : history.getDiagnosisTime();
        // The listener is attached before setChecked below, so checking a row that has a history
        // fires it and installs the date-picker click handler. Unchecking resets the label and
        // removes that handler, so the date can only be picked while the row is checked.
        nameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    timeText.setText("确诊时间");
                    removeTimeLayoutListener(timeLayout);
                } else {
                    // timeStr is the value captured when the row was built, so re-checking a row
                    // reopens the picker at the stored diagnosis time rather than a date picked
                    // later.
                    initTimeLayout(timeLayout, timeText, timeStr);
                }
            }
        });
        if (history != null) {
            nameRadio.setChecked(true);
            if (timeStr != null) {
                String str = timeStr;
                // 只显示前10个字符（日期部分）
                if (str.length() > 10) {
                    str = str.substring(0, 10);
                }
                timeText.setText(str);
            } else {
                timeText.setText("确诊时间");
            }
        } else {
            // When the box is already unchecked this causes no change, so no listener call and no
            // time handler.
            nameRadio.setChecked(false);
        }
    }

    /**
     * 根据时间字符串初始化一个日历对象，解析失败时默认为1980年6月15日
     */
    private Calendar initCalendar(String timeStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = CalendarUtils.getParseTime(timeStr);
        if (date != null) {
            calendar.setTime(date);
        } else {
            // Calendar.MONTH is zero-based, so 5 is June; fields not set here keep the current
            // time of day.
            calendar.set(Calendar.YEAR, 1980);
            calendar.set(Calendar.MONTH, 5);
            calendar.set(Calendar.DAY_OF_MONTH, 15);
        }
        return calendar;
    }

    private void removeTimeLayoutListener(final View childView) {
        childView.setOnClickListener(null);
    }

    private void initTimeLayout(final View childView, final TextView timeText, String timeStr) {
        // Built once per check, so every click opens the picker at this same initial date, not at
        // the date last chosen.
        final Calendar calendar = initCalendar(timeStr);
        childView.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(MemMedicalHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar is used so the picked date does not change the captured
                        // initial one; its time-of-day fields are the current time.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String str = CalendarUtils.getCalendarDayFormart(calendar);
                        timeText.setText(str);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Sets a lower bound of January 1st, 1900; any exception is printed and the dialog
                // still shows, just without that bound.
                try {
                    DatePicker picker = dialog.getDatePicker();
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, 1900);
                    cal.set(Calendar.MONTH, 0);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    picker.setMinDate(cal.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.show();
            }
        });
    }

    private void submit() {
        if (mid <= 0) {
            showToast("会员信息不正确");
            return;
        }
        int count = contentLayout.getChildCount();
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < count; i++) {
            // Assumes one child per dictionary entry, as fillData adds them.
            Dictionary dict = datas.get(i);
            View childView = contentLayout.getChildAt(i);
            CheckBox nameRadio = (CheckBox) childView.findViewById(R.id.rb_item_name);
            TextView timeText = (TextView) childView.findViewById(R.id.tv_item_time);
            if (nameRadio.isChecked()) {
                // Each checked row adds "code,name,date@"; when the label still reads the
                // placeholder, the date is left out, giving "code,name,@".
                content.append(dict.getCodeNo()).append(",").append(dict.getCodeName()).append(",");
                String timeStr = timeText.getText().toString();
                // A blank label or the placeholder text means no date was picked.
                if (timeStr != null && !StrUtils.isBlank(timeStr)) {
                    if (!"确诊时间".equals(timeStr)) {
                        content.append(timeStr);
                    }
                }
                content.append("@");
            }
        }
        // Empty only when no row is checked, since each checked row adds at least its commas and
        // "@".
        if (content.length() <= 0) {
            showToast("请至少选择一项");
            return;
        }
        // Drops the trailing "@"; for example, "A,N1,d1@B,N2,@" becomes "A,N1,d1@B,N2,".
        content.deleteCharAt(content.length() - 1);

        try {
            initSubmitLoader();

            // Disabled to block repeat submits; only onError turns it back on.
            submitBtn.setEnabled(false);
            String url = "https://www.medicalcloud.example/admin" + GloableValue.URL_MEMBER_INFO_MEDICAL_HISTORY_UPLOAD;
            // historyType 1 posts to the current-history endpoint; any other value uses the
            // past-history one.
            if (historyType == 1) {
                url = "https://www.medicalcloud.example/admin" + GloableValue.URL_MEMBER_INFO_MEDICAL_NOW_UPLOAD;
            }
            // The whole joined string is URL-encoded as UTF-8 because it holds commas, "@" and
            // names that are not ASCII.
            String parmas = "mid=" + mid + "&diseasetimes="
                    + URLEncoder.encode(content.toString(), "UTF-8");

            showLoading();
            // Caching is turned off for this post, and the call is made with login checking on.
            LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
            submitLoader.loadAssessByPostAsync(url, parmas, this, config);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initSubmitLoader() {
        // Created on first submit and reused afterwards, so its callbacks are installed only once.
        if (submitLoader == null) {
            submitLoader = new Loader<EmptyRequest>(this) {

                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    // On success the loading view is closed and MemInfoActivity is opened with a
                    // flag naming which history to refresh; the button stays disabled.
                    Intent intent = new Intent(MemMedicalHistoryActivity.this, MemInfoActivity.class);
                    if (historyType == 1) {
                        intent.putExtra("medicalNowRefresh", true);
                    } else {
                        intent.putExtra("medicalHistoryRefresh", true);
                    }
                    startActivity(intent);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // On error the loading view is closed, the message is shown and the button is
                    // enabled again so the user can retry.
                    dismissLoading();
                    showToast(msg);
                    submitBtn.setEnabled(true);
                }
            };
        }
    }
}

/*
 * Collects a name, a daily time window and an on/off status for a four-corner area passed in by
 * the caller, then posts them to the server together with the area's corner coordinates. onCreate
 * fills the form from the "info" parcelable. The two time labels open a 24-hour picker that writes
 * straight into the label that was tapped. save() checks the form before sending. On a successful
 * reply the returned id goes back to the caller as the activity result, and the screen closes.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrefen.healson.aqg.bean.AqgBarrierInfo;
import com.lanrefen.healson.aqg.bean.AqgBarrierInfoSingle;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

public class AqgSaveBarrierActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private CheckBox statusBox;
    private Button saveBtn;
    /**
     * Area passed in the "info" extra; it supplies the four corner points and, when present, the
     * id, name, status and times shown in the form.
     */
    private AqgBarrierInfo info;

    /**
     * Created on the first save and reused by later taps, so its callbacks are built only once.
     */
    private Loader<AqgBarrierInfoSingle> submitLoader;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqg_save_barrier);
        setActivityTitle("保存围栏信息");
        registerBackBtn();
        nameEdit = (EditText) findViewById(R.id.et_name);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        // Defaults cover the whole day; they stay in place when the passed info lacks a time.
        startTimeText.setText("00:00");
        startTimeText.setOnClickListener(this);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        endTimeText.setText("23:59");
        endTimeText.setOnClickListener(this);
        statusBox = (CheckBox) findViewById(R.id.cb_status);
        saveBtn = (Button) findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(this);

        Bundle b = getIntent().getExtras();
        info = b.getParcelable("info");
        if (info != null) {
            if (info.getName() != null) {
                nameEdit.setText(info.getName());
            }
            if (info.getStatus() != null) {
                // Status 1 checks the box; any other non-null value unchecks it.
                statusBox.setChecked(info.getStatus() == 1);
            }
            // Stored times carry seconds, so only the HH:mm part is shown, e.g. "08:30:00" becomes
            // "08:30".
            if (info.getBeginTime() != null && info.getBeginTime().length() > 5) {
                startTimeText.setText(info.getBeginTime().substring(0, 5));
            }
            if (info.getEndTime() != null && info.getEndTime().length() > 5) {
                endTimeText.setText(info.getEndTime().substring(0, 5));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.tv_start_time:
                timePicKDialog(startTimeText);
                break;
            case R.id.tv_end_time:
                timePicKDialog(endTimeText);
                break;
        }

    }

    /**
     * Shows a 24-hour picker and returns the shown dialog. Every change in the picker is written
     * to the label at once, so "设置" only closes the dialog, while "取消" restores the text the label
     * had when the dialog opened.
     */
    public AlertDialog timePicKDialog(final TextView showDateText) {
        final String timeStr = showDateText.getText().toString();
        LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_time_picker, null);
        TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);

        Calendar calendar = Calendar.getInstance();
        // The picker starts at the current clock time, not at the time already in the label.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Pads hour and minute to two digits, e.g. 7 and 5 give "07:05", keeping the HH:mm
                // shape the labels start with.
                StringBuilder times = new StringBuilder();
                if (hourOfDay < 10) {
                    times.append("0");
                }
                times.append(hourOfDay).append(":");
                if (minute < 10) {
                    times.append("0");
                }
                times.append(minute);
                showDateText.setText(times.toString());
            }
        });

        return new AlertDialog.Builder(this).setView(dateTimeLayout).setPositiveButton("设置", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                showDateText.setText(timeStr);
            }
        }).show();
    }

    /**
     * Checks the form in order (area, name, start, end) and stops at the first failure with a
     * toast; it posts only when every check passes and a user is signed in.
     */
    public void save() {
        if (info == null) {
            showToast("围栏范围信息不完整");
            return;
        }
        String name = nameEdit.getText().toString();
        // Only an empty name is rejected; a name made of spaces passes.
        if ("".equals(name)) {
            showToast("请输入围栏名称");
            return;
        }
        String startTime = startTimeText.getText().toString();
        if ("".equals(startTime) || !PatternUtil.isTimeValue(startTime)) {
            showToast("请选择开始时间");
            return;
        }

        String endTime = endTimeText.getText().toString();
        if ("".equals(endTime) || !PatternUtil.isTimeValue(endTime)) {
            showToast("请选择结束时间");
            return;
        }
        int status = statusBox.isChecked() ? 1 : 0;

        if (submitLoader == null) {
            submitLoader = new Loader<AqgBarrierInfoSingle>(this) {

                @Override
                public void onSuccess(AqgBarrierInfoSingle bean) {
                    // The id from the reply is handed back under "infoId" before the screen
                    // closes.
                    super.onSuccess(bean);
                    dismissLoading();
                    showToast("保存数据成功");
                    Intent i = new Intent();
                    i.putExtra("infoId", bean.getId());
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                }
            };
        }
        // With no current user, nothing is sent and no message is shown.
        UserCache user = getNowUser();
        if (user != null) {
            StringBuilder params = new StringBuilder();
            // Only the name is URL-encoded. Seconds are added so the window spans whole minutes:
            // start "00:00" is sent as "00:00:00" and end "23:59" as "23:59:59".
            params.append("uid=").append(user.getId()).append("&name=").append(Uri.encode(name)).append("&status=").append(status)
                    .append("&beginTime=").append(startTime).append(":00").append("&endTime=").append(endTime).append
                    (":59").append("&point1Lng=").append(info.getPoint1Lng()).append("&point1Lat=").append(info
                    .getPoint1Lat()).append("&point2Lng=").append(info.getPoint2Lng()).append("&point2Lat=").append
                    (info.getPoint2Lat()).append("&point3Lng=").append(info.getPoint3Lng()).append("&point3Lat=")
                    .append(info.getPoint3Lat()).append("&point4Lng=").append(info.getPoint4Lng()).append("&point4Lat=")
                    .append(info.getPoint4Lat());
            // An id is sent only when the passed area has one; otherwise the request carries no
            // id.
            if (info != null && info.getId() != null) {
                params.append("&id=").append(info.getId());
            }
            String url = Url.getAqgBarrierSubmitUrl();
            LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
            showLoading();
            submitLoader.loadAssessByPostAsync(url, params.toString(), this, config);
        }

    }
}

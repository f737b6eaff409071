/*
 * Shows one day's SOS alarm records and lets the user step through days with the left and right
 * arrows. Every day change goes through loadDatas, which sets the date label from the shared
 * calendar, builds the query from the same calendar, and starts the single loader. The loader's
 * callbacks replace records, update the count label and refresh the adapter. Tapping a row opens a
 * detail screen with that record's time, address and coordinates.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.aqg.bean.AqgSosRecord;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * SOS记录
 */
public class AqgSosRecordActivity extends BaseActivity implements View.OnClickListener {
    private ItemAdapter adapter;
    private List<AqgSosRecord> records;
    /**
     * Holds the day being shown. It starts at the current moment and moves one day at a time.
     */
    private Calendar calendar;

    private View leftView;
    private View rightView;
    private ListView listView;
    private TextView dateText;
    private TextView timesText;

    private Loader<AqgSosRecord> loader;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqg_sos_record);
        setActivityTitle("SOS记录");
        registerBackBtn();

        // records must exist before initView, because the adapter reads it. calendar must be set
        // before loadDatas.
        records = new ArrayList<AqgSosRecord>();
        initView();

        calendar = Calendar.getInstance();
        loadDatas();
    }

    private void initView() {
        leftView = findViewById(R.id.iv_left);
        rightView = findViewById(R.id.iv_right);
        dateText = (TextView) findViewById(R.id.tv_date);
        timesText = (TextView) findViewById(R.id.tv_record_times);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index records directly, because the list has no header rows.
                AqgSosRecord bean = records.get(position);
                Intent intent = new Intent(AqgSosRecordActivity.this, AqgRecordSosDetailActivity.class);
                intent.putExtra("time", bean.getTime_begin());
                intent.putExtra("address", bean.getAddress());
                // Coordinates are passed as a two-element array, latitude first and then
                // longitude.
                intent.putExtra("latlng", new double[]{bean.getLocation_latitude(), bean.getLocation_longitude()});
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                previousDay();
                break;
            case R.id.iv_right:
                nextDay();
                break;
        }
    }

    /**
     * There is no lower limit, so the user can step back any number of days.
     */
    private void previousDay() {
        calendar.add(Calendar.DATE, -1);
        loadDatas();
    }

    /**
     * Stops at today by comparing year, month and day, so the time of day does not matter. For
     * example, from yesterday one tap moves to today, and later taps do nothing.
     */
    private void nextDay() {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
            return;
        }
        calendar.add(Calendar.DATE, 1);
        loadDatas();
    }

    /**
     * The loader is built once; its callbacks read records and the views when they run.
     */
    private void initLoader() {
        if (loader == null) {
            loader = new Loader<AqgSosRecord>(this) {
                @Override
                public void onSuccess(List<AqgSosRecord> beans) {
                    super.onSuccess(beans);
                    dismissLoading();
                    records.clear();
                    if (beans != null) {
                        records.addAll(beans);
                    }
                    timesText.setText("报警" + records.size() + "次");
                    adapter.notifyDataSetChanged();
                }

                // On error the list and count are cleared, so records from the previous day never
                // appear under the new date.
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    dismissLoading();
                    records.clear();
                    timesText.setText("");
                    adapter.notifyDataSetChanged();
                    showToast(msg);
                }
            };
        }
    }

    /**
     * The label uses yyyy-MM-dd and the query uses yyyyMMdd, both from the same calendar. If
     * formatting returns null, the request is sent with no date parameter.
     */
    private void loadDatas() {
        dateText.setText(CalendarUtils.getFormatTime("yyyy-MM-dd", calendar.getTime()));
        String queryDate = CalendarUtils.getFormatTime("yyyyMMdd", calendar.getTime());

        initLoader();
        String url = Url.getAqgSOSRecordListUrl();
        if (queryDate != null) {
            url += "?date=" + queryDate;
        }
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        showLoading();
        loader.loadAssessByAsync(url, this, config);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aqg_record_sos, parent, false);
                holder = new ViewHolder();

                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.contentText = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            AqgSosRecord bean = records.get(position);

            // Each row shows the record's start time as hours and minutes, with its address below.
            String txt = CalendarUtils.getFormatTime("HH:mm", bean.getTime_begin());
            holder.titleText.setText(txt);
            holder.contentText.setText(bean.getAddress());

            return view;
        }

    }

    private static class ViewHolder {
        private TextView titleText;
        private TextView contentText;
    }

}

/*
 * Shows the electronic-fence alarm records for one day at a time, which the user can step back
 * through with the left arrow and forward with the right arrow, up to today. Each day change
 * formats the date, sends an asynchronous request through one reused Loader, and shows a loading
 * indicator until a callback fires. The success callback refills the shared records list and
 * refreshes the count text and the ItemAdapter, which renders each record as a time plus the fence
 * name. Tapping a row opens AqgRecordBarrierDetailActivity with the record's time, alarm
 * coordinates and fence info.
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

import com.lanrefen.healson.aqg.bean.AqgBarrierInfo;
import com.lanrefen.healson.aqg.bean.AqgBarrierRecord;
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
 * 电子围栏记录
 * 
 */
public class AqgRecordBarrierActivity extends BaseActivity implements
		View.OnClickListener {

	private View leftView, rightView;
	private TextView dateText, timesText;
	private ListView listView;
	private ItemAdapter adapter;

	/**
	 * Day being shown. It starts at the current moment and moves one day per arrow tap, so only
	 * its date part matters to the formatters.
	 */
	private Calendar calendar;
	/**
	 * Backing list for ItemAdapter. The loader callback clears and refills it in place, so the
	 * adapter always reads the same list object.
	 */
	private List<AqgBarrierRecord> records;
	/**
	 * Built once by initLoader and reused for every day change.
	 */
	private Loader<AqgBarrierRecord> loader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_sos_record);
		setActivityTitle("电子围栏记录");
		registerBackBtn();
		records = new ArrayList<AqgBarrierRecord>();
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any failure while building the intent, such as a position no longer present in
				// records, is printed and the tap is ignored.
				try {
					AqgBarrierRecord record = records.get(position);
					Intent intent = new Intent(AqgRecordBarrierActivity.this,
							AqgRecordBarrierDetailActivity.class);
					intent.putExtra("time", record.getRecordDate());
					// The coordinates travel as a two-element array, index 0 latitude and index 1
					// longitude. The detail screen reads them back in that order.
					intent.putExtra(
							"latlng",
							new double[] { record.getPointLat(),
									record.getPointLng() });
					AqgBarrierInfo info = record.getBarrierInfoDto();
					intent.putExtra("info", info);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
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

		default:
			break;
		}
	}

	private void previousDay() {
		// Calendar.add carries across month and year ends, so going back from the first of a month
		// lands on the last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		loadDatas();
	}

	private void nextDay() {
		Calendar currentCalendar = Calendar.getInstance();
		// Forward stepping stops at today: if the shown day has the same year, month and day as
		// now, the tap does nothing and no request is sent.
		if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& currentCalendar.get(Calendar.MONTH) == calendar
						.get(Calendar.MONTH)
				&& currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar
						.get(Calendar.DAY_OF_MONTH)) {
			return;
		}
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		loadDatas();
	}

	private void initLoader() {
		if (loader == null) {
			loader = new Loader<AqgBarrierRecord>(this) {
				@Override
				public void onSuccess(List<AqgBarrierRecord> beans) {
					super.onSuccess(beans);
					dismissLoading();
					// Replace rather than append, so records from different days are never mixed.
					// A null result leaves the list empty and the counter reads zero.
					records.clear();
					if (beans != null) {
						records.addAll(beans);
					}
					// The count is the number of records returned. For example, three records show
					// "报警3次".
					timesText.setText("报警" + records.size() + "次");
					adapter.notifyDataSetChanged();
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

	private void loadDatas() {
		// The header shows the day as yyyy-MM-dd, while the request carries the compact yyyyMMdd
		// form as its date parameter.
		dateText.setText(CalendarUtils.getFormatTime("yyyy-MM-dd",
				calendar.getTime()));
		String date = CalendarUtils.getFormatTime("yyyyMMdd",
				calendar.getTime());
		initLoader();
		String url = Url.getAqgBarrierRecordListUrl();
		// If no date string was produced, the request goes out without a date parameter.
		if (date != null) {
			url += "?date=" + date;
		}
		// Caching is off, so every day change fetches fresh data, and the request requires a
		// logged-in user.
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		// Paired with dismissLoading in both loader callbacks.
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
			View view;
			ViewHolder holder;
			// Rows are recycled. A new row is inflated only when convertView is null, and the
			// ViewHolder kept in its tag avoids repeated view lookups.
			if (convertView == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_aqg_record_sos, parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) view.findViewById(R.id.tv_title);
				holder.contentText = (TextView) view
						.findViewById(R.id.tv_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			AqgBarrierRecord record = records.get(position);
			String time = CalendarUtils.getFormatTime("HH:mm",
					record.getRecordDate());
			holder.titleText.setText(time);
			// Every row reads as "not within the range of fence <name>", using the fence name from
			// the record's barrier info.
			holder.contentText.setText("不在电子围栏\""
					+ record.getBarrierInfoDto().getName() + "\"范围内");
			return view;
		}

	}

	private static class ViewHolder {
		private TextView titleText;
		private TextView contentText;
	}

}

/*
 * List adapter for heart-rate records. Each row shows the record's start as month and day, its
 * time as HH:mm, the rate in bpm, and a level word with its colour. judgeValue and judgeValueColor
 * use the same bands, so the text and colour of a row always match. Rows do nothing on a click or
 * a long click.
 */
package com.lanrefen.healson.archive.aqg.heart;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.aqg.bean.AqgHeartrateDataDto;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.List;

public class HeartRateDetailArchiveAdapter extends DetailArchiveAdapter {
	private List<AqgHeartrateDataDto> beans;

	public HeartRateDetailArchiveAdapter(List<AqgHeartrateDataDto> datas) {
		this.beans = datas;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated with the activity inherited from DetailArchiveAdapter and no
			// parent.
			convertView = View.inflate(activity,
					R.layout.item_archive_heartrate_detail, null);
			holder = new ViewHolder();

			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.stepText = (TextView) convertView.findViewById(R.id.tv_step);
			holder.lineView = convertView.findViewById(R.id.view_line);
			holder.itemLayout=(LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AqgHeartrateDataDto bean = beans.get(position);
		String dateStr = bean.getTime_begin();
		Calendar calendar = Calendar.getInstance();
		// getParseTime has to accept the time_begin format for the date text; the time text
		// formats the same string separately.
		calendar.setTime(CalendarUtils.getParseTime(dateStr));

		// Calendar.MONTH is zero-based, so a March record yields 2 and is shown as 3月.
		holder.dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", dateStr));
		holder.stepText.setText("心率："
				+ (bean.getHeartrate() == null ? "0" : bean.getHeartrate())
				+ " bpm");
		
		// A null rate is judged as 0, which lies outside every band and so gets the final word and
		// the default colour.
		if(bean.getHeartrate()!=null){
			holder.levelText.setTextColor(judgeValueColor(bean.getHeartrate().intValue()));
			holder.levelText.setText(judgeValue(bean.getHeartrate().intValue()));
		}else{
			holder.levelText.setTextColor(judgeValueColor(0));
			holder.levelText.setText(judgeValue(0));
		}
		
		// Even rows get a light background and a divider line. Both are set in each branch because
		// rows are recycled.
		if(position%2==0){
			holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
			holder.lineView.setVisibility(View.VISIBLE);
		}else{
			holder.itemLayout.setBackgroundColor(Color.WHITE);
			holder.lineView.setVisibility(View.GONE);
		}
		

		return convertView;
	}
	
	/**
	 * The integer bands 30–40, 41–59, 60–85, 86–100 and 101–119 leave no gaps. Anything below 30
	 * or above 119 falls to the final branch, so 72 gives "正常" and 125 gives "异常".
	 */
	private String judgeValue(int val) {
		String str = "";
		if (val >= 30 && val <= 40) {
			str = "过低";
		} else if (val >= 41 && val <= 59) {
			str = "较低";
		} else if (val >= 60 && val <= 85) {
			str = "正常";
		} else if (val >= 86 && val <= 100) {
			str = "较快";
		} else if (val >= 101 && val <= 119) {
			str = "非常快";
		} else {
			str = "异常";
		}
		return str;
	}
	
	/**
	 * Uses the same bands as judgeValue, so 72 gets the third colour and 125 the default one.
	 */
	private int judgeValueColor(int val) {
		int color;
		if (val >= 30 && val <= 40) {
			color = Color.parseColor("#32afcf");
		} else if (val >= 41 && val <= 59) {
			color = Color.parseColor("#29bc16");
		} else if (val >= 60 && val <= 85) {
			color = Color.parseColor("#a1d832");
		} else if (val >= 86 && val <= 100) {
			color = Color.parseColor("#eeb52a");
		} else if (val >= 101 && val <= 119) {
			color = Color.parseColor("#d83f39");
		} else {
			color = Color.parseColor("#5c6576");
		}
		return color;
	}

	private static class ViewHolder {
		TextView dateText;
		TextView timeText;
		TextView stepText;
		private TextView levelText;
		private LinearLayout itemLayout;
		private View lineView;
	}
}

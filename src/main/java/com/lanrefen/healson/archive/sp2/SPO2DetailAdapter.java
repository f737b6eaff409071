/*
 * Feeds the sorted SPO2 list to a list view, one detail row per record in list order. Each row
 * shows month and day, a 24-hour time, the spo2 value and the heart rate, and its background
 * alternates by position. The ViewHolder stored in the view tag means child lookups run only when
 * a row is first inflated. Clicks do nothing and long clicks are left unconsumed.
 */
package com.lanrefen.healson.archive.sp2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.List;

/**
 * 
 * @Description:血氧档案适配器
 */
public class SPO2DetailAdapter extends DetailArchiveAdapter {
	private List<SPO2> beans;

	public SPO2DetailAdapter(List<SPO2> beans) {
		// Keeps the given list instance, so rows follow whatever order the caller left it in.
		this.beans = beans;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return beans.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with the inherited activity as context and no parent. The holder is created
			// only on this path and kept as the tag for recycled views.
			convertView = View.inflate(activity,
					R.layout.item_archive_spo2_detail, null);
			holder = new ViewHolder();
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.spo2Text = (TextView) convertView
					.findViewById(R.id.tv_spo2);
			holder.rateText = (TextView) convertView
					.findViewById(R.id.tv_rate);
			holder.lineView = convertView.findViewById(R.id.view_line);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SPO2 bean = beans.get(position);
		String dateStr=bean.getCheck_date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(CalendarUtils.getParseTime(dateStr));
		// Calendar.MONTH is zero-based and the int sum runs before the concatenation, so January
		// (0) gives "1月" followed by the day of month.
		holder.dateText.setText(calendar.get(Calendar.MONTH)+1+"月"+calendar.get(Calendar.DATE)+"日");
		holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", dateStr));
		holder.spo2Text.setText("血氧："+bean.getSpo2());
		holder.rateText.setText("脉率："+bean.getHeart_rate());
		// Both branches set the background and the divider, so a recycled view never keeps the
		// other parity's styling. Positions 0, 2 and 4 get #fafafa with the line shown; positions
		// 1, 3 and 5 get white without it.
		if (position % 2 == 0) {
			holder.itemLayout.setBackgroundColor(Color
					.parseColor("#fafafa"));
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.itemLayout.setBackgroundColor(Color.WHITE);
			holder.lineView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long click unconsumed.
		return false;
	}

	private static class ViewHolder {
		private LinearLayout itemLayout;
		private TextView dateText;
		private TextView timeText;
		private TextView spo2Text;
		private TextView rateText;
		private View lineView;
	}
}

/*
 * Shows a list of Urine readings as rows in the list's own order. getView recycles rows through a
 * ViewHolder kept in each view's tag. Each row shows month and day, the HH:mm time and the bua
 * value, and its background and divider alternate by position. Clicks do nothing, and long clicks
 * are left unconsumed.
 */
package com.lanrefen.healson.archive.urine;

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
 * @Description:血尿酸档案适配器
 */
public class UrineDetailAdapter extends DetailArchiveAdapter {
	private List<Urine> beans;

	/**
	 * Stores the caller's list itself, not a copy. A null list makes getCount throw
	 * NullPointerException.
	 */
	public UrineDetailAdapter(List<Urine> beans) {
		this.beans = beans;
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
		// Uses the row position as the id, so ids do not follow a reading when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with the activity field inherited from DetailArchiveAdapter. Its
		// child views are looked up once and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_archive_urine_detail, null);
			holder = new ViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.buaText = (TextView) convertView.findViewById(R.id.tv_bua);
			holder.lineView = convertView.findViewById(R.id.view_line);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Urine bean = beans.get(position);
		String dateStr = bean.getCheck_date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(CalendarUtils.getParseTime(dateStr));
		// Calendar.MONTH is zero-based, hence the +1. Because evaluation runs left to right, month
		// and 1 are added as numbers before "月" is appended, so March 5 gives 2 + 1 = 3 and shows
		// 3月5日.
		holder.dateText.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DATE) + "日");
		holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", dateStr));
		holder.buaText.setText("血尿酸：" + bean.getBua());
		// Position 0, 2, 4 and so on get #fafafa with the divider shown, and odd positions get
		// white with it hidden. Both branches set both properties, because a recycled row keeps
		// its earlier state.
		if (position % 2 == 0) {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.itemLayout.setBackgroundColor(Color.WHITE);
			holder.lineView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Returning false leaves the long click unconsumed, so the list's normal click handling can
	 * still run.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * Caches the row's child views so a recycled row does not have to look them up again.
	 */
	private static class ViewHolder {
		private LinearLayout itemLayout;
		private TextView dateText;
		private TextView timeText;
		private TextView buaText;
		private View lineView;
	}
}

/*
 * List adapter for the pedometer detail list, one row per record showing the date as month and day
 * and the step count. The constructor copies only records whose id is not null into its own list,
 * so getCount can be smaller than the input list. Rows alternate background colour and divider
 * visibility by position. Clicks do nothing, and long clicks are not consumed.
 */
package com.lanrefen.healson.archive.aqg.pedometer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.aqg.bean.AqgPedometerDataDto;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PedometerDetailArchiveAdapter extends DetailArchiveAdapter{
	
	/**
	 * Own copy, so filtering here leaves the caller's list unchanged.
	 */
	private List<AqgPedometerDataDto> beans = new ArrayList<AqgPedometerDataDto>();
	public PedometerDetailArchiveAdapter(List<AqgPedometerDataDto> beans) {
		// The incoming list must not be null; an empty list gives an adapter with zero rows.
		for(AqgPedometerDataDto dto:beans) {
			if(dto.get_id()!=null) {
				this.beans.add(dto);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed.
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
		View view;
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
		// when there is no convertView to reuse.
		if(convertView==null) {
			// activity comes from DetailArchiveAdapter and must be set before the list asks for
			// its first row.
			view = View.inflate(activity, R.layout.item_archive_pedometer_detail, null);
			holder = new ViewHolder();
			holder.dateText = (TextView) view.findViewById(R.id.tv_date);
			holder.stepText = (TextView) view.findViewById(R.id.tv_step);
			holder.lineView = view.findViewById(R.id.view_line);
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		AqgPedometerDataDto bean = beans.get(position);
		String dateStr = bean.getTime_begin();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(CalendarUtils.getParseTime(dateStr));
		// Calendar.MONTH counts from zero, hence the +1: MONTH 0 with day 5 shows "1月5日".
		holder.dateText.setText((calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日");
		// A null value shows as 0, and intValue drops any fraction.
		holder.stepText.setText("步数："+(bean.getValue()==null?"0":bean.getValue().intValue()));
		// Both branches set the colour and the divider because a recycled row keeps whatever the
		// previous position gave it; even rows are light grey with a divider, odd rows are white
		// without one.
		if(position%2==0) {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
			holder.lineView.setVisibility(View.VISIBLE);
		}else{
			holder.itemLayout.setBackgroundColor(Color.WHITE);
			holder.lineView.setVisibility(View.GONE);
		}
		return view;
	}

	private static class ViewHolder {
		TextView dateText;
		TextView stepText;
		private LinearLayout itemLayout;
		private View lineView;
	}

}

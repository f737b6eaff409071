/*
 * Detail tab of the blood pressure archive: a ListView of records in reverse natural order under a
 * month header. The header's month clicks go back to the host through the listener. DetailAdapter
 * fills each row with the record's date, time, diastolic value, systolic value and heart rate.
 */
package com.lanrefen.healson.archive.pressure;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.bean.BloodPressureLoaderBean;
import com.lanrefen.healson.archive.holder.ArchiveDetailHeadHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class BloodPressureArchiveDetailFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * A private copy, so the activity sorting its own list later does not reorder these rows.
	 */
	private List<BloodPressureLoaderBean> beans = new ArrayList<BloodPressureLoaderBean>();

	private ListView listView;
	private ArchiveTimeHolder.OnMonthClickListener listener;
	private Calendar calendar;

	/** For the system to re-create it: an empty month until the host activity has loaded again. */
	public BloodPressureArchiveDetailFragment() {
		this(new ArrayList<BloodPressureLoaderBean>(), null, new GregorianCalendar());
	}

	public BloodPressureArchiveDetailFragment(
			List<BloodPressureLoaderBean> beans,
			ArchiveTimeHolder.OnMonthClickListener listener, Calendar calendar) {

		// The list is sorted and then reversed, which gives descending natural order. For example,
		// records that compare as A < B < C are listed C, B, A.
		this.beans.addAll(beans);
		Collections.sort(this.beans);
		Collections.reverse(this.beans);
		this.listener = listener;
		this.calendar = calendar;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		listView = new ListView(getActivity());
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

		ArchiveDetailHeadHolder detailHeadHolder = new ArchiveDetailHeadHolder();
		// In the no-arg case the listener is null, so the header receives a null month-click
		// listener.
		detailHeadHolder.setOnMonthClickListener(listener);
		detailHeadHolder.setData(calendar);
		listView.addHeaderView(detailHeadHolder.getContentView());

		listView.setAdapter(new DetailAdapter());

		// Multiplying by the density factor turns 10 into pixels, so the padding is 10dp on every
		// side at any screen density.
		int padding = (int) (CtxUtils.getDensity() * 10);
		listView.setPadding(padding, padding, padding, padding);
		
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// ListView positions include the header view, so subtracting the header count gives the
		// index into beans. With one header, position 1 maps to beans.get(0).
		int realPos = position - listView.getHeaderViewsCount();
	}

	private class DetailAdapter extends BaseAdapter {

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

			View view = null;
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when there is no convertView, and its
			// TextViews are cached in the tag for reuse.
			if (convertView == null) {
				view = View.inflate(getActivity(),
						R.layout.item_archive_pressure_detail, null);
				holder = new ViewHolder();
				holder.dateText = (TextView) view.findViewById(R.id.tv_date);
				holder.timeText = (TextView) view.findViewById(R.id.tv_time);
				holder.lowText = (TextView) view.findViewById(R.id.tv_low);
				holder.highText = (TextView) view.findViewById(R.id.tv_high);
				holder.rateText = (TextView) view.findViewById(R.id.tv_rate);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			BloodPressureLoaderBean bean = beans.get(position);
			// check_date must hold a date and a time separated by a space, as in "D T", which
			// gives date text D and time text T. Without a space, times[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] times = bean.getCheck_date().split(" ");
			holder.dateText.setText(times[0]);
			holder.timeText.setText(times[1]);
			// Appending an empty string turns each value into text before it is shown.
			holder.lowText.setText(bean.getDbp() + "");
			holder.highText.setText(bean.getSbp() + "");
			holder.rateText.setText(bean.getHeart_rate() + "");
			return view;
		}

	}
	
	private static class ViewHolder {
		TextView dateText;
		TextView timeText;
		TextView lowText;
		TextView highText;
		TextView rateText;
	}
}

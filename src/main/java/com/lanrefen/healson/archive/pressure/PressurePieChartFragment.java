/*
 * Pie chart tab of the blood pressure archive. The constructor counts records per level from 1 to
 * 6, and onCreateView inflates the layout. It then fills the layout with the user's info taken
 * from the host's intent extras, a month bar wired to the host's listener, and the pie of those
 * counts.
 */
package com.lanrefen.healson.archive.pressure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrefen.healson.archive.UserUtils;
import com.lanrefen.healson.archive.bean.BloodPressureLoaderBean;
import com.lanrefen.healson.archive.holder.ArchivePieChartHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.archive.holder.ArchiveUserInfoHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PressurePieChartFragment extends Fragment {

	private ArchivePieChartHolder showHolder;
	private ArchiveUserInfoHolder userInfoHolder;
	private ArchiveTimeHolder timeHolder;

	private FrameLayout infoLayout;
	private LinearLayout showLayout;
	private FrameLayout timeLayout;

	/**
	 * Slot i counts the records whose level is i + 1.
	 */
	private double[] values = new double[6];
	private ArchiveTimeHolder.OnMonthClickListener listener;
	private Calendar calendar;
	
	/** For the system to re-create it: an empty month until the host activity has loaded again. */
	public PressurePieChartFragment() {
		this(new ArrayList<BloodPressureLoaderBean>(), null, new GregorianCalendar());
	}

	public PressurePieChartFragment(List<BloodPressureLoaderBean> beans,
			ArchiveTimeHolder.OnMonthClickListener listener, Calendar calendar) {
		
		for(BloodPressureLoaderBean bean : beans) {
			
			// Levels outside 1 to 6 are skipped. For example, levels 1, 1, 3 and 7 give {2, 0, 1,
			// 0, 0, 0}, and the 7 is not counted.
			if(bean.getLevel() >= 1 && bean.getLevel() <= 6) {
				
				values[bean.getLevel() - 1] ++;
			}
		}
		this.listener = listener;
		this.calendar = calendar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = CtxUtils.inflate(R.layout.fragment_body_archive);
		infoLayout = (FrameLayout) view.findViewById(R.id.fl_content_info);
		showLayout = (LinearLayout) view.findViewById(R.id.ll_content_show);
		timeLayout = (FrameLayout) view.findViewById(R.id.fl_content_time);
		// This must run after the three findViewById calls, because initData adds views into those
		// layouts.
		initData();
		return view;
	}

	private void initData() {

		showHolder = new ArchivePieChartHolder();
		timeHolder = new ArchiveTimeHolder();

		String name = getActivity().getIntent().getStringExtra("name");
		String birthday = getActivity().getIntent().getStringExtra("birthday");
		String height = getActivity().getIntent().getStringExtra("height");
		// Reads the name, birthday and height extras from the host activity's intent. The first
		// three entries of the returned array feed the info bar.
		String[] infos = UserUtils.getUserInfo(name, birthday, height);
		userInfoHolder = new ArchiveUserInfoHolder(infos[0], infos[1], infos[2]);
		
		showLayout.addView(showHolder.getContentView());
		infoLayout.addView(userInfoHolder.getContentView());
		timeLayout.addView(timeHolder.getContentView());
		
		timeHolder.setData(calendar);
		timeHolder.setOnPartClickListener(listener);
		
		if(values != null) {
			showHolder.setData(values);
		}
	}

}

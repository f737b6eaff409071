/*
 * Month picker with previous and next text buttons around a year-month label; clicks go to an
 * OnMonthClickListener, which moves the month and returns the new label. The next button starts
 * disabled when the shown month is the current one, is enabled again whenever the user steps back,
 * and can be disabled by the host through setEnableNextMonth.
 */
package com.lanrefen.healson.archive.rebuild;

import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

public class ArchiveTimeFrg extends BaseFrg implements View.OnClickListener {
	private String dataYearAndMonth;
	private TextView preMonthText;
	private TextView nextMonthText;
	private TextView timeText;
	private OnMonthClickListener listener;
	private boolean isSameMonth;

	public ArchiveTimeFrg(String dataYearAndMonth, boolean isSameMonth) {
		super();
		this.dataYearAndMonth = dataYearAndMonth;
		this.isSameMonth = isSameMonth;
	}

	public void setOnMonthClickListener(OnMonthClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_next:
			if (listener != null) {
				timeText.setText(listener.onNexMonth());
			}
			break;
		case R.id.tv_pre:
			if (listener != null) {
				timeText.setText(listener.onPreMonth());
				// Going back a month always leaves a later month to return to, so next is enabled
				// again.
				nextMonthText.setEnabled(true);
			}
			break;
		}
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_archive_time;
	}

	@Override
	public void initView(View view) {
		timeText = (TextView) view.findViewById(R.id.tv_info_time);
		preMonthText = (TextView) view.findViewById(R.id.tv_pre);
		nextMonthText = (TextView) view.findViewById(R.id.tv_next);
	}

	@Override
	public void fillData() {
		nextMonthText.setOnClickListener(this);
		preMonthText.setOnClickListener(this);
		timeText.setText(dataYearAndMonth);
		nextMonthText.setEnabled(!isSameMonth);
	}

	/**
	 * The null check allows calls before initView has found the button.
	 */
	public void setEnableNextMonth(boolean isEnable){
		if (nextMonthText != null) {
			nextMonthText.setEnabled(isEnable);
		}
	}

}

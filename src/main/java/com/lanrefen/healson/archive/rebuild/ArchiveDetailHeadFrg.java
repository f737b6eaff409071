/*
 * Month header with left and right image buttons that shows a year-month label and, on each click,
 * asks the OnMonthClickListener to move the month and shows the label it returns. Without a
 * listener, clicks leave the label unchanged.
 */
package com.lanrefen.healson.archive.rebuild;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

public class ArchiveDetailHeadFrg extends BaseFrg implements View.OnClickListener {
	private String dataYearAndMonth;
	private ImageView perMonthImage;
	private ImageView nextMonthImage;
	private TextView timeText;
	private OnMonthClickListener listener;

	/**
	 * The label is only kept here and is shown once the views exist, in fillData.
	 */
	public ArchiveDetailHeadFrg(String dataYearAndMonth) {
		super();
		this.dataYearAndMonth = dataYearAndMonth;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_archive_detail_head;
	}

	@Override
	public void initView(View view) {
		perMonthImage = (ImageView) view.findViewById(R.id.btn_left);
		nextMonthImage = (ImageView) view.findViewById(R.id.btn_right);
		timeText = (TextView) view.findViewById(R.id.tv_time);
	}

	@Override
	public void fillData() {
		perMonthImage.setOnClickListener(this);
		nextMonthImage.setOnClickListener(this);
		timeText.setText(dataYearAndMonth);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			if (listener != null) {
				timeText.setText(listener.onPreMonth());
			}
			break;
		case R.id.btn_right:
			if (listener != null) {
				timeText.setText(listener.onNexMonth());
			}
			break;
		}
	}

	public void setOnMonthClickListener(OnMonthClickListener listener) {
		this.listener = listener;
	}
}

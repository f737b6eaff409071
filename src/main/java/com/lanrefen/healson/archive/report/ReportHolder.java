/*
 * Builds and fills one row of the report list. init inflates the row layout and looks up its
 * views. refresh shows the report date as month-day plus year, the attached doctor's name or a
 * blank, and the conclusion. changColor picks the circle icon by list position.
 */
package com.lanrefen.healson.archive.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

public class ReportHolder extends BaseHolder<HealthReport>{
	private TextView timeText;
	private TextView yearText;
	private TextView docNameText;
	private TextView cluText;
	private ImageView cirlceImage;
	
	/**
	 * There are five icons, and changColor cycles through them. Position 7 gives 7 % 5 = 2, the
	 * light blue icon, and positions 0 and 5 both show blue.
	 */
	private int[] cirleIds = {R.drawable.icon_report_circle_blue,R.drawable.icon_report_circle_orange,
			R.drawable.icon_report_circle_blue_light,R.drawable.icon_report_circle_red,
			R.drawable.icon_report_circle_blue_green};

	@Override
	protected View init() {
		View view = CtxUtils.inflate(R.layout.itme_report_two);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		yearText =(TextView) view.findViewById(R.id.tv_year);
		docNameText = (TextView) view.findViewById(R.id.tv_doc_name);
		cluText = (TextView) view.findViewById(R.id.tv_clu);
		cirlceImage = (ImageView) view.findViewById(R.id.iv_circle);
		return view;
	}

	@Override
	public void refresh() {
		HealthReport report = getData();
		String time = report.getReportYearMonth();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(CalendarUtils.getParseTime("yyyy-MM-dd", time));
		// Both the day text and the year text come from reportDate, parsed with CalendarUtils'
		// one-argument parser.
		timeText.setText(CalendarUtils.getFormatTime("MM-dd", CalendarUtils.getParseTime(report.getReportDate())));
		yearText.setText(CalendarUtils.getFormatTime("yyyy", CalendarUtils.getParseTime(report.getReportDate())));
		// The doctor is null when no relation matched, and then an empty name is shown.
		docNameText.setText(report.getDoctor() != null ? report.getDoctor().getRealName() : "");
		cluText.setText(report.getConclusion());
	}
	
	public void changColor(int position){
		cirlceImage.setImageResource(cirleIds[position % 5]);
	}
	
	public void firstPosition(boolean isFirst){
	}
}

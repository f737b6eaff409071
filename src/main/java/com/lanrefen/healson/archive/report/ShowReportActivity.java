/*
 * Shows the details of the report passed in the Intent extra "report" alongside the current user's
 * profile. The screen displays the name, age at the report date, sex, height, report month, report
 * date, suggestion and conclusion. The views are looked up and filled only when a current user
 * exists.
 */
package com.lanrefen.healson.archive.report;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

public class ShowReportActivity extends BaseActivity{
	private TextView nameText;
	private TextView ageText;
	private TextView sexText;
	private TextView hgtText;
	private TextView sugText;
	private TextView cluText;
	private TextView monthText;
	private TextView createDateText;
	private UserCache user;
	private HealthReport report;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_report_two);
		registerBackBtn();
		setActivityTitle("报告详情");
		// Reads the extra put by HealthReportActivity's item click; getExtras() returns null when
		// the activity is started without extras.
		report = getIntent().getExtras().getParcelable("report");
		user = UserServer.getInstance(this).queryNowUser();
		if(user != null)	initView();
	}
	private void initView() {
		nameText = (TextView) findViewById(R.id.tv_name);
		ageText = (TextView) findViewById(R.id.tv_age);
		sexText = (TextView) findViewById(R.id.tv_sex);
		hgtText = (TextView) findViewById(R.id.tv_hgt);
		sugText = (TextView) findViewById(R.id.tv_sug);
		cluText = (TextView) findViewById(R.id.tv_clu);
		monthText = (TextView) findViewById(R.id.tv_month);
		createDateText = (TextView) findViewById(R.id.tv_create_date);
		nameText.setText(user.getShowName());
		// Age is counted from the birthday up to the report's date, not up to today.
		ageText.setText(CalendarUtils.countAge(user.getBrithday(),report.getReportDate()) + "岁");
		// A sex code of 1 shows 女; any other value shows 男.
		sexText.setText(1==user.getSex() ? "女" : "男");
		// The height is cast to int, so a fractional value such as 172.8 is shown as 172cm.
		hgtText.setText((int)user.getHeight() + "cm");

		String reportTime = report.getReportYearMonth();
		Calendar calendar = Calendar.getInstance();
		// reportYearMonth is parsed with the pattern yyyy-MM-dd, and only its year and month are
		// shown.
		calendar.setTime(CalendarUtils.getParseTime("yyyy-MM-dd", reportTime));
		monthText.setText(CalendarUtils.getFormatTime("yyyy年MM月", calendar.getTime()));

		// This overload of getFormatTime is given the raw reportDate string rather than a parsed
		// Date.
		createDateText.setText(CalendarUtils.getFormatTime("yyyy年MM月dd日", report.getReportDate()));
		sugText.setText(report.getSuggestion());
		cluText.setText(report.getConclusion());
	}
}

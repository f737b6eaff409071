/*
 * Shows one health assessment report. onCreate binds four text fields and builds a Loader whose
 * callbacks either fill those fields or show the error. It then builds the detail URL from the
 * "hasid" extra and starts an asynchronous load. The loading indicator is shown just before the
 * request and dismissed in both callbacks, so it clears whichever way the request ends.
 */
package com.lanrefen.healson.archive.assement;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

/**
 * One health assessment report, by the id in the "hasid" extra.
 */
public class AssessmentDetailActivity extends BaseActivity {
	private TextView serialText, docNameText, reportTimeText, reportPeriodText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_assessment_detail);
		registerBackBtn();
		setActivityTitle("健康评估报告");
		serialText = (TextView) findViewById(R.id.tv_serial);
		docNameText = (TextView) findViewById(R.id.tv_doc_name);
		reportTimeText = (TextView) findViewById(R.id.tv_report_time);
		reportPeriodText = (TextView) findViewById(R.id.tv_report_period);
		Loader<Assessment> loader = new Loader<Assessment>(this) {
			@Override
			public void onSuccess(Assessment bean) {
				super.onSuccess(bean);
				dismissLoading();
				serialText.setText(bean.getSerialNO());
				// A missing doctor name shows as an empty string instead of passing null to
				// setText.
				docNameText.setText(bean.getReportDoctorName() == null ? "" : bean.getReportDoctorName());
				reportTimeText.setText(CalendarUtils.getFormatTime("yyyy-MM-dd", bean.getReportDate()));
				// The period is the start and end dates, both in yyyyMMdd form, joined by a dash.
				reportPeriodText.setText(CalendarUtils.getFormatTime("yyyyMMdd", bean.getReportPeriodStart()) + "-"
						+ CalendarUtils.getFormatTime("yyyyMMdd", bean.getReportPeriodEnd()));
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		// When the "hasid" extra is missing, getIntExtra returns 0, so the request asks for id 0.
		String url = "https://www.service.example/admin" + GloableValue.URL_ASSESSMENT_REPORT_DETAIL + "?id="
				+ getIntent().getIntExtra("hasid", 0);
		showLoading();
		// The config asks for a login check and turns caching off for this request.
		loader.loadAssessByAsync(url, this, LoadConfig.getInstance().setCheckLogin(true).setCache(false));
	}
}

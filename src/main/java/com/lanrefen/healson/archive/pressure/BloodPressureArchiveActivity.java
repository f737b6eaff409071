/*
 * Shows one month of blood pressure records for the member given by the uid and fid extras. The
 * activity loads the records through HealsonLoader and keeps the list in beans. The bottom tabs
 * pick a line chart, a detail list or a pie chart, and setFragmentPosition rebuilds the chosen
 * fragment from beans. Month clicks from those fragments start a new load, and onSuccess redraws
 * the tab last selected.
 */
package com.lanrefen.healson.archive.pressure;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lanrefen.healson.BaseActivity;
import com.lanrefen.healson.archive.ArchiveLineChartFragment;
import com.lanrefen.healson.archive.ArchiveShowBean;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.ShowBeanFactory;
import com.lanrefen.healson.archive.bean.BloodPressureLoaderBean;
import com.lanrefen.healson.archive.holder.ArchiveBottomHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.archive.holder.PressureLineChartHolder;
import com.lanrefen.healson.archive.net.HealsonLoader;
import com.lanrefen.healson.archive.net.HealsonRequest;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class BloodPressureArchiveActivity extends BaseActivity implements
		HealsonLoader.ArchiveListener<BloodPressureLoaderBean>, ArchiveTimeHolder.OnMonthClickListener {

	/**
	 * The last index opens the pie chart and the second to last opens the detail list. Any other
	 * index builds a line chart titled by its entry.
	 */
	private String titles[] = new String[] { "血压", "详细信息", "占比分析" };

	private int uid;
	private int fid;

	private FrameLayout bottomLayout;
	private ArchiveBottomHolder bottomHolder;

	private List<BloodPressureLoaderBean> beans;

	private HealsonLoader<BloodPressureLoaderBean> loader;

	private Calendar calendar;
	/**
	 * Index of the selected tab. It is kept even before data arrives, so the first response opens
	 * the tab the user picked.
	 */
	private int nowPos;

	private CommonLoadDlg mLoadDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_archive);
		setActivityTitle("血压档案");
		registerBackBtn();
		initView();
		initData();
	}

	private void initData() {
		calendar = new GregorianCalendar();
		uid = getIntent().getIntExtra("uid", -1);
		fid = getIntent().getIntExtra("fid", -2);
		// getUrlPath runs on the worker thread when the request starts, so uid, fid and the
		// current time are read then, not here.
		loader = new HealsonLoader<BloodPressureLoaderBean>(this,
				new HealsonRequest<BloodPressureLoaderBean>() {

					@Override
					protected String getUrlPath() {
						return "http://www.archive-service.example/admin"
								+ GloableValue.URL_XUEYA_ANALYSIS
								+ "startDate="
								+ CalendarUtils.getMonthFirstDayTime()
								+ "&endDate="
								+ CalendarUtils.getNowTime() + "&uid=" + uid
								+ "&fid=" + fid;
					}
				});
		loader.loadAssessByAsync();
		showLoading();
	}

	private void initView() {
		initHolder();

		bottomLayout = (FrameLayout) findViewById(R.id.fl_content_bottom);
		bottomLayout.addView(bottomHolder.getContentView());
	}

	private void initHolder() {

		bottomHolder = new ArchiveBottomHolder(titles);
		bottomHolder
				.setOnPageChangeListener(new ArchiveBottomHolder.OnPageChangeListener() {

					@Override
					public void onPagePosition(int position) {
						setFragmentPosition(position);
					}
				});

	}

	public void setFragmentPosition(int position) {

		nowPos = position;
		// No data has loaded yet, so only the position is remembered.
		if (beans == null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fm.beginTransaction();
		// Sorts the shared list in place by its natural order, which requires
		// BloodPressureLoaderBean to be Comparable. The detail fragment copies the list and
		// reverses the copy.
		Collections.sort(beans);
		if (position == titles.length - 1) {

			beginTransaction.replace(
					R.id.fl_content_show,
					new PressurePieChartFragment(beans, this, calendar));
		} else if (position == titles.length - 2) {

			beginTransaction.replace(R.id.fl_content_show,
					new BloodPressureArchiveDetailFragment(beans, this,
							calendar));
		} else {

			ArchiveShowBean showBean = ShowBeanFactory.getShowBeanThree(
					titles[position], beans);
			ArchiveLineChartFragment fragment = new ArchiveLineChartFragment(
					showBean, this, calendar);
			beginTransaction.replace(R.id.fl_content_show, fragment);
			fragment.setShowHolder(new PressureLineChartHolder());
		}
		// Allows the commit after onSaveInstanceState, for example when a response arrives while
		// the activity is in the background. The fragment change may then be lost on restore
		// instead of throwing IllegalStateException.
		beginTransaction.commitAllowingStateLoss();
	}

	private void showLoading() {

		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle("正在加载......");
		}
		mLoadDlg.show();
	}

	private void dimissLoading() {

		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			// Cleared so that the next showLoading builds a new dialog. Until then, repeated loads
			// reuse and re-show the same dialog, and the first response to finish closes it.
			mLoadDlg = null;
		}
	}

	@Override
	public void onSuccess(BloodPressureLoaderBean bean) {

	}

	@Override
	public void onSuccess(List<BloodPressureLoaderBean> beans) {
		dimissLoading();
		
		// If several loads overlap, whichever response arrives last decides the data shown.
		this.beans = beans;
		setFragmentPosition(nowPos);
	}

	@Override
	public void onError(String error) {

		// beans and the current fragment stay as they were, so the previous data remains visible
		// after a failure.
		dimissLoading();
	}

	@Override
	public void onMonthClick(int type) {

		switch (type) {
		case ArchiveTimeHolder.TYPE_NEXT:

			// The URL reads the calendar field when the worker thread calls getUrlPath. That is
			// the same Calendar object handed to every fragment's month header.
			loader = new HealsonLoader<BloodPressureLoaderBean>(this,
					new HealsonRequest<BloodPressureLoaderBean>() {

						@Override
						protected String getUrlPath() {

							return "http://www.archive-service.example/admin"
									+ GloableValue.URL_XUEYA_ANALYSIS
									+ "startDate="
									+ CalendarUtils
											.getNextMonthFirstDay(calendar)
									+ "&endDate="
									+ CalendarUtils.getMonthLastDay(calendar)
									+ "&uid=" + uid + "&fid=" + fid;
						}
					});
			loader.loadAssessByAsync();
			showLoading();

			break;
		case ArchiveTimeHolder.TYPE_PER:
			loader = new HealsonLoader<BloodPressureLoaderBean>(this,
					new HealsonRequest<BloodPressureLoaderBean>() {

						@Override
						protected String getUrlPath() {

							return "http://www.archive-service.example/admin"
									+ GloableValue.URL_XUEYA_ANALYSIS
									+ "startDate="
									+ CalendarUtils
											.getPreMonthFirstDay(calendar)
									+ "&endDate="
									+ CalendarUtils.getMonthLastDay(calendar)
									+ "&uid=" + uid + "&fid=" + fid;
						}
					});
			loader.loadAssessByAsync();
			showLoading();
		}
	}

}

/*
 * Lists the current patient's health reports by chaining three asynchronous loads, each started
 * from the success callback of the one before it. The first load fetches the server time and
 * stores it in the application, the second fetches the patient's doctors, and the third fetches
 * the reports. All three steps share the isCache flag. It starts true so the first pass may use
 * cached responses, the refresh button sets it false to force fresh data, and a finished report
 * load sets it back to true. Each report is then tagged with the doctor whose local relation id
 * equals its dprid, and tapping a row opens the detail screen with that report.
 */
package com.lanrefen.healson.archive.report;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.doc.DPSLocal;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class HealthReportActivity extends  BaseActivity{
	private ListView listView;
	private List<HealthReport> reports;
	private BaseAdapter adapter;
	/**
	 * The current user's id is sent as patientUID in both the doctor query and the report query.
	 */
	private UserCache user;
	private DocServer docServer;
	/**
	 * Set by the doctor loader before loadReport runs. Its id keys the local relation lookups
	 * during report matching.
	 */
	private UrlCache docUrlCache;
	private boolean isCache;//是否获取缓存数据
	/**
	 * The doctor loader replaces this list with the doctors stored for the cache entry, and the
	 * report matching loop reads it.
	 */
	private List<DoctorInfo> myDocs;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private SharedPreferences sp;
	private Loader<HealthReport> reportLoader;
	private Loader<Doc> docsLoader;
	private Loader<StringRequest> timeLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_report_two);
		registerBackBtn();
		setActivityTitle("健康报告");
		// Refresh forces fresh data and restarts the whole chain from the time step.
		setActivityRightImgRefresh(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCache = false;
				loadCurSysTime();
			}
		});

		sp = getSharedPreferences("htoh_family",MODE_PRIVATE);
		user = UserServer.getInstance(this).queryNowUser();
		docServer = DocServer.getInstance(this);

		listView = (ListView) findViewById(R.id.lv);
		reports = new ArrayList<HealthReport>();
		myDocs = new ArrayList<DoctorInfo>();
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		adapter = new ReportAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HealthReportActivity.this, ShowReportActivity.class);
				// The position indexes reports directly, which stays consistent because the
				// adapter reads the same list.
				intent.putExtra("report", (Parcelable) reports.get(position));
				startActivity(intent);
			}
		});
		// The first load after creation may be answered from cache.
		isCache = true;
		loadCurSysTime();
	}
	public void loadCurSysTime(){
		if(timeLoader == null){
			initTimeLoader();
		}
		showLoading("正在加载");
		// The time and doctor steps use a cache time of 5 * 60, and the report step uses 10 * 60.
		LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCacheTime(5 * 60);
		timeLoader.loadAssessByAsync("http://www.server.example" + GloableValue.URL_CUR_SYS_TIME, this, config);
	}
	private void initTimeLoader(){
		timeLoader = new Loader<StringRequest>(){
			// Counts consecutive failures. Every success resets it, so a later refresh starts
			// retrying from zero.
			private int count = 0;
			@Override
			public void onSuccess(StringRequest bean) {
				super.onSuccess(bean);
				//保存当前系统时间
				count = 0;
				// Stores the server time in the application; the report step later saves it as the
				// last report time.
				HealsonApplication.setCurSysDate(bean.getResults());
				//查询医患数据
				loadDoc();
			}
			@Override
			public void onCacheSuccess(StringRequest bean) {
				super.onCacheSuccess(bean);
				count = 0;				//保存当前系统时间
				HealsonApplication.setCurSysDate(bean.getResults());				//查询医患数据
				loadDoc();
			}
			@Override
			public void onError(String error) {
				super.onError(error);				//加载失败,重新加载
				// On failures 1 and 2 the same URL is retried with the plain call. Failure 3
				// retries with caching and setCacheResult enabled. Failure 4 resets count to 0,
				// hides the spinner, shows the error and stops.
				count++;
				String url = "http://www.server.example" + GloableValue.URL_CUR_SYS_TIME;
				if(count < 3){
					loadAssessByAsync(url);
				}else if(count == 3){
					LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true).setCacheTime(5 * 60);
					loadAssessByAsync(url, HealthReportActivity.this, config);
				}else{
					count = 0;
					dismissLoading();
					showToast(error);
					emptyText.setText("获取健康报告失败");
				}			}
		};
	}

	private void loadDoc(){
		String url = "http://www.server.example/" + GloableValue.URL_DOC_PAT_LIST + "?patientUID=" + user.getId();
		if(docsLoader == null){
			initDocLoader();
		}
		showLoading("正在加载");
		// This request is configured with setLocal(true), and its results arrive through the
		// UrlCache callbacks in initDocLoader.
		LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCacheResult(true).setLocal(true).setCacheTime(5 * 60);
		docsLoader.loadAssessByAsync(url, this, config);
	}

	/**
	 * Only the doctor loader's success path calls this method, so docUrlCache and myDocs are
	 * already set before the report callbacks run. The spinner shown by loadDoc stays visible
	 * until this step finishes.
	 */
	private void loadReport(){
		if(reportLoader == null){
			initReportLoader();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.server.example/").append(GloableValue.URL_DOC_REPORT);
		sb.append("?patientUID=").append(user.getId());

		LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCacheResult(true).setCacheTime(10 * 60);

		reportLoader.loadAssessByAsync(sb.toString(), this, config);
	}
	private void initReportLoader() {
		reportLoader = new Loader<HealthReport>(){
			@Override
			public void onSuccess(List<HealthReport> beans) {
				super.onSuccess(beans);
				loadReportSuccess(beans);
			}

			private void loadReportSuccess(List<HealthReport> beans) {
				dismissLoading();
				// Setting isCache back to true lets the next automatic load use cache again after
				// a forced refresh.
				isCache = true;
				SharedData.setReportCount(sp,beans.size());
				SharedData.setReportLastTime(sp, HealsonApplication.getCurSysDate());
				dismissLoading();
				// Replaces the list reference. The adapter reads this field on every call, so it
				// sees the new list.
				reports = beans;
				// For each report, the loop scans the doctors, takes the first local relation row
				// for the cache id, user id and doctor uid, and attaches the first doctor whose
				// relation id equals dprid. For example, dprid 7 with doctor A (relation 3) and
				// doctor B (relation 7) attaches B. get(0) assumes each doctor has at least one
				// stored relation row.
				for(HealthReport r:reports){
					int dprid = r.getDprid();
					for(DoctorInfo info:myDocs){
						DPSLocal dp = docServer.queryDpsLocal(docUrlCache.get_id(), user.getId(), info.getUid()).get(0);
						if(dp.getDprId() == dprid){
							r.setDoctor(info);
							break;
						}
					}
				}
				SharedData.setReportCount(sp,beans.size());
				SharedData.setReportLastTime(sp, HealsonApplication.getCurSysDate());
				adapter.notifyDataSetChanged();

				// With no reports, the empty layout's visibility is left unchanged and only its
				// text is replaced.
				if(reports.size() > 0){
					emptyLayout.setVisibility(View.GONE);
				}else{
					emptyText.setText("暂无健康报告");
				}
			}
			@Override
			public void onCacheSuccess(List<HealthReport> beans) {
				super.onCacheSuccess(beans);
				loadReportSuccess(beans);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
				emptyText.setText("获取健康报告失败");
			}
		};
	}

	private void initDocLoader() {
		docsLoader = new Loader<Doc>(){
			@Override
			public void onSuccessLocal(UrlCache urlCache) {
				super.onSuccessLocal(urlCache);
				loadSuccess(urlCache);
			}
			@Override
			public void onCacheLocal(UrlCache cache) {
				super.onCacheLocal(cache);
				loadSuccess(cache);
			}
			// Fresh and cached doctor results both go through here. The method keeps the cache
			// entry, reads the doctors stored for it, then starts the report load.
			private void loadSuccess(UrlCache urlCache){
				docUrlCache = urlCache;
				myDocs = docServer.queryDocInfos(urlCache.get_id());
				loadReport();
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
				emptyText.setText("获取健康报告失败");
			}
		};
	}


	/**
	 * Each call reads the activity's reports field, so assigning a new list and calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private class ReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Object getItem(int position) {
			return reports.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReportHolder reportHolder = null;
			// A new holder is created when there is no view to reuse; a recycled row reuses the
			// holder stored in its view tag.
			if(convertView == null){
				reportHolder = new ReportHolder();
			}else{
				reportHolder = (ReportHolder) convertView.getTag();
			}
			reportHolder.setData(reports.get(position));

			// The row's circle colour depends only on its position, not on the report.
			reportHolder.changColor(position);

			return reportHolder.getContentView();
		}
	}
}

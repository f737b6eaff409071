/*
 * Shows the current user's health assessment reports as a paged list with pull-to-refresh and
 * load-more. onCreate sets up the list and then starts a refresh. A refresh resets the page
 * counter and clears the rows before it requests the first page, while load-more asks for the next
 * page at the current offset. Both share one lazily created loader, whose success callback appends
 * the rows and advances the page counter. Tapping a row opens AssessmentDetailActivity with that
 * report's id.
 */
package com.lanrefen.healson.archive.assement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康评估报告
 */
public class AssessmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows asked for per request; a shorter page shows the "no more data" notice in
	 * loadCloudSuccess.
	 */
	private static final int PAGE_SIZE = 5;
	/**
	 * Read once in onCreate; it supplies the uid in every request URL and the name shown on every
	 * row.
	 */
	private UserCache userCache;
	private ItemAdapter adapter;
	/**
	 * Number of pages appended so far; times PAGE_SIZE it becomes the row offset sent as
	 * pageIndex, so after two pages it is 2 and pageIndex is 10.
	 */
	private int page = 0;
	/**
	 * Backing list for ItemAdapter: a refresh clears it, and each successful response appends to
	 * it.
	 */
	private List<Assessment> datas = new ArrayList<Assessment>();
	private MListView listView;
	private Loader<AssessmentPage> assessmentLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_assessment);
		registerBackBtn();
		setActivityTitle("健康评估报告");
		userCache = this.getNowUser();
		listView = (MListView) findViewById(R.id.lv);
		// Must run before loadRefrshDatas, because the refresh calls notifyDataSetChanged on the
		// adapter created here.
		initListView();
		loadRefrshDatas();
	}

	private void loadData() {
		initLoader();
		// Caching is off, so the list always comes from the network.
		LoadConfig loadConfig = LoadConfig.getInstance().setCheckLogin(true).setCache(false);
		showLoading();
		// The offset comes from the current page, so a repeated load-more after an error asks for
		// the same rows again.
		String url = "https://www.service.example/admin" + GloableValue.URL_LIST_ASSESSMENT_REPORT+"?uid="+userCache.getId()+"&pageIndex="+page*PAGE_SIZE+"&pageSize="+PAGE_SIZE;
		assessmentLoader.loadAssessByAsync(url, AssessmentActivity.this,loadConfig);
	}
	
	private void loadRefrshDatas() {
		initLoader();
		LoadConfig loadConfig = LoadConfig.getInstance().setCheckLogin(true).setCache(false);
		showLoading();
		// The reset happens before the request, so stale rows disappear at once and the response
		// becomes page 0.
		page = 0;
		datas.clear();
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(CalendarUtils.getFormatNowTime());
		String url = "https://www.service.example/admin" + GloableValue.URL_LIST_ASSESSMENT_REPORT+"?uid="+userCache.getId()+"&pageIndex="+page*PAGE_SIZE+"&pageSize="+PAGE_SIZE;
		assessmentLoader.loadAssessByAsync(url, AssessmentActivity.this,loadConfig);
	}

	private void initListView() {
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(CalendarUtils.getFormatNowTime());
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadRefrshDatas();
			}
			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		listView.setOnItemClickListener(this);
	}

	private void initLoader() {
		// The null check keeps a single loader shared by refresh and load-more.
		if(assessmentLoader==null) {
			assessmentLoader= new Loader<AssessmentPage>(this){
				@Override
				public void onSuccess(AssessmentPage bean) {
					super.onSuccess(bean);
					// One callback serves both gestures, so both indicators are stopped whatever
					// started the request.
					listView.stopLoadMore();
					listView.stopRefresh();
					dismissLoading();
					// loadCloudSuccess reads the size of this list, so the response is expected to
					// carry one.
					loadCloudSuccess(bean.getDatas());
				}
				@Override
				public void onError(String error) {
					// page is left unchanged on error, so the next load-more retries the same
					// offset.
					super.onError(error);
					listView.stopLoadMore();
					listView.stopRefresh();
					dismissLoading();
					showToast(error);
				}
			};
		}
	}
	/**
	 * The parameter hides the field, so this.datas is the adapter's list. A short page still gets
	 * appended and still advances page: with 3 rows returned, the notice shows, the 3 rows are
	 * added and page goes up by one.
	 */
	private void loadCloudSuccess(List<Assessment> datas) {
		if(datas.size()<PAGE_SIZE) {
			showToast("没有更多数据了");
		}
		this.datas.addAll(datas);
		page ++;
		adapter.notifyDataSetChanged();
	}
	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if(convertView == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_archive_assessment, parent,false);
				holder = new ViewHolder();
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.docNameText = (TextView) view.findViewById(R.id.tv_doc_name);
				holder.reportTimeText = (TextView) view.findViewById(R.id.tv_report_time);
				holder.reportPeriodText = (TextView) view.findViewById(R.id.tv_report_period);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			Assessment bean = datas.get(position);
			// Every row shows the same name, taken from the user cache and not from the report.
			holder.nameText.setText(userCache.getShowName());
			holder.reportTimeText.setText(CalendarUtils.getFormatTime("yyyy-MM-dd", bean.getReportDate()));
			holder.docNameText.setText(bean.getReportDoctorName()==null?"":bean.getReportDoctorName());
			holder.reportPeriodText.setText(getReportPeriod(bean.getReportPeriodStart(),bean.getReportPeriodEnd()));
			return view;
		}
	}
	
	/**
	 * Each end is formatted with "yyyyMMdd" and the two are joined with a hyphen.
	 */
	private static String getReportPeriod(String reportPeriodStart,String reportPeriodEnd) {
		String startTime = CalendarUtils.getFormatTime("yyyyMMdd", reportPeriodStart);
		String endTime = CalendarUtils.getFormatTime("yyyyMMdd", reportPeriodEnd);
		return startTime+"-"+endTime;
	}
	
	private static class ViewHolder {
		private TextView nameText;
		private TextView reportTimeText;
		private TextView docNameText;
		private TextView reportPeriodText;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The positions passed in count header views, so the header count is subtracted; positions
		// outside the data range are ignored.
		int pos = position - listView.getHeaderViewsCount();
		if(pos>=0&&pos<datas.size()) {
			Assessment assessment = datas.get(pos);
			Intent intent = new Intent(AssessmentActivity.this,AssessmentDetailActivity.class);
			// AssessmentDetailActivity has to read the id under this same key.
			intent.putExtra("hasid", assessment.getId());
			startActivity(intent);
		}
	}
}

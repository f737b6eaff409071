/*
 * Loads the data behind the archive items screen as one chain of async requests, each started from
 * the previous step's callback: exam times, then (for the personal record, fid 0) the server's
 * current time, the doctor list and the health reports. Exam times fill eaxmMap keyed by exam
 * type; the report step stores a count and a last time in the "htoh_family" preferences. The
 * listener hears onTimesFinished after the map is rebuilt and onFinished after the report step.
 * Most steps first check that the fragment is still visible and stop, dismissing the loading
 * dialog, when it is not.
 */
package com.lanrefen.healson.archive.choose;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.bean.EaxmTimes;
import com.lanrefen.healson.archive.report.HealthReport;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 档案项目 加载档案时间 和 医生列表. 报告数量
 */
public class ArchiveItemsLoader {

	private UserCache user;
	/**
	 * Preferences named "htoh_family" from the fragment; loadReportSuccess writes the report count
	 * and last report time here, and the report error path writes -1.
	 */
	private SharedPreferences sp;
	private BaseFrg frg;

	private Loader<StringRequest> timeLoader;
	private Loader<Doc> docsLoader;
	private Loader<HealthReport> reportLoader;
	// 档案项目对应的时间
	private Map<String, EaxmTimes> eaxmMap;
	private Loader<EaxmTimes> timesLoader;

	private ArchiveItemsListener listener;
	/**
	 * These three ids only go into the exam-times URL; fid also picks the branch in
	 * loadTimesSuccess, where 0 continues the chain and any other value ends it.
	 */
	private int uid;
	private int fid;
	private int rid;

	/**
	 * onTimesFinished fires after eaxmMap is rebuilt, including after a failed request; onFinished
	 * fires only after a report list arrives while the fragment is visible.
	 */
	public interface ArchiveItemsListener {
		public void onFinished();

		public void onTimesFinished();
	}

	public void setArchiveItemsListener(ArchiveItemsListener lis) {
		listener = lis;
	}

	public ArchiveItemsLoader(BaseFrg frg, int uid, int fid, int rid) {
		this.frg = frg;
		this.user = frg.getNowUser();
		this.sp = frg.getSp("htoh_family");
		this.uid = uid;
		this.fid = fid;
		this.rid = rid;
		eaxmMap = new HashMap<String, EaxmTimes>();
	}

	/**
	 * Only resets the ids and empties the map; nothing is loaded until loadTimes is called again.
	 */
	public void setDatas(int uid, int fid, int rid) {
		this.uid = uid;
		this.fid = fid;
		this.rid = rid;
		eaxmMap.clear();
	}

	/**
	 * Entry point of the chain; results and errors both reach loadTimesSuccess through
	 * timesLoader.
	 */
	public void loadTimes(Date now) {
		if (stopRunning()) {
			return;
		}

		if (timesLoader == null) {
			initTimesLoader();
		}
		String url = Url.getArchiveTimesUrl(now, uid, fid, rid);
		frg.showLoading("正在加载");
		LoadConfig config = new LoadConfig();
		// This request also checks login and uses a cache time of 10 * 60.
		config.setCache(true).setCacheResult(true).setCheckLogin(true)
				.setCacheTime(10 * 60);

		timesLoader.loadAssessByAsync(url, frg.getActivity(), config);
	}

	/**
	 * 加载当前系统时间
	 */
	public void loadCurSysTime() {
		// Also called from loadTimesSuccess when fid is 0; the loader is built once and reused.
		if (timeLoader == null) {
			initTimeLoader();
		}
		frg.showLoading("正在加载");
		LoadConfig config = LoadConfig.getInstance().setCache(true)
				.setCacheTime(5 * 60);
		timeLoader.loadAssessByAsync("http://www.healthsvc.example"
				+ GloableValue.URL_CUR_SYS_TIME, frg.getActivity(), config);
	}

	private void initTimeLoader() {
		timeLoader = new Loader<StringRequest>() {
			// Consecutive failures; both success callbacks reset it to 0.
			private int count = 0;

			@Override
			public void onSuccess(StringRequest bean) {
				super.onSuccess(bean);
				count = 0;
				// The server time is stored app-wide before loadDoc runs, so the report step can
				// record it as the last report time.
				HealsonApplication.setCurSysDate(bean.getResults());
				loadDoc();
			}

			@Override
			public void onCacheSuccess(StringRequest bean) {
				super.onCacheSuccess(bean);
				count = 0;
				HealsonApplication.setCurSysDate(bean.getResults());
				loadDoc();
			}

			@Override
			public void onError(String errorMsg) {
				super.onError(errorMsg);
				// First and second failures retry with the plain call; the third retries with a
				// cached-result config; the fourth resets count to 0, shows the error and
				// dismisses loading, ending the chain.
				count++;
				String url = "http://www.healthsvc.example"
						+ GloableValue.URL_CUR_SYS_TIME;
				if (count < 3) {
					loadAssessByAsync(url);
				} else if (count == 3) {
					LoadConfig config = LoadConfig.getInstance()
							.setCache(true).setCacheResult(true)
							.setCacheTime(5 * 60);
					loadAssessByAsync(url, frg.getActivity(), config);
				} else {
					count = 0;
					frg.showToast(errorMsg);
					frg.dismissLoading();
				}
			}
		};
	}

	/**
	 * 加载医生列表
	 */
	private void loadDoc() {
		if (stopRunning()) {
			if (frg != null) {
				frg.dismissLoading();
			}
			return;
		}

		// Uses the logged-in user's id, not uid, so the doctor list is not tied to the selected
		// record.
		String url = "http://www.healthsvc.example/"
				+ GloableValue.URL_DOC_PAT_LIST + "?patientUID="
				+ user.getId();

		if (docsLoader == null) {
			initDocLoader();
		}
		frg.showLoading("正在加载");
		LoadConfig config = LoadConfig.getInstance().setCache(true)
				.setCacheResult(true).setLocal(true).setCheckLogin(true)
				.setCacheTime(5 * 60);
		// docsLoader overrides no onSuccess; the chain moves on to loadReport only through
		// onSuccessLocal or onCacheLocal.
		docsLoader.loadAssessByAsync(url, frg.getActivity(), config);
	}

	private void loadReport() {
		if (stopRunning()) {
			if (frg != null) {
				frg.dismissLoading();
			}
			return;
		}
		if (reportLoader == null) {
			initReportLoader();
		}

		StringBuilder url = new StringBuilder();
		url.append("http://www.healthsvc.example/").append(
				GloableValue.URL_DOC_REPORT);
		url.append("?patientUID=").append(user.getId());
		LoadConfig config = LoadConfig.getInstance().setCache(true)
				.setCacheResult(true).setCheckLogin(true).setCacheTime(10 * 60);
		reportLoader.loadAssessByAsync(url.toString(), frg.getActivity(),
				config);
	}

	private void initReportLoader() {
		Activity act = frg.getActivity();
		if (act != null && act instanceof BaseActivity) {
			// Built only when the fragment's activity is a BaseActivity.
			reportLoader = new Loader<HealthReport>((BaseActivity) act) {

				@Override
				public void onSuccess(List<HealthReport> beans) {
					super.onSuccess(beans);
					loadReportSuccess(beans);
				}

				private void loadReportSuccess(List<HealthReport> beans) {
					if (stopRunning()) {
						if (frg != null) {
							frg.dismissLoading();
						}
						return;
					}

					frg.dismissLoading();
					// Report data is saved only while the fragment is still attached to an
					// activity; the listener is told either way.
					if (frg.getActivity() != null) {
						SharedData.setReportCount(sp, beans.size());
						// 备注：最近时间取当前系统时间
						SharedData.setReportLastTime(sp,
								HealsonApplication.getCurSysDate());
					}
					if (listener != null) {
						listener.onFinished();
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
					if (stopRunning()) {
						if (frg != null) {
							frg.dismissLoading();
						}
						return;
					}
					frg.dismissLoading();
					frg.showToast(error);
					// A failed report request overwrites any earlier count with -1.
					SharedData.setReportCount(sp, -1);
				}

			};
		}
	}

	private void initDocLoader() {
		Activity act = frg.getActivity();
		if (act != null && act instanceof BaseActivity) {
			docsLoader = new Loader<Doc>((BaseActivity) act) {

				@Override
				public void onSuccessLocal(UrlCache urlCache) {
					super.onSuccessLocal(urlCache);
					loadReport();
				}

				@Override
				public void onCacheLocal(UrlCache cache) {
					super.onCacheLocal(cache);
					loadReport();
				}

				@Override
				public void onError(String errorMsg) {
					super.onError(errorMsg);
					if (stopRunning()) {
						if (frg != null) {
							frg.dismissLoading();
						}
						return;
					}

					frg.dismissLoading();
					frg.showToast(errorMsg);
				}

			};
		}
	}

	private boolean stopRunning() {
		// Also true once the fragment is hidden, not only when it is gone.
		return frg == null || frg.isVisible() == false;
	}

	private void initTimesLoader() {
		Activity act = frg.getActivity();
		if (act != null && act instanceof BaseActivity) {
			timesLoader = new Loader<EaxmTimes>((BaseActivity) act) {
				@Override
				public void onSuccess(List<EaxmTimes> beans) {
					super.onSuccess(beans);
					loadTimesSuccess(beans);
				}

				@Override
				public void onCacheSuccess(List<EaxmTimes> beans) {
					super.onCacheSuccess(beans);
					loadTimesSuccess(beans);
				}

				@Override
				public void onError(String errorMsg) {
					super.onError(errorMsg);
					if (frg != null) {
						frg.dismissLoading();
						frg.showToast(errorMsg);
						// Passing an empty list empties the map and still notifies the listener,
						// so the screen shows no exam times instead of stale ones.
						loadTimesSuccess(new ArrayList<EaxmTimes>());
					}
				}
			};
		}
	}

	private void loadTimesSuccess(List<EaxmTimes> beans) {
		// Checks visibility only, not frg for null as stopRunning does.
		if (frg.isVisible()) {
			eaxmMap.clear();
			for (EaxmTimes e : beans) {
				// Entries with the same exam type overwrite earlier ones, so the last bean of each
				// type wins.
				eaxmMap.put(e.getExamType(), e);
			}
			if (listener != null) {
				listener.onTimesFinished();
			}
			if (fid == 0) { // 如果选择的是个人 加载最新的报告信息
				loadCurSysTime();
			} else {
				// For a family member the chain ends here and onFinished is not called.
				frg.dismissLoading();
			}
		} else {
			frg.dismissLoading();
		}
	}

	/**
	 * Returns the live map; its contents are replaced on each times load and cleared by setDatas.
	 */
	public Map<String, EaxmTimes> getEaxmMap() {
		return eaxmMap;
	}

}

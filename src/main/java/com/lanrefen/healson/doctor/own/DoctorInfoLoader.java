/*
 * Drives the doctor page's loading chain for a DoctorOwnedMainFrg. load() stores the POST body for
 * recommendations and fetches server time; a live or cached time result sets the application date
 * and calls loadDocs(). The bound-doctor result then triggers loadRecomend(), and each step
 * reports back to the fragment. The three Loader objects are created lazily and reused, and the
 * two doctor-list loaders need the fragment's activity to be a BaseActivity. The volatile isCache
 * flag feeds the cache settings of most requests.
 */
package com.lanrefen.healson.doctor.own;

import android.app.Activity;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.doctor.info.RecommendDoc;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;

public class DoctorInfoLoader {
	private Loader<Doc> docsLoader;
	private DoctorOwnedMainFrg frg;
	private int uid;
	/**
	 * Starts true; setCache() changes how later requests use the cache, not requests already sent.
	 */
	private volatile boolean isCache;
	private Loader<RecommendDoc> findDocLoader;
	private Loader<StringRequest> timeLoader;
	private String findParams;

	public DoctorInfoLoader(DoctorOwnedMainFrg frg, int uid) {
		super();
		this.frg = frg;
		this.uid = uid;
		isCache = true;
	}

	/**
	 * findParams is only assigned here, so loadRecomend() without arguments posts null until
	 * load() has run.
	 */
	public void load(String findParams) {
		this.findParams = findParams;
		loadCurSysTime();
	}

	/**
	 * findDocLoader stays null when the fragment has no activity or its activity is not a
	 * BaseActivity; loadRecomend() checks for that and returns.
	 */
	private void initFindDocLoader() {
		Activity activity = frg.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			findDocLoader = new Loader<RecommendDoc>((BaseActivity) activity) {
				@Override
				public void onSuccessLocal(UrlCache urlCache) {
					super.onSuccessLocal(urlCache);
					frg.loadRecomendSuccess(urlCache);
				}

				@Override
				public void onCacheLocal(UrlCache cache) {
					super.onCacheLocal(cache);
					frg.loadRecomendSuccess(cache);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					frg.dismissLoading();
					frg.showToast(error);
					frg.stopLoadMore();
				}
			};
		}
	}

	/**
	 * 加载 已绑定
	 * 医生列表和推荐医生列表。
	 */
	public void loadDocs() {
		// When the fragment is not visible, only the loading indicator is dismissed and nothing is
		// requested, which ends the chain that load() started.
		if (frg != null && !frg.isVisible()) {
			frg.dismissLoading();
			return;
		}
		if (docsLoader == null) {
			initDocLoader();
		}
		frg.showLoading("正在加载");

		LoadConfig config = LoadConfig.getInstance().setCache(isCache)
				.setLocal(true).setCheckLogin(true).setCacheResult(isCache)
				.setCacheTime(300);
		docsLoader.loadAssessByAsync(getLoadDocsUrlAndParams()[0],
				frg.getActivity(), config);
	}

	private String[] getLoadDocsUrlAndParams() {
		String requestUrl = "http://www.app-server.example/"
				+ GloableValue.URL_DOC_PAT_LIST + "?patientUID=" + uid;
		return new String[] { requestUrl, "" };
	}

	private void initDocLoader() {
		Activity activity = frg.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			docsLoader = new Loader<Doc>((BaseActivity) activity) {

				@Override
				public void onSuccessLocal(UrlCache urlCache) {
					super.onSuccessLocal(urlCache);
					// Recommended doctors are requested only after the bound list has been handed
					// to the fragment, whether that list came from the network or the cache.
					frg.loadDocSuccess(urlCache);
					// 把推荐医生一起加载
					loadRecomend();
				}

				@Override
				public void onCacheLocal(UrlCache cache) {
					super.onCacheLocal(cache);
					frg.loadDocSuccess(cache);
					loadRecomend();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					frg.loadDocError(error);
				}
			};
		}
	}

	public void loadCurSysTime() {
		if (timeLoader == null) {
			initTimeLoader();
		}
		frg.showLoading("正在加载");
		LoadConfig config = LoadConfig.getInstance().setCache(isCache)
				.setCacheTime(300);
		timeLoader.loadAssessByAsync("http://www.app-server.example"
						+ GloableValue.URL_CUR_SYS_TIME, frg.getActivity(),
				config);
	}

	private void initTimeLoader() {
		// Unlike the other two loaders, this one takes no activity, so server time is requested
		// even when the fragment's activity is not a BaseActivity.
		timeLoader = new Loader<StringRequest>() {

			private int count = 0;

			@Override
			public void onSuccess(StringRequest bean) {
				super.onSuccess(bean);
				count = 0;
				// The server time is stored application-wide before the doctor list is requested.
				HealsonApplication.setCurSysDate(bean.getResults());
				loadDocs();
			}

			@Override
			public void onCacheSuccess(StringRequest bean) {
				super.onCacheSuccess(bean);
				count = 0;
				HealsonApplication.setCurSysDate(bean.getResults());
				loadDocs();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				String url = "http://www.app-server.example"
						+ GloableValue.URL_CUR_SYS_TIME;
				count++;
				// count is reset on success and after giving up. Failures 1 and 2 retry
				// plainly, failure 3 retries with cached results allowed, and failure 4 reports
				// the error to the fragment.
				if (count < 3) {// 前两次失败直接重试
					loadAssessByAsync(url);
				} else if (count == 3) {//第四次 缓存获取
					LoadConfig build = LoadConfig.getInstance()
							.setCache(isCache).setCacheResult(true)
							.setCacheTime(300);
					loadAssessByAsync(url, frg.getActivity(), build);
				} else {
					count = 0;
					frg.loadSysDateError(error);
				}
			}
		};
	}

	public void loadRecomend() {
		if (findDocLoader == null) {
			initFindDocLoader();
			if (findDocLoader == null) {
				return;
			}
		}
		String url = "http://www.app-server.example/"
				+ GloableValue.URL_DOC_RECOMMEND_2 + "?uid=" + uid;
		frg.showLoading();
		// This request POSTs findParams as the body with setPrepared(false), and both cache
		// reading and result caching follow isCache.
		LoadConfig configuration = new LoadConfig();
		configuration.setCache(isCache).setPrepared(false)
				.setCacheResult(isCache).setLocal(true).setCheckLogin(true)
				.setCacheTime(300);
		findDocLoader.loadAssessByPostAsync(url, findParams, frg.getActivity(),
				configuration);
	}

	/**
	 * Sends the same request as loadRecomend() but with caller-supplied params. Regardless of
	 * isCache, it always skips cached reads and still stores the result.
	 */
	public void loadRecomend(String params) {
		if (findDocLoader == null) {
			initFindDocLoader();
			if (findDocLoader == null) {
				return;
			}
		}
		String url = "http://www.app-server.example/"
				+ GloableValue.URL_DOC_RECOMMEND_2 + "?uid=" + uid;
		frg.showLoading();
		LoadConfig configuration = new LoadConfig();
		configuration.setCache(false).setPrepared(false).setCacheResult(true)
				.setLocal(true).setCheckLogin(true).setCacheTime(300);
		findDocLoader.loadAssessByPostAsync(url, params, frg.getActivity(),
				configuration);
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

}

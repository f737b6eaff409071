/*
 * Splash screen that, after the inherited login and version check, runs a fixed chain of loads.
 * Each step starts the next one from its success or cache-success callback: ad images, code
 * dictionary, relations, exam times, server time, doctor list, health reports, then recommended
 * doctors. The last step picks the next screen. The profile-completion page opens if the user's
 * birthday, height or level is missing. Otherwise the relation page opens if any received relation
 * is pending (status 1), and the main page if none is. An error at any step shows a toast and
 * stops the chain, except the server-time step, which retries first. The relation step's result is
 * kept in relationBean for that final choice.
 */
package com.lanrefen.healson.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.bean.EaxmTimes;
import com.lanrefen.healson.archive.report.HealthReport;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.family.RelationServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.doctor.info.RecommendDoc;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.login.bean.RelationQueryBean;
import com.lanrefen.healson.main.AddRelationActivity;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.more.info.UserInfoCompletionActivity;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 程序加载页面，调用广告图片，获取数据字典，请求病人及其挂联医生信息
 */
public class LoadingActivity extends AutoLoginActivity{
	private Loader<AdPic> adPicLoader;
	private Loader<Dictionary> codeLoader;
	private Loader<RelationQueryBean> relationLoader;
	private Loader<Doc> docsLoader;
	private Loader<HealthReport> reportLoader;
	private Loader<StringRequest> timeLoader;
	private Loader<EaxmTimes> timesLoader;
	private Loader<RecommendDoc> findDocLoader;
	/**
	 * Set by the relation step, from both network and cache results, and read by
	 * loadRecomendSuccess to find pending relations.
	 */
	private RelationQueryBean relationBean;
	/**
	 * Page size sent with the recommended-doctor request. pageIndex is always 0, so only the first
	 * 20 are requested.
	 */
	private int maxSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
	}
	
	@Override
	protected void checkFinished() {
		super.checkFinished();
		// Entry point of the load chain, reached only after the base class's version check
		// succeeds.
		loadAdImgs();
	}
	/**
	 * 		加载广告图片信息
	 */
	private void loadAdImgs(){
		adPicLoader = new Loader<AdPic>() {
			@Override
			public void onSuccess(List<AdPic> beans) {
				super.onSuccess(beans);
				// The ad list itself is not used here. A successful load only moves the chain on
				// to the dictionary.
				loadCodeDictionary();
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				showToast(error);
			}
		};
		String url = "http://www.service.example/listAdImages?devType=0";
		LoadConfig config=LoadConfig.getInstance().setCache(false).setSaveCache(true).setCacheTime(3600L); 
		adPicLoader.loadAssessByAsync(url, this, config);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 	加载数据字典
	 */
	private void loadCodeDictionary() { 
		codeLoader = new Loader<Dictionary>(this) {

			@Override
			public void onSuccess(List<Dictionary> beans) {
				super.onSuccess(beans);
				DictServer dictServer = DictServer.getInstance(LoadingActivity.this);
				// Fresh network data replaces the whole dictionary table: every row is deleted,
				// then the new list is inserted.
				dictServer.delete(null, null);
				dictServer.insert(beans);
				loadRelationQuery();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				showToast(error);
			}


			@Override
			public void onCacheSuccess(List<Dictionary> beans) {
				// A cache hit leaves the dictionary table untouched and moves straight on.
				super.onCacheSuccess(beans);
				loadRelationQuery();
			}
			
		};
		LoadConfig config = LoadConfig.getInstance().setCacheResult(true)
				.setCheckLogin(true).setCacheTime(10800L);
		codeLoader.loadAssessByAsync("http://www.service.example/admin" + GloableValue.URL_CODEDIC_LIST_ALL, this,config);
	}

	/**
	 * 查询同行
	 */
	private void loadRelationQuery() {
		initRelationLoader();
		LoadConfig config = LoadConfig.getInstance().setCacheResult(true)
				.setCheckLogin(true).setCacheTime(1800L);
		relationLoader.loadAssessByAsync("http://www.service.example/admin" + GloableValue.URL_GET_ALL_USER + "uid="
				+ user.getId(), this, config);
	}
	private void initRelationLoader(){
		if (relationLoader==null) {
			
			relationLoader = new Loader<RelationQueryBean>(this) {
				@Override
				public void onSuccess(RelationQueryBean bean) {
					super.onSuccess(bean);
					dismissLoading();
					RelationServer relationServer = RelationServer.getInstance(LoadingActivity.this);
					// Relation rows for this user are replaced by the "send" list. The whole bean,
					// including the "receive" list, is kept for the final step.
					relationServer.deleteById(user.getId());
					relationServer.insert(bean.getSend(), user.getId());
					relationBean=bean;
					loadTimes(null);
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
				@Override
				public void onCacheSuccess(RelationQueryBean bean) {
					super.onCacheSuccess(bean);
					dismissLoading();
					relationBean=bean;
					loadTimes(null);
				}
			};
		}
	}

	/**
	 * 填充关系
	 */
	private void fillRelationData(RelationQueryBean bean) {
		List<RelationBean> receive = bean.getReceive();
		ArrayList<RelationBean> processReceive = new ArrayList<RelationBean>();
		
		// 提取处于待处理状态的关系
		for (RelationBean relationBean : receive) {
			if (relationBean.getStatus() == 1) {
				processReceive.add(relationBean);
			}
		}

		if (processReceive.size() > 0) {
			goRelationPage(processReceive);
		} else {
			goMainPage();
		}
	}
	/**
	 * 跳转到关系设置页面
	 * @param relationBeans	需要设置关系的亲友
	 */
	private void goRelationPage(ArrayList<RelationBean> relationBeans) {
		Intent intent = new Intent(LoadingActivity.this, AddRelationActivity.class);
		intent.putParcelableArrayListExtra("relations", relationBeans);
		startActivity(intent);
		// finish() removes the splash from the back stack, so pressing back on the next screen
		// does not return here.
		finish();
	}
	/**
	 * 跳转到我的健康页面
	 */
	private void goMainPage() {
		Intent intent = new Intent(LoadingActivity.this, HealsonTwo.class);
		startActivity(intent);
		finish();
	}
	
	private void loadTimes(Date date) {
		if (timesLoader == null)
			initTimesLoader();
		// The chain calls this with a null date, and the other two arguments are 0.
		String url = Url.getArchiveTimesUrl(date, user.getId(), 0, 0);
		LoadConfig config =new LoadConfig();
		config.setCache(true).setCacheResult(true).setCheckLogin(true).setCacheTime(600L);
		timesLoader.loadAssessByAsync(url, this, config);
	}

	private void initTimesLoader() {
		timesLoader = new Loader<EaxmTimes>(this) {
			@Override
			public void onSuccess(List<EaxmTimes> beans) {
				super.onSuccess(beans);
				loadCurSysTime();
			}
			@Override
			public void onCacheSuccess(List<EaxmTimes> beans) {
				super.onCacheSuccess(beans);
				loadCurSysTime();
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				showToast(error);
			}
		};
	}
	/**
	 * 	  获取当前系统时间
	 */
	public void loadCurSysTime(){
		if(timeLoader==null){
			initTimeLoader();
		}
		LoadConfig config = LoadConfig.getInstance().setCache(true)
				.setCacheTime(300L);
		timeLoader.loadAssessByAsync("http://www.service.example" + GloableValue.URL_CUR_SYS_TIME, this,config);
	}
	private void initTimeLoader(){
		timeLoader = new Loader<StringRequest>() {
			// Counts consecutive failures for this loader instance. It persists across calls
			// because the loader is built once, and any success resets it to 0.
			private int count = 0;
			@Override
			public void onSuccess(StringRequest bean) {
				super.onSuccess(bean);
				count = 0;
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
			public void onError(String error) {
				super.onError(error);
				// Failures 1 and 2 retry with the single-argument call. Failure 3 retries with a
				// config that also sets setCacheResult(true). Failure 4 shows the error, hides the
				// loading view and stops the chain.
				count++;
				String url = "http://www.service.example" + GloableValue.URL_CUR_SYS_TIME;
				if (count < 3) {
					loadAssessByAsync(url);
				} else if (count == 3) {
					LoadConfig config = LoadConfig.getInstance().setCache(true)
							.setCacheResult(true).setCacheTime(300L);
					loadAssessByAsync(url, LoadingActivity.this, config);
				} else {
					showToast(error);
					dismissLoading();
				}
			}
		};
	}

	/**
	 * 加载医生列表
	 */
	private void loadDoc(){
		String url="http://www.service.example/"+GloableValue.URL_DOC_PAT_LIST+"?patientUID="+user.getId();
	
		if (docsLoader==null) {
			initDocLoader();
			
		}
		LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true).setLocal(true)
				.setCheckLogin(true).setCacheTime(300L);
		docsLoader.loadAssessByAsync(url, this, config);
	}
	private void initDocLoader(){
		docsLoader = new Loader<Doc>(this) {


			// This loader advances the chain only through the Local callbacks. onSuccess and
			// onCacheSuccess are not overridden here.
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
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
				
			}
		};
	}
	/**
	 * 加载体检报告
	 */
	private void loadReport(){
		if (reportLoader==null) {
			initReportLoader();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.service.example/").append(GloableValue.URL_DOC_REPORT);
		sb.append("?patientUID=").append(user.getId());
		
		LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true)
				.setCheckLogin(true).setCacheTime(600L);
		reportLoader.loadAssessByAsync(sb.toString(), this, config);
		
	}
	private void initReportLoader(){
		reportLoader = new Loader<HealthReport>(this) {
			@Override
			public void onSuccess(List<HealthReport> beans) {
				super.onSuccess(beans);
				loadReportSuccess(beans);
			}
			private void loadReportSuccess(List<HealthReport> beans) {
				dismissLoading();
				// The report count and the server time fetched earlier are saved to preferences.
				// On error the count is set to -1, which no list size can produce.
				SharedData.setReportCount(sp, beans.size());
				SharedData.setReportLastTime(sp, HealsonApplication.getCurSysDate());
				loadRecomend();
			}
			@Override
			public void onCacheSuccess(List<HealthReport> beans) {
				super.onCacheSuccess(beans);
				loadReportSuccess(beans);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				showToast(error);
				SharedData.setReportCount(sp, -1);
			}
		};
	}
	/**
	 * 查询推荐医生信息
	 */
	public void loadRecomend(){
		if (findDocLoader==null){
			initFindDocLoader();
			
		}
		String url="http://www.service.example/"+GloableValue.URL_DOC_RECOMMEND_2+"?uid="+user.getId(); 
		String parmas = "pageIndex=0&pageSize="+maxSize;
		LoadConfig configuration=new LoadConfig();
		configuration.setCache(true).setPrepared(false).setCacheResult(true)
				.setLocal(true).setCheckLogin(true).setCacheTime(300L);
		// Sent as a POST with the paging parameters in the body.
		findDocLoader.loadAssessByPostAsync(url, parmas, this, configuration);
	
	}
	private void initFindDocLoader() {
		findDocLoader = new Loader<RecommendDoc>(this) {

			@Override
			public void onSuccessLocal(UrlCache urlCache) {
				super.onSuccessLocal(urlCache);
				loadRecomendSuccess(urlCache);
			}
			
		
			@Override
			public void onCacheLocal(UrlCache cache) {
				super.onCacheLocal(cache);
				loadRecomendSuccess(cache);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				showToast(error);
			}
		};
	}
	/**
	 * 推荐医生加载完成，跳转到下一页面
	 */
	public void loadRecomendSuccess(UrlCache urlCache){
		// Collects received relations with status 1. For example, statuses [1, 2, 1] give two
		// pending entries. The first-login check comes first, so the profile page wins even when
		// relations are pending, and it gets the pending list as an extra.
		List<RelationBean> receive = relationBean.getReceive();
		ArrayList<RelationBean> processReceive = new ArrayList<RelationBean>();
		
		// 提取处于待处理状态的关系
		for (RelationBean relationBean : receive) {
			if (relationBean.getStatus() == 1) {
				processReceive.add(relationBean);
			}
		}
		if(isFirstLogin(user)){
			Intent intent = new Intent(LoadingActivity.this, UserInfoCompletionActivity.class);
			intent.putParcelableArrayListExtra("relations", processReceive);
			startActivity(intent);
			finish();
		}else if (processReceive.size() > 0) {
			goRelationPage(processReceive);
		} else {
			goMainPage();
		}
	}
	/**
	 * 是否首次登录
	 * @return
	 */
	private boolean isFirstLogin(UserCache user){
		// True if the birthday is null or empty, the height is 0 or less, or the level is null or
		// empty. For example, a height of 0f alone counts as a first login.
		return TextUtils.isEmpty(user.getBrithday())||user.getHeight()<=0f||TextUtils.isEmpty(user.getLevel());
	}
}

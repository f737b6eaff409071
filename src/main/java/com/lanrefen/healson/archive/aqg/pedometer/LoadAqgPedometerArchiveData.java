/*
 * Fetches one month of pedometer records for a user and hands them to the hosting activity as a
 * PedometerArchiveDataFactory. Both load overloads record the request parameters and call
 * loadPedometerData, which creates the loader on first use, builds the URL from the calendar and
 * uid, shows the loading indicator and starts an async request. Every loader callback dismisses
 * the indicator and passes the result to the activity through fillData. An error passes null, so
 * the activity still gets a factory that shows placeholders.
 */
package com.lanrefen.healson.archive.aqg.pedometer;

import com.lanrefen.healson.aqg.bean.AqgPedometerInfo;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.Calendar;

public class LoadAqgPedometerArchiveData extends LoadArchiveData {

	/**
	 * Created lazily on the first load and reused for later loads, so the callbacks are built only
	 * once.
	 */
	private Loader<AqgPedometerInfo> pedometerLoader;
	/**
	 * Parameters of the most recent load call, overwritten on each call.
	 */
	private Calendar calendar;
	private int uid;
	private int fid;
	private int rid;

	public LoadAqgPedometerArchiveData(ArchiveBaseActivity activity) {
		super(activity);
	}
	
	/**
	 * This form always allows cached data by passing true for isCache.
	 */
	@Override
	public void load(Calendar calendar, int uid, int fid, int rid) {
		super.load(calendar, uid, fid, rid);
		this.calendar = calendar;
		this.uid = uid;
		this.fid = fid;
		this.rid = rid;
		loadPedometerData(calendar, uid, fid, rid,true);
	}
	
	/**
	 * Same path as the four-argument form, but the caller decides whether cached data may be used.
	 */
	@Override
	public void load(Calendar calendar, int uid, int fid, int rid,boolean isCache) {
		super.load(calendar, uid, fid, rid,isCache);
		this.calendar = calendar;
		this.uid = uid;
		this.fid = fid;
		this.rid = rid;
		loadPedometerData(calendar, uid, fid, rid,isCache);
	}

	private void loadPedometerData(Calendar calendar,int uid,int fid,int rid,boolean isCache) {
		if(pedometerLoader==null) {
			initLoader();
		}
		String url = Url.getAqgPedomaterByMonthUrl(calendar, uid);
		// Every callback below calls dismissLoading, so a request that neither succeeds nor fails
		// leaves the indicator showing.
		activity.showLoading();
		// isCache is passed through, and the result is also flagged for caching, which is what
		// lets onCacheSuccess fire on later cached loads.
		LoadConfig loadConfig = LoadConfig.getInstance().setCache(isCache).setCacheResult(true).setCheckLogin(true);
		pedometerLoader.loadAssessByAsync(url, activity,loadConfig);
	}

	private void initLoader() {
		pedometerLoader =new Loader<AqgPedometerInfo>(activity){
			@Override
			public void onSuccess(AqgPedometerInfo beans) {
				super.onSuccess(beans);
				activity.dismissLoading();
				fillData(beans);
			}

			private void fillData(AqgPedometerInfo beans) {
				
				ArchiveDataFactory archiveDataFactory = new PedometerArchiveDataFactory(beans);
				activity.setArchiveDataFactory(archiveDataFactory);
			}
			// A cached result takes the same path as a fresh one, so the screen can be filled
			// twice if both arrive.
			@Override
			public void onCacheSuccess(AqgPedometerInfo beans) {
				super.onCacheSuccess(beans);
				activity.dismissLoading();
				fillData(beans);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				activity.dismissLoading();
				activity.showToast(error);
				// Passing null makes the factory fall back to an empty record list and a single
				// row of dashes.
				fillData(null);
			}
		};
	}
}

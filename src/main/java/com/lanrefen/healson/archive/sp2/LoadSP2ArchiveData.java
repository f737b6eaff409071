/*
 * Fetches the blood-oxygen records for a calendar and uid, fid, rid, and hands them to the owning
 * activity as an SPO2ArchiveDataFactory. A loading indicator is shown before each request. Each
 * callback hides it and then installs a factory: network success, cache success and error alike,
 * so the activity gets one on every path. On error the message is toasted and the factory is built
 * from an empty list. One Loader is created on the first load and reused afterwards.
 */
package com.lanrefen.healson.archive.sp2;

import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @Description: 血氧档案异步加载数据
 */
public class LoadSP2ArchiveData extends LoadArchiveData {

	/**
	 * Created lazily on the first load and kept, so repeated loads share one set of callbacks
	 * bound to this object's activity.
	 */
	private Loader<SPO2> spo2Loader;

	public LoadSP2ArchiveData(ArchiveBaseActivity activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanrefen.healson.archive.rebuild.data.LoadArchiveData#load(java.util
	 * .Calendar, int, int, int)
	 */
	@Override
	public void load(Calendar calendar, int uid, int fid, int rid) {
		super.load(calendar, uid, fid, rid);
		// The four-argument form always permits cached results by delegating with isCache true.
		load(calendar, uid, fid, rid, true);
	}

	@Override
	public void load(Calendar calendar, int uid, int fid, int rid, boolean isCache) {
		super.load(calendar, uid, fid, rid, isCache);
		if (spo2Loader == null) {
			spo2Loader = new Loader<SPO2>(activity) {
				@Override
				public void onSuccess(List<SPO2> beans) {
					super.onSuccess(beans);
					LoadSP2ArchiveData.this.activity.dismissLoading();
					fillData(beans);
				}

				private void fillData(List<SPO2> beans) {
					ArchiveDataFactory factory = new SPO2ArchiveDataFactory(beans);
					LoadSP2ArchiveData.this.activity.setArchiveDataFactory(factory);
				}

				@Override
				public void onCacheSuccess(List<SPO2> beans) {
					super.onCacheSuccess(beans);
					LoadSP2ArchiveData.this.activity.dismissLoading();
					fillData(beans);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					LoadSP2ArchiveData.this.activity.dismissLoading();
					LoadSP2ArchiveData.this.activity.showToast(error);
					fillData(new ArrayList<SPO2>());
				}
			};
		}
		String url = Url.getSPO2DownloadAllUrl(calendar, uid, fid, rid);
		LoadConfig config = LoadConfig.getInstance().setCache(isCache)
				.setCheckLogin(true).setCacheResult(true);
		activity.showLoading();
		spo2Loader.loadAssessByAsync(url, activity, config);
	}
}

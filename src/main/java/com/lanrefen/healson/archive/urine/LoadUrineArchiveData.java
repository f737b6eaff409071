/*
 * Fetches urine-check records for a calendar and uid, fid, rid, and installs an
 * UrineArchiveDataFactory on the owning activity. A loading indicator is shown before each request
 * and dismissed in each callback. A network or cache result builds the factory from the returned
 * list. An error shows a toast and builds it from an empty list. One Loader is created on the
 * first load and reused afterwards.
 */
package com.lanrefen.healson.archive.urine;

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
 * @Description: 尿检档案异步加载
 */
public class LoadUrineArchiveData extends LoadArchiveData {
	public LoadUrineArchiveData(ArchiveBaseActivity activity) {
		super(activity);
	}

	/**
	 * Created lazily in load and kept for this object's lifetime, so later loads reuse the same
	 * callbacks.
	 */
	private Loader<Urine> urineLoader;

	@Override
	public void load(Calendar calendar, int uid, int fid, int rid) {
		super.load(calendar, uid, fid, rid);
		// Delegates with isCache true, so this entry point always permits cached results.
		load(calendar, uid, fid, rid, true);
	}

	@Override
	public void load(Calendar calendar, int uid, int fid, int rid, boolean isCache) {
		super.load(calendar, uid, fid, rid, isCache);
		if (urineLoader == null) {
			urineLoader = new Loader<Urine>(activity) {
				@Override
				public void onSuccess(List<Urine> beans) {
					super.onSuccess(beans);
					LoadUrineArchiveData.this.activity.dismissLoading();
					fillData(beans);
				}

				private void fillData(List<Urine> beans) {
					ArchiveDataFactory factory = new UrineArchiveDataFactory(beans);
					LoadUrineArchiveData.this.activity.setArchiveDataFactory(factory);
				}

				@Override
				public void onCacheSuccess(List<Urine> beans) {
					super.onCacheSuccess(beans);
					LoadUrineArchiveData.this.activity.dismissLoading();
					fillData(beans);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					LoadUrineArchiveData.this.activity.dismissLoading();
					LoadUrineArchiveData.this.activity.showToast(error);
					fillData(new ArrayList<Urine>());
				}
			};
		}
		String url = Url.getUrineDownloadAllUrl(calendar, uid, fid, rid);
		LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCheckLogin(true)
				.setCacheResult(true);
		activity.showLoading();
		urineLoader.loadAssessByAsync(url, activity, config);
	}
}

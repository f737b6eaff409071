/*
 * Requests blood-fat readings for a date and three ids, either fresh or from cache, and gives the
 * activity a new BloodFatArchiveDataFactory on every callback. A cached result, a network result
 * and an error each rebuild the screen, and an error builds it from an empty list. The loading
 * indicator is shown before each request and dismissed in each callback.
 */
package com.lanrefen.healson.archive.bloodfat;

import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoadBloodFatArchiveData extends LoadArchiveData {

    private Loader<BloodFat> bloodFatLoader;

    public LoadBloodFatArchiveData(ArchiveBaseActivity activity) {
        super(activity);
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid) {
        super.load(calendar, uid, fid, rid);
        // The four-argument form always asks for cached data.
        load(calendar, uid, fid, rid, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void load(Calendar calendar, int uid, int fid, int rid, boolean isCache) {
        super.load(calendar, uid, fid, rid, isCache);
        // The loader is made once and reused by later calls, so its callbacks keep using this
        // object's activity.
        if (bloodFatLoader == null) {
            bloodFatLoader = new Loader<BloodFat>(activity) {

                @Override
                public void onSuccess(List<BloodFat> beans) {
                    super.onSuccess(beans);
                    activity.dismissLoading();
                    fillData(beans);
                }

                private void fillData(List<BloodFat> beans) {
                    ArchiveDataFactory factory = new BloodFatArchiveDataFactory(beans);
                    activity.setArchiveDataFactory(factory);
                }

                @Override
                public void onCacheSuccess(List<BloodFat> beans) {
                    super.onCacheSuccess(beans);
                    activity.dismissLoading();
                    fillData(beans);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    activity.dismissLoading();
                    activity.showToast(error);
                    // An empty list still gives the screen a factory, so the chart and list are
                    // rebuilt with no data instead of keeping stale content.
                    fillData(new ArrayList<BloodFat>());
                }
            };
        }
        String url = Url.getBloodFatDownloadAllUrl(calendar, uid, fid, rid);
        // Besides the caller's cache flag, the request requires login and asks for its result to
        // be cached.
        LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCheckLogin(true).setCacheResult(true);
        activity.showLoading();
        bloodFatLoader.loadAssessByAsync(url, activity, config);
    }

}

/*
 * Loads one month of heart-rate data for a user and hands the result to the archive activity as a
 * HeartRateArchiveDataFactory. Both load overloads store their arguments and call
 * loadHeartRateData. That method creates the Loader on first use and reuses it afterwards, shows
 * the loading indicator and starts the request. Success, a cache hit and an error each dismiss the
 * indicator and replace the activity's factory. An error passes null, so the screen falls back to
 * placeholder data.
 */
package com.lanrefen.healson.archive.aqg.heart;

import com.lanrefen.healson.aqg.bean.AqgHeartRateInfo;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.Calendar;

public class LoadAqgHeartRateArchiveData extends LoadArchiveData {
    private Loader<AqgHeartRateInfo> heartRateLoader;
    private Calendar calendar;
    private int uid;
    private int fid;
    private int rid;

    public LoadAqgHeartRateArchiveData(ArchiveBaseActivity activity) {
        super(activity);
    }

    @Override
    public void load(Calendar cale, int uid, int fid, int rid) {
        super.load(cale, uid, fid, rid);
        this.calendar = cale;
        this.uid = uid;
        this.fid = fid;
        this.rid = rid;
        // The overload without a flag always allows the cache.
        loadHeartRateData(cale, uid, fid, rid, true);
    }

    @Override
    public void load(Calendar cale, int uid, int fid, int rid, boolean isCache) {
        super.load(cale, uid, fid, rid, isCache);
        this.calendar = cale;
        this.uid = uid;
        this.fid = fid;
        this.rid = rid;
        loadHeartRateData(cale, uid, fid, rid, isCache);
    }

    private void loadHeartRateData(final Calendar calendar, int uid, int fid, int rid, boolean isCache) {
        // Lazy creation means one loader, with one set of callbacks, serves every later load.
        if (heartRateLoader == null) {
            initLoader();
        }
        // The request is keyed by the calendar's month and the uid.
        String url = Url.getAqgHeartrateByMonthUrl(calendar, uid);
        activity.showLoading();
        LoadConfig config = LoadConfig.getInstance()
                .setCache(isCache).setCacheResult(true).setCheckLogin(true);
        heartRateLoader.loadAssessByAsync(url, activity, config);
    }

    private void initLoader() {
        heartRateLoader = new Loader<AqgHeartRateInfo>(activity) {

            @Override
            public void onSuccess(AqgHeartRateInfo beans) {
                super.onSuccess(beans);
                activity.dismissLoading();
                fillData(beans);
            }

            private void fillData(AqgHeartRateInfo beans) {
                ArchiveDataFactory factory = new HeartRateArchiveDataFactory(beans);
                activity.setArchiveDataFactory(factory);
            }

            @Override
            public void onCacheSuccess(AqgHeartRateInfo beans) {
                super.onCacheSuccess(beans);
                activity.dismissLoading();
                fillData(beans);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                activity.dismissLoading();
                activity.showToast(error);
                // With null the factory falls back to an empty record list and dash placeholders,
                // so the screen is still refreshed after a failure.
                fillData(null);
            }
        };
    }

}

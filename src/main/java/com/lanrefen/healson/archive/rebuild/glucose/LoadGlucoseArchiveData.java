/*
 * Fetches a user's glucose readings for a date and hands them to the activity as a
 * GlucoseArchiveDataFactory. load records the request and builds the URL. It shows the loading
 * indicator and starts an asynchronous load through a lazily created Loader. Each callback hides
 * the indicator and builds a new factory from the result. On error it also shows a toast and
 * builds a factory from an empty list.
 */
package com.lanrefen.healson.archive.rebuild.glucose;

import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.bean.BloodGlucoseSimpleBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoadGlucoseArchiveData extends LoadArchiveData {

    private List<Dictionary> dictionaries;
    private Loader<BloodGlucoseSimpleBean> glucoseLoader;


    private Calendar currentCalendar;
    private int uid;
    private int fid;
    private int rid;

    public LoadGlucoseArchiveData(ArchiveBaseActivity activity) {
        super(activity);
        // The condition dictionary is read once at construction and reused for every factory this
        // loader builds.
        dictionaries = DictServer.getInstance(activity).queryByTitle("XTJCTJ");
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid) {
        // The four-argument overload always allows cached data. The other overload passes the
        // caller's cache flag through.
        super.load(calendar, uid, fid, rid);
        currentCalendar = calendar;
        this.uid = uid;
        this.fid = fid;
        this.rid = rid;
        loadGlucoseData(calendar, uid, fid, rid, true);
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid, boolean cache) {
        super.load(calendar, uid, fid, rid, cache);
        currentCalendar = calendar;
        this.uid = uid;
        this.fid = fid;
        this.rid = rid;
        loadGlucoseData(calendar, uid, fid, rid, cache);
    }

    private void loadGlucoseData(Calendar calendar, int uid, int fid, int rid, boolean cache) {
        // The Loader is created on first use and reused by later loads, so each response goes
        // through the same callbacks.
        if (glucoseLoader == null) {
            initLoader();
        }
        String url = Url.getArchiveGlucoseUrl(calendar, uid, fid, rid);
        // Each callback below calls dismissLoading, so the indicator is hidden on success, cache
        // hit or error.
        activity.showLoading();
        // The cache flag decides whether cached data may be used, and fresh results are always
        // cached. setCheckLogin(true) asks for a login check.
        LoadConfig loadConfig = LoadConfig.getInstance().setCache(cache).setCacheResult(true).setCheckLogin(true);
        glucoseLoader.loadAssessByAsync(url, activity, loadConfig);
    }

    private void initLoader() {
        glucoseLoader = new Loader<BloodGlucoseSimpleBean>(activity) {

            @Override
            public void onSuccess(List<BloodGlucoseSimpleBean> bloodGlucoseSimpleBeans) {
                super.onSuccess(bloodGlucoseSimpleBeans);
                activity.dismissLoading();
                fillData(bloodGlucoseSimpleBeans);
            }

            // Each result replaces the activity's factory with one built from the new readings and
            // the stored dictionary.
            private void fillData(List<BloodGlucoseSimpleBean> bloodGlucoseSimpleBeans) {
                ArchiveDataFactory factory = new GlucoseArchiveDataFactory(bloodGlucoseSimpleBeans, dictionaries);
                activity.setArchiveDataFactory(factory, true);
            }

            @Override
            public void onCacheSuccess(List<BloodGlucoseSimpleBean> bloodGlucoseSimpleBeans) {
                super.onCacheSuccess(bloodGlucoseSimpleBeans);
                activity.dismissLoading();
                fillData(bloodGlucoseSimpleBeans);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                activity.dismissLoading();
                activity.showToast(msg);
                // Building from an empty list still gives the screen an empty chart, table and
                // list.
                fillData(new ArrayList<BloodGlucoseSimpleBean>());
            }

        };
    }
}

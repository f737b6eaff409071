/*
 * Fetches body-check records for an archive page and turns each result into a
 * BodyArchiveDataFactory, which it hands to the activity. load shows the loading indicator and
 * starts an async request. Every loader callback, whether success, cached success or error,
 * dismisses the indicator and then calls fillData, so each outcome ends in a new factory.
 */
package com.lanrefen.healson.archive.rebuild.body;

import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.bean.BodyInfoSimpleBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoadBodyArchiveData extends LoadArchiveData {

    public LoadBodyArchiveData(ArchiveBaseActivity activity) {
        super(activity);
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid) {
        // The four-argument form always passes isCache as true.
        load(calendar, uid, fid, rid, true);
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid, boolean isCache) {
        super.load(calendar, uid, fid, rid);
        // The loader is created on first use and reused by later loads.
        if (bodyInfoLoader == null) {
            initBodyInfoLoader();
        }
        activity.showLoading();
        String url = Url.getArchiveBodyUrl(calendar, uid, fid, rid);
        // isCache controls only setCache; caching the result and the login check are switched on
        // for every request.
        LoadConfig config = LoadConfig.getInstance().setCache(isCache).setCacheResult(true).setCheckLogin(true);
        bodyInfoLoader.loadAssessByAsync(url, activity, config);
    }

    private Loader<BodyInfoSimpleBean> bodyInfoLoader;

    private void initBodyInfoLoader() {
        bodyInfoLoader = new Loader<BodyInfoSimpleBean>(activity) {
            @Override
            public void onSuccess(List<BodyInfoSimpleBean> beans) {
                super.onSuccess(beans);
                activity.dismissLoading();
                fillData(beans);
            }

            @Override
            public void onCacheSuccess(List<BodyInfoSimpleBean> beans) {
                super.onCacheSuccess(beans);
                activity.dismissLoading();
                fillData(beans);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                activity.dismissLoading();
                activity.showToast(error);
                // An error still builds a factory, from an empty list, so the activity receives a
                // factory with no records rather than none at all.
                fillData(new ArrayList<BodyInfoSimpleBean>());
            }
        };
    }

    private void fillData(List<BodyInfoSimpleBean> beans) {
        // Each callback builds its own factory from the list it was given.
        ArchiveDataFactory factory = new BodyArchiveDataFactory(beans);
        activity.setArchiveDataFactory(factory);
    }
}

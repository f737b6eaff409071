/*
 * Loads blood-pressure records for a calendar date and a uid, fid and rid, and turns the result
 * into archive data for the activity. Each load builds the URL, shows the loading indicator and
 * starts an asynchronous request. Each of the three callbacks (network success, cache success,
 * error) dismisses the loading indicator and wraps a list in a new PressureArchiveDataFactory
 * passed to activity.setArchiveDataFactory.
 */
package com.lanrefen.healson.archive.rebuild.pressure;

import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.bean.BloodPressureSimpleBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 加载血压数据
 */
public class LoadPressureArchiveData extends LoadArchiveData {

    private Loader<BloodPressureSimpleBean> pressureLoader;

    public LoadPressureArchiveData(ArchiveBaseActivity activity) {
        super(activity);
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid) {
        // The shorter form always allows a cached answer.
        load(calendar, uid, fid, rid, true);
    }

    @Override
    public void load(Calendar calendar, int uid, int fid, int rid,
                     boolean isCache) {
        // Calls the superclass's four-argument load directly rather than this class's override, so
        // it does not recurse.
        super.load(calendar, uid, fid, rid);
        // The loader is created lazily on the first load and reused after that.
        if (pressureLoader == null)
            initLoader();
        String url = Url.getArchivePressureUrl(calendar, uid, fid, rid);
        activity.showLoading();
        // isCache only switches cache use, while result caching and the login check are always on.
        LoadConfig config = LoadConfig.getInstance().setCache(isCache)
                .setCacheResult(true).setCheckLogin(true);
        pressureLoader.loadAssessByAsync(url, activity, config);
    }

    private void initLoader() {
        pressureLoader = new Loader<BloodPressureSimpleBean>(activity) {

            @Override
            public void onSuccess(List<BloodPressureSimpleBean> beans) {
                super.onSuccess(beans);
                activity.dismissLoading();
                fillData(beans);
            }

            @Override
            public void onCacheSuccess(List<BloodPressureSimpleBean> beans) {
                super.onCacheSuccess(beans);
                activity.dismissLoading();
                fillData(beans);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                activity.dismissLoading();
                activity.showToast(error);
                // On error the activity still gets a factory, built from an empty list, so its
                // views are rebuilt showing no data.
                fillData(new ArrayList<BloodPressureSimpleBean>());
            }

        };
    }

    /**
     * 填充数据
     */
    private void fillData(List<BloodPressureSimpleBean> beans) {
        ArchiveDataFactory factory = new PressureArchiveDataFactory(beans);
        activity.setArchiveDataFactory(factory);
    }

}

/*
 * Bound service that loads pages of medical records for one user, either from the local cache or
 * from the network through a Loader. onBind takes the user, family and relation ids and the cache
 * key (save URL and params) from the binding intent. ShowBinder exposes loadDataRecd for the first
 * load and loadMoreRecd for later pages. loadData checks the URL cache: a missing or expired entry
 * triggers a network request, and a fresh one is replayed through the loader's onSuccessLocal,
 * which reads a page from the record cache and moves startId, the cursor that loadMore sends as
 * maxid. loadDataRecd must run before loadMoreRecd, because only loadData creates the loader.
 */
package com.lanrefen.healson.archive.record;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.record.show.MdcCacheServer;
import com.lanrefen.healson.db.record.show.MdcRecdCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.List;

public class MdcRecdArchiveService extends Service {
    /**
     * The number of records per network request and per local cache query.
     */
    private static final int PAGE_SIZE=20;

    /**
     * The id of the last record in the most recent cached page; loadMore sends it as maxid.
     */
    private int startId;
    private int endId;
    private int uid;
    private int fid;
    private int rid;
    private BaseDBServer baseDBServer;
    private MdcCacheServer cacheServer;

    private String recdSaveUrl;
    private String recdSaveParams;

    private Loader<MdcRecdByPage> mdcRecdLoader;
    private ShowBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        baseDBServer=BaseDBServer.getInstance(this);
        cacheServer=MdcCacheServer.getInstance(this);
        binder = new ShowBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Missing extras give uid -1 and fid and rid 0; a rid of 0 sends no relation parameter.
        // Android calls onBind once per equal intent, so a later bind with an equal intent does
        // not refresh these fields.
        uid = intent.getIntExtra("uid", -1);
        fid = intent.getIntExtra("fid", 0);
        rid = intent.getIntExtra("rid", 0);
        recdSaveUrl = intent.getStringExtra("saveUrl");
        recdSaveParams = intent.getStringExtra("saveParams");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("Test", "unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Test", "destroy");
    }

    public class ShowBinder extends Binder{
        public void show(){
            Log.e("Test", "show binder!");
        }

        public void loadDataRecd(){
            loadData();
        }

        public void loadMoreRecd(){
            // Built the same way as the config in loadData, but the loader is not created here, so
            // this needs an earlier loadDataRecd.
            LoadConfig config = LoadConfig.getInstance().setSaveUrl(recdSaveUrl).setSaveParams(recdSaveParams).setLocal(true)
                    .setCacheTime(14400L);
            loadMore(config);
        }

    }

    private void loadData(){
        initMdcLoader();
        LoadConfig config = LoadConfig.getInstance().setSaveUrl(recdSaveUrl).setSaveParams(recdSaveParams).setLocal(true).setCacheTime(14400L);
        UrlCache urlCache = baseDBServer.queryUrl(recdSaveUrl, recdSaveParams);
        if (urlCache != null){
            // An entry counts as expired when the gap between its overdue stamp and now exceeds
            // its cache time, in either direction; for example, overdue 1,000,000, now 1,020,000
            // and cache time 14400 give 20000 > 14400, so it reloads.
            if (Math.abs(urlCache.getOverdue() - System.currentTimeMillis()) > urlCache.getCacheTime()) {//1:如果已经过期，重新加载
                loadNew(config);
            } else {
                mdcRecdLoader.onSuccessLocal(urlCache);
            }
        } else {//2:数据库中没用数据，去网络获取
            loadNew(config);
        }
    }

    private void loadNew(LoadConfig config) {
        StringBuilder sb = new StringBuilder();
        // Only a fresh load marks the result for caching; loadMore never sets this on its config.
        config.setCacheResult(true);
        // Requests page index 0 with PAGE_SIZE, and adds the relation parameter only for a
        // positive rid.
        sb.append("https://www.records-service.example/").append(GloableValue.URL_MDC_RECD_DOWNLOAD).append("?uid=").append(uid)
                .append("&fid=").append(fid).append(getRidParams(rid))
                .append("&pageIndex=").append(0).append("&pageSize=").append(PAGE_SIZE);
        mdcRecdLoader.loadAssessByAsync(sb.toString(), this, config);
    }

    private void loadMore(LoadConfig config){
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.records-service.example/").append(GloableValue.URL_MDC_RECD_DOWNLOAD).append("?uid=").append(uid)
                .append("&fid=").append(fid).append(getRidParams(rid))
                .append("&pageIndex=").append(0).append("&pageSize=").append(PAGE_SIZE).append("&maxid=").append(startId);
        mdcRecdLoader.loadAssessByAsync(sb.toString(), this, config);
    }

    private void initMdcLoader() {
        // Created on the first loadData and reused for every later load.
        if (mdcRecdLoader == null) {
            mdcRecdLoader = new Loader<MdcRecdByPage>() {
                @Override
                public void onSuccess(MdcRecdByPage bean) {
                    super.onSuccess(bean);
                }

                @Override
                public void onSuccessLocal(UrlCache cache) {
                    super.onCacheLocal(cache);
                    // Looks the entry up again instead of using the argument, and returns without
                    // changes when the entry is gone.
                    UrlCache urlCache = baseDBServer.queryUrl(recdSaveUrl, recdSaveParams);
                    if (null == urlCache) {
                        return;
                    }
                    if (Math.abs(urlCache.getOverdue() - System.currentTimeMillis()) > urlCache.getCacheTime()) {//1:如果已经过期，则不使用本地数据
                    } else {//2:如果未过期，使用本地缓存数据
                        // Reads up to PAGE_SIZE records from startId; a page whose last record has
                        // id 21 leaves startId at 21, and an empty page leaves the cursor
                        // unchanged.
                        List<MdcRecdCache> recdCaches = cacheServer.query(urlCache, startId, PAGE_SIZE);
                        if (!recdCaches.isEmpty()) {
                            startId = recdCaches.get(recdCaches.size() - 1).getId();
                            if (endId == -1) {
                                endId = recdCaches.get(0).getId();
                            } else {
                            }
                        }
                    }

                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                }
            };
        }
    }



    /**
     * Gives an empty string for a rid of 0 or below, so the query has no relation key; a rid of 7
     * gives "&relationuid=7".
     */
    protected String getRidParams(int rid) {
        String Params = "";
        if (rid > 0) {
            Params = "&relationuid=" + rid;
        }
        return Params;
    }
}

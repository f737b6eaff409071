/*
 * Shows a map with the most recently reported location and a horizontal row of five icon tabs, and
 * refreshes that location on a 20-second cycle. A load starts on each resume and again whenever
 * the static TimeHandler delivers its delayed message. Each successful load replaces all markers
 * with one marker whose info window shows the reported time and address, then recentres the
 * camera. Both success and error post the next delayed message, so polling keeps going until
 * onPause removes the pending message. TimeHandler reaches the activity only through a weak
 * reference, and onResume points that reference at the current instance.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lanrefen.healson.aqg.bean.LocationData;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.widget.HotFixRecyclerView;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;

public class AqgWatchActivityBak extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {

    private MapView mapView = null;

    private HotFixRecyclerView recyclerView;

    private Loader<LocationData> locationLoader;

    /**
     * Tab labels, paired by index with imgIds; the adapter takes its item count from this array,
     * so imgIds needs at least as many entries.
     */
    private String[] titles = new String[] { "围栏", "唤醒", "记录", "天气", "在家" };

    private int[] imgIds = new int[] { R.drawable.icon_aqg_locatioin_tab_barrier, R.drawable.icon_aqg_locatioin_tab_weakup,
            R.drawable.icon_aqg_locatioin_tab_record, R.drawable.icon_aqg_locatioin_tab_weather, R.drawable.icon_aqg_locatioin_tab_home };

    /**
     * 地图
     */
    private AMap map;

    /**
     * 最近一次获取到的定位点
     */
    private LatLng nowLatLng;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqg_watch);
        setActivityTitle("定位");
        registerBackBtn();
        recyclerView = (HotFixRecyclerView) findViewById(R.id.rv_tab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TabAdapter());

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (map == null) {
            map = mapView.getMap();
        }
        UiSettings us = map.getUiSettings();
        us.setCompassEnabled(true);

        // The activity supplies its own info window views and, once the map finishes loading,
        // centres on any fix that arrived before the map was ready.
        map.setInfoWindowAdapter(this);
        map.setOnMapLoadedListener(this);
        // Created here so that onResume, which runs after onCreate, finds a non-null handler and
        // starts polling; because the field is static, each new instance replaces the previous
        // handler.
        handler = new TimeHandler(this);
    }

    private void loadLatestLocation() {
        if (locationLoader == null) {
            // Built once and reused for every poll, so the callbacks below always update this
            // activity's map and nowLatLng.
            locationLoader = new Loader<LocationData>(this) {

                @Override
                public void onSuccess(LocationData t) {
                    super.onSuccess(t);
                    if (map != null) {
                        // Removes the previous marker so only the latest position is shown.
                        map.clear();
                        MarkerOptions ops = new MarkerOptions();
                        // Kept in a field because moveCamera can also run later from onMapLoaded.
                        nowLatLng = new LatLng(t.getLast_location_latitude(), t.getLast_location_longitude());
                        ops.position(nowLatLng);
                        ops.title(t.getTime_begin());
                        ops.snippet(t.getAddress());
                        Marker addMarker = map.addMarker(ops);
                        // Opens the info window at once, so the time and address show without a
                        // tap.
                        addMarker.showInfoWindow();
                        map.invalidate();
                        moveCamera();
                    }
                    sendMsg();// 每隔一定时间发一次消息
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showToast(message);
                    sendMsg();// 不管是请求成功还是失败，每隔一定时间发一次消息
                }
            };
        }
        String url = Url.getLatestLocationUrl();
        // Caching is switched off for this request so each poll reads the current location rather
        // than a stored one.
        LoadConfig config = LoadConfig.getInstance().setCache(false);
        locationLoader.loadAssessByAsync(url, this, config);
    }

    /**
     * Sends the refresh request back to the activity. It is held statically with a weak reference
     * so queued delayed messages do not keep a finished activity alive, and a cleared reference
     * turns the message into a no-op.
     */
    private static class TimeHandler extends Handler {

        public static final int MSG_REFRESH_LOCATION = 10;// 刷新定位

        public WeakReference<AqgWatchActivityBak> wrf;

        public TimeHandler(AqgWatchActivityBak activity) {
            wrf = new WeakReference<AqgWatchActivityBak>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AqgWatchActivityBak activity = wrf.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case MSG_REFRESH_LOCATION:
                activity.refreshLocation();
                break;
            default:
                break;
            }
        }
    }

    private static TimeHandler handler;

    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 此方法必须重写
    }

    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
        if (handler != null) {
            // Drops any refresh still queued from before the pause, so the immediate load below
            // does not run beside a stale one, then rebinds the weak reference to this instance.
            handler.removeMessages(TimeHandler.MSG_REFRESH_LOCATION);
            handler.wrf = new WeakReference<AqgWatchActivityBak>(this);
            loadLatestLocation();
        }
    }

    @SuppressWarnings("deprecation")
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 此方法必须重写
        if (handler != null) {
            // Stops the polling chain while paused; onResume restarts it with a fresh load.
            handler.removeMessages(TimeHandler.MSG_REFRESH_LOCATION);
        }
    }

    @SuppressWarnings("deprecation")
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    @Override
    public void onMapLoaded() {
        // Centres on the latest fix if one arrived before the map finished loading.
        moveCamera();
    }

    private void moveCamera() {
        // Does nothing until the first successful load has set nowLatLng.
        if (map != null && nowLatLng != null) {
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(nowLatLng, 20);
            map.moveCamera(camera);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false, so the click is not reported as consumed.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Builds the same view as getInfoWindow, so both paths show the same time and address
        // text.
        View v = getLayoutInflater().inflate(R.layout.view_aqg_watch_info_window, mapView, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_window_title);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_window_content);
        tvTitle.setText(marker.getTitle());
        tvContent.setText(marker.getSnippet());
        return v;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Fills view_aqg_watch_info_window with the marker's title (time_begin from the last load)
        // and snippet (the address), inflated against mapView without attaching it.
        View v = getLayoutInflater().inflate(R.layout.view_aqg_watch_info_window, mapView, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_window_title);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_window_content);
        tvTitle.setText(marker.getTitle());
        tvContent.setText(marker.getSnippet());
        return v;
    }

    private class TabAdapter extends RecyclerView.Adapter<TabHolder> {

        @Override
        public int getItemCount() {
            return titles.length;
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            // Reads both arrays at the same index, so titles and imgIds must stay in step.
            holder.setData(titles[position], imgIds[position]);
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_aqg_location_tab, parent, false);
            return new TabHolder(v);
        }

    }

    private class TabHolder extends RecyclerView.ViewHolder {

        private ImageView iconImg;

        private TextView titleText;

        public TabHolder(View v) {
            super(v);
            iconImg = (ImageView) v.findViewById(R.id.iv_icon);
            titleText = (TextView) v.findViewById(R.id.tv_title);
        }

        public void setData(String title, int imgId) {
            iconImg.setImageResource(imgId);
            titleText.setText(title);
        }

    }

    /**
     * 刷新手表在地图上显示的位置
     */
    public void refreshLocation() {
        // Called by the handler for MSG_REFRESH_LOCATION; each completed load then schedules the
        // next one.
        loadLatestLocation();
    }

    /**
     * 20s
     */
    private void sendMsg() {
        // 60 * 1000 / 3 = 20000 ms. This uses the static handler, so onCreate must have run first.
        handler.sendEmptyMessageDelayed(TimeHandler.MSG_REFRESH_LOCATION, 60 * 1000 / 3);
    }
}

/*
 * Lets the user manage a device's saved WIFI networks, listing them next to the networks the phone
 * can currently see. onCreate reads the deviceId extra, fills locals from the WifiManager's last
 * scan, and requests the saved list from the server. ItemAdapter shows both lists in one ListView:
 * a hint row, the saved rows, a second hint row, then the scanned rows. Tapping a scanned row adds
 * it on the server, and long-pressing a saved row deletes it after a confirm dialog; both reload
 * the saved list on success. Each saved row's switch posts a status update and then sets the
 * switch to match the result.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.aqg.bean.AqgLocationWifi;
import com.lanrefen.healson.aqg.bean.AqgLocationWifiArray;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.dialog.ConfirmDialogFrg;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.view.SwitchView;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置所在地WIFI
 */
public class AqgSettingWifiActivity extends BaseActivity {

    /**
     * Saved networks fill positions 1..wifis.size() and scan results fill the rows after the
     * second hint. Both lists are only ever cleared and refilled, so the adapter keeps reading the
     * same list objects.
     */
    private List<AqgLocationWifiArray> wifis;
    private List<ScanResult> locals;

    private ListView listView;
    private BaseAdapter adapter;
    private String deviceId;

    /**
     * Each of these loaders is built on first use and then reused; the update request builds a
     * fresh loader on every call instead.
     */
    private Loader<AqgLocationWifiArray> wifisLoader;
    private Loader<EmptyRequest> delLoader;
    private Loader<AqgLocationWifi> addLoader;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqg_setting_wifi);
        setActivityTitle("在家/离家WIFI");
        registerBackBtn();

        wifis = new ArrayList<AqgLocationWifiArray>();
        locals = new ArrayList<ScanResult>();
        deviceId = getIntent().getStringExtra("deviceId");

        listView = (ListView) findViewById(R.id.lv);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows below wifis.size() + 2 are the two hints and the saved networks. For
                // example, with 3 saved networks positions 0..4 are ignored and position 5 maps to
                // locals index 0.
                if (position < wifis.size() + 2) {
                    return;
                }
                try {
                    ScanResult sr = locals.get(position - 2 - wifis.size());
                    // A scan result counts as already chosen when a saved entry has the same
                    // BSSID, ignoring case, and exactly the same SSID; a toast is shown and no
                    // request is sent.
                    for (AqgLocationWifiArray wifi : wifis) {
                        if (wifi.getAddr() != null && wifi.getAddr().equalsIgnoreCase(sr.BSSID)
                                && wifi.getSsid() != null && wifi.getSsid().equals(sr.SSID)) {
                            showToast("该网络已经选择");
                            return;
                        }
                    }
                    // Builds a form body for a POST; only the SSID is URL-encoded, and the BSSID
                    // is appended as it is.
                    StringBuilder params = new StringBuilder();
                    params.append("device_oid=").append(deviceId);
                    params.append("&addr=").append(sr.BSSID);
                    params.append("&ssid=").append(encodeParam(sr.SSID));
                    addWifi(params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only saved rows respond. With 2 saved networks, positions 1 and 2 map to wifis
                // indexes 0 and 1. The event is reported as not consumed.
                if (position > 0 && position < wifis.size() + 1) {
                    try {
                        final AqgLocationWifiArray bean = wifis.get(position - 1);
                        showDelDialog(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        // The scan result is read synchronously, while the server list arrives later in the loader
        // callback.
        scanWifi();
        loadCloudWifis();
    }

    /**
     * Shows a confirmation naming the SSID; confirming closes the dialog and deletes the entry by
     * its server id.
     */
    private void showDelDialog(final AqgLocationWifiArray bean) {
        ConfirmDialogFrg delFrg = new ConfirmDialogFrg();
        delFrg.setTitle("删除WIFI");
        delFrg.setMsg("是否确认删除“" + bean.getSsid() + "”?");
        delFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                delWifi(bean.getId());
            }
        });
        delFrg.show(getSupportFragmentManager(), "DeviceDelFrg");
    }

    /**
     * Requests the saved list without cache and with a login check. On success the server result
     * replaces wifis entirely, and a null result leaves the list empty. On error the old list
     * stays and the message is shown.
     */
    private void loadCloudWifis() {
        if (wifisLoader == null) {
            wifisLoader = new Loader<AqgLocationWifiArray>(this) {
                @Override
                public void onSuccess(List<AqgLocationWifiArray> beans) {
                    super.onSuccess(beans);
                    dismissLoading();
                    wifis.clear();
                    if (beans != null) {
                        wifis.addAll(beans);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    dismissLoading();
                    showToast(msg);
                }
            };
        }

        String url = Url.getAqgLocationWifiListUrl();
        String params = "?deviceId=" + deviceId + "&locationInfo=0";
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        showLoading();
        wifisLoader.loadAssessByAsync(url + params, this, config);
    }

    /**
     * Posts the prepared form body. On success it reloads the whole list rather than inserting the
     * returned bean, so the ids come from the server.
     */
    private void addWifi(final String params) {
        if (addLoader == null) {
            addLoader = new Loader<AqgLocationWifi>(this) {
                @Override
                public void onSuccess(AqgLocationWifi bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    loadCloudWifis();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    dismissLoading();
                    showToast(msg);
                }
            };
        }
        String url = Url.getAqgLocationWifiAddUrl();
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        showLoading();
        addLoader.loadAssessByPostAsync(url, params, this, config);

    }

    /**
     * The id goes in the query string of a GET request, and success reloads the saved list.
     */
    private void delWifi(Integer wifiId) {
        if (delLoader == null) {
            delLoader = new Loader<EmptyRequest>(this) {
                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    loadCloudWifis();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    dismissLoading();
                    showToast(msg);
                }
            };
        }

        String url = Url.getAqgLocationWifiDelUrl() + "?wifiId=" + wifiId;
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        showLoading();
        delLoader.loadAssessByAsync(url, this, config);
    }

    /**
     * Carries the outcome of one update request back to its caller, so each switch can react to
     * its own request.
     */
    private interface OnUpdateListener {
        void onSuccess(StringRequest request);

        void onError(String msg);
    }

    /**
     * A new loader is built per call so each request keeps its own listener. On error the message
     * is shown before the listener runs.
     */
    private void updateWifi(final String params, final OnUpdateListener listen) {
        Loader<StringRequest> updateLoader = new Loader<StringRequest>(this) {
            @Override
            public void onSuccess(StringRequest bean) {
                super.onSuccess(bean);
                dismissLoading();
                listen.onSuccess(bean);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                dismissLoading();
                showToast(msg);
                listen.onError(msg);
            }
        };
        String url = Url.getAqgLocationWifiUpdateUrl();
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        showLoading();
        updateLoader.loadAssessByPostAsync(url, params, this, config);
    }

    /**
     * Sends the full record with the new status. On success the switch is set to the requested
     * state, and the status is stored on the bean so a later rebind shows it. On error the switch
     * is set to the opposite state; for example, a failed turn-on (status 1) calls
     * toggleSwitch(false).
     */
    private void updateWifiStatus(final AqgLocationWifiArray wifi, final int status, final SwitchView switchView) {
        StringBuilder params = new StringBuilder();
        params.append("device_oid=").append(deviceId);
        params.append("&status=").append(status);
        params.append("&id=").append(wifi.getId());
        params.append("&addr=").append(wifi.getAddr());
        params.append("&ssid=").append(encodeParam(wifi.getSsid()));
        updateWifi(params.toString(), new OnUpdateListener() {
            @Override
            public void onSuccess(StringRequest request) {
                switchView.toggleSwitch(status == 1 ? true : false);
                wifi.setStatus(status);
            }

            @Override
            public void onError(String msg) {
                switchView.toggleSwitch(status == 0 ? true : false);
            }
        });
    }

    /**
     * A null value is returned as null. UTF-8 is always supported on Java platforms, so the
     * fallback returning the raw value is not expected to run.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reads the results of the last scan without starting a new one, replaces locals and refreshes
     * the list.
     */
    private void scanWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        locals.clear();
        locals.addAll(scanResults);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps flat positions to three row kinds by index arithmetic on the two lists.
     */
    private class ItemAdapter extends BaseAdapter {

        private static final int TYPE_HINT = 0;
        private static final int TYPE_CLOUD = 1;
        private static final int TYPE_LOCAl = 2;

        @Override
        public int getItemViewType(int position) {
            // For example, with wifis.size() = 2: position 0 is a hint, 1–2 are saved rows, 3 is a
            // hint, and 4 onward are scanned rows.
            if (position == 0) {
                return TYPE_HINT;
            } else if (position > 0 && position <= wifis.size()) {
                return TYPE_CLOUD;
            } else if (position == wifis.size() + 1) {
                return TYPE_HINT;
            }
            return TYPE_LOCAl;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            // The two hint rows are always counted, so with both lists empty only the two headings
            // appear.
            return wifis.size() + 2 + locals.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are found from the position in getView and the
            // click listeners.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            final int type = getItemViewType(position);
            // Because getViewTypeCount reports 3 types, a recycled convertView comes from a row of
            // the same type, so casting its tag to that type's holder matches.
            if (type == TYPE_HINT) {
                HintHolder holder = null;
                if (convertView == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aqg_setting_wifi_hint, parent, false);
                    holder = new HintHolder();
                    holder.hintText = (TextView) view.findViewById(R.id.tv_hint);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (HintHolder) view.getTag();
                }
                if (position == 0) {
                    holder.hintText.setText("当前已选择WIFI列表");
                } else {
                    holder.hintText.setText("当前设备附近WIFI列表");
                }
            } else if (type == TYPE_CLOUD) {
                CloudHolder holder = null;
                if (convertView == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aqg_setting_wifi_cloud, parent, false);
                    holder = new CloudHolder();
                    holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                    holder.switchView = (SwitchView) view.findViewById(R.id.sv_switch);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (CloudHolder) view.getTag();
                }
                final AqgLocationWifiArray wifi = wifis.get(position - 1);
                holder.titleText.setText(wifi.getSsid());
                // The switch state and its listener are reset on every bind, so a recycled row
                // acts on the wifi it now shows, not on an earlier one.
                holder.switchView.setOpened(false);
                // A null status is shown as off, and only status 1 is on.
                boolean isOpen = wifi.getStatus() != null && wifi.getStatus() == 1;
                holder.switchView.setOpened(isOpen);
                holder.switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(View onView) {
                        updateWifiStatus(wifi, 1, (SwitchView) onView);
                    }

                    @Override
                    public void toggleToOff(View offView) {
                        updateWifiStatus(wifi, 0, (SwitchView) offView);
                    }
                });

            } else {
                LocalHolder holder = null;
                if (convertView == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aqg_setting_wifi_local, parent, false);
                    holder = new LocalHolder();
                    holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (LocalHolder) view.getTag();
                }
                // Same offset as the click handler: skip the two hints and all saved rows.
                final ScanResult sacnResult = locals.get(position - 2 - wifis.size());
                holder.titleText.setText(sacnResult.SSID);

            }
            return view;
        }

    }

    /**
     * The holders cache the row's child views so that findViewById runs only when a row is
     * inflated.
     */
    private static class HintHolder {
        private TextView hintText;
    }

    private static class CloudHolder {
        private TextView titleText;
        private SwitchView switchView;
    }

    private static class LocalHolder {
        private TextView titleText;
    }
}

/*
 * Works out which kind of scale is reachable and reports it as a broadcast. ACTION_DEVICE_SMALL is
 * sent when a BLE scan sees the matching name. ACTION_DEVICE_BIG is sent when the phone lacks the
 * BLE feature, when the BLE adapter is null but a classic adapter exists, or when an 8-second BLE
 * scan ends with no match. Each onStartCommand runs searching(), and isScanning stops a second
 * start from overlapping a scan in progress. PairedTask and FoundReceiver check bonded devices and
 * classic discovery, confirming a scale by opening an RFCOMM socket, and onDestroy stops scanning,
 * cancels discovery and unregisters that receiver.
 */
package com.lanrefen.healson.counter;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BluetoothScannerService extends Service {


    /**
     * Classic adapter taken in onCreate; it is null on hardware without Bluetooth, and every use
     * checks for that.
     */
    private BluetoothAdapter adapter;
    /**
     * 发现小秤
     */
    public static final String ACTION_DEVICE_SMALL = "com.lanrefen.healson.counter.BluetoothScannerService.SMALL";
    /**
     * 发现大秤
     */
    public static final String ACTION_DEVICE_BIG = "com.lanrefen.healson.counter.BluetoothScannerService.BIG";
    /**
     * 无秤
     */
    public static final String ACTION_DEVICE_NOTHING = "com.lanrefen.healson.counter.BluetoothScannerService.NOTHING";


    /**
     * BLE搜索用
     */
    private BluetoothAdapter adapterBLE;
    /**
     * Kept in a field so stopLeScan is given the same callback object that startLeScan registered.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * 是否正在进行BLE扫描
     */
    private boolean isScanning = false;
    private BroadcastReceiver receiver;
    /**
     * RFCOMM连接测试UUID
     */
    private static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Built during service construction, which happens on the main thread, so the scan timeout
     * runs there.
     */
    private Handler handler = new Handler();

    public BluetoothScannerService() {
    }

    @Override
    public void onCreate() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private boolean isBLE() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    private void searching() {
        // Checks only the declared system feature, not whether Bluetooth is switched on.
        if (isBLE()) {
            searchBLE();

        } else {
            //不支持BLE的设备
            Intent bigIntent = new Intent(ACTION_DEVICE_BIG);
            sendBroadcast(bigIntent);
        }
    }

    @SuppressLint("NewApi")
    private void searchBLE() {
        if (!isScanning) {
            BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            adapterBLE = bm.getAdapter();
            leScanCallback = new MyLeCallback();
            // With no BLE adapter, BIG is reported only if a classic adapter exists; otherwise no
            // broadcast is sent.
            if (adapterBLE == null) {
                if (adapter != null) {
                    Intent bigIntent = new Intent(ACTION_DEVICE_BIG);
                    sendBroadcast(bigIntent);
                }
            } else {
                // The timeout is posted before the scan starts and acts only if isScanning is
                // still true, meaning the callback found no match within 8000 ms.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isScanning && adapterBLE != null) {
                            isScanning = false;
                            adapterBLE.stopLeScan(leScanCallback);
                            Logger.getInstance().e(null, "Le Scan Stop!!!");
                            Intent bigIntent = new Intent(ACTION_DEVICE_BIG);
                            sendBroadcast(bigIntent);

                        }
                    }
                }, 8000);
                isScanning = true;
                adapterBLE.startLeScan(leScanCallback);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        searching();
        // The super call returns the default Service restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止扫描
        handler.removeCallbacksAndMessages(null);
        if (isScanning && adapterBLE != null) {
            isScanning = false;
            adapterBLE.stopLeScan(leScanCallback);
        }
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        stopSelf();
    }


    private class FoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //开始搜索
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {//发现设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.getInstance().e(null, "Receiver::ACTION_FOUND--->" + device.getName());
                // Only a device whose name equals the expected scale name exactly, and which
                // passes connectTest, ends discovery with BIG.
                if (device != null && device.getName() != null && "Electronic Scale".equals(device.getName())) {
                    if (connectTest(device)) {
                        Intent bigIntent = new Intent(ACTION_DEVICE_BIG);
                        sendBroadcast(bigIntent);
                        adapter.cancelDiscovery();
                        unregisterReceiver(this);
                        stopSelf();
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    //搜索完成并没有发现秤
                    Intent nothingIntent = new Intent(ACTION_DEVICE_NOTHING);
                    sendBroadcast(nothingIntent);
                    unregisterReceiver(this);
                    stopSelf();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private class MyLeCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The name is compared ignoring case, and a device with no name never matches.
            if (device != null && "MelvaLio".equalsIgnoreCase(device.getName())) {
                //判断是公司设备
                if (isScanning && adapterBLE != null) {
                    adapterBLE.stopLeScan(this);
                    isScanning = false;
                    Logger.getInstance().e(null, "小秤...被发现");
                    Intent intent = new Intent(ACTION_DEVICE_SMALL);
                    sendBroadcast(intent);
                    // stopSelf leads to onDestroy, which then sees isScanning false and only
                    // removes the pending timeout.
                    stopSelf();
                }
            }
        }
    }

    private void doDiscovery() {
        if (adapter != null) {
            // A discovery already in progress is cancelled so startDiscovery begins a new one.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        }
    }

    /**
     * Blocks until connect() returns or throws; any exception, including a refused connection,
     * gives false.
     */
    private boolean connectTest(BluetoothDevice device) {
        if (device != null) {
            try {
                BluetoothSocket bs = device.createRfcommSocketToServiceRecord(MY_UUID_INSECURE);
                if (bs != null) {
                    bs.connect();
                    bs.close();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    private class PairedTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Checks bonded devices every 500 ms for up to 10 seconds, which is about 20 rounds,
            // and returns BIG for the first bonded device with the scale name that passes
            // connectTest.
            long beginTime = SystemClock.uptimeMillis();
            while ((SystemClock.uptimeMillis() - beginTime) < 10 * 1000) {
                Set<BluetoothDevice> set = adapter.getBondedDevices();
                if (set != null && set.size() > 0) {
                    Iterator<BluetoothDevice> itor = set.iterator();
                    while (itor.hasNext()) {
                        BluetoothDevice device = itor.next();
                        if (device.getName().equals("Electronic Scale")) {
                            boolean result = connectTest(device);
                            if (result) {
                                return ACTION_DEVICE_BIG;
                            }
                        }
                    }
                }
                SystemClock.sleep(500);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The background step returns either BIG or null, so a non-null result is always BIG.
            if (result != null) {
                //存在设备
                if (ACTION_DEVICE_BIG.equals(result)) {
                    Intent intent = new Intent(ACTION_DEVICE_BIG);
                    sendBroadcast(intent);
                }
            } else {
                //没有已经配对设备
                Logger.getInstance().e(null, "没有配对设备开始搜索");
                // Stored in the field so onDestroy can unregister it; discovery starts only after
                // the filter for found devices and finished discovery is registered.
                receiver = new FoundReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                registerReceiver(receiver, filter);
                doDiscovery();
            }
        }
    }
}

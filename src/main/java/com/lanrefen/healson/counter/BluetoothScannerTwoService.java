/*
 * Wraps one round of classic Bluetooth discovery in a started service. onCreate registers
 * FoundReceiver for the discovery started, device found and discovery finished events. Each
 * onStartCommand calls doDiscovery, and the receiver turns the events that follow into one of
 * three broadcasts before calling stopSelf. onDestroy then cancels discovery and unregisters the
 * receiver. doDiscovery and the receiver share the isSearching flag, so a finish event caused by
 * cancelling an earlier discovery is not taken as the end of this one.
 */
package com.lanrefen.healson.counter;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * Runs one discovery per start and reports by broadcast: BIG for a device named "Electronic
 * Scale", SMALL for "MelvaLio" on a BLE-capable phone, NOTHING when discovery ends without either.
 * It stops itself after any report.
 */
public class BluetoothScannerTwoService extends Service {

    /**
     * Receivers elsewhere filter on these exact strings, so the text must stay in step with them.
     */
    public static final String ACTION_DEVICE_BIG = "com.lanrefen.healson.counter.BluetoothScannerService.BIG";
    public static final String ACTION_DEVICE_SMALL = "com.lanrefen.healson.counter.BluetoothScannerService.SMALL";
    public static final String ACTION_DEVICE_NOTHING = "com.lanrefen.healson.counter.BluetoothScannerService.NOTHING";

    private BluetoothAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * True only between cancelling a running discovery and the finish event that the cancellation
     * produces.
     */
    private volatile boolean isSearching = false;


    @Override
    public void onCreate() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which is why doDiscovery
        // and onDestroy check for null.
        adapter = BluetoothAdapter.getDefaultAdapter();
        receiver = new FoundReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        registerReceiver(receiver, filter);
    }

    private boolean isBLE(){
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doDiscovery();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class FoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // getName can return null before the remote name is known, so such devices are
                // skipped; the match below is exact and case-sensitive.
                if (device != null && device.getName() != null) {
                    if ("Electronic Scale".equals(device.getName())) {
                        Intent i = new Intent(ACTION_DEVICE_BIG);
                        sendBroadcast(i);
                        stopSelf();
                    } else if ("MelvaLio".equals(device.getName()) && isBLE()) {//扫描到且是手环，发出广播
                        Intent i = new Intent(ACTION_DEVICE_SMALL);
                        sendBroadcast(i);
                        stopSelf();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Example: a discovery is already running, so doDiscovery sets the flag, cancels
                // it and starts a new one; the first finish event only clears the flag, and the
                // second sends NOTHING.
                if (!isSearching) { //扫描结束了
                    Intent i = new Intent(ACTION_DEVICE_NOTHING);//还没扫描到，发出广播，Nothing
                    sendBroadcast(i);
                    stopSelf();
                } else {
                    isSearching = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        //关闭receiver
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void doDiscovery() {
        if (adapter != null) {
            if (isDiscovering()) {
                isSearching = true;
                adapter.cancelDiscovery();
            }
            // startDiscovery returns false when it cannot start, for example with Bluetooth off,
            // so NOTHING is reported at once instead of waiting for a finish event that will not
            // come.
            if (!adapter.startDiscovery()) {
                sendBroadcast(new Intent(ACTION_DEVICE_NOTHING));
                stopSelf();
            }
        }
    }

    private boolean isDiscovering() {
        return adapter.isDiscovering();
    }


}

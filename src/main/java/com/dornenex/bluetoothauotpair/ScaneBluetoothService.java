/*
 * Each start first checks whether a scale connection is already active. If not, it connects to a
 * bonded device named Electronic Scale, or else starts a discovery scan. The receiver registered
 * in onCreate handles the scan: a matching device found while no connection is active cancels the
 * scan and is connected, and a scan that finishes still without a connection broadcasts
 * ACTION_NOT_FOUND_DEVICE. Connections are handed to a new BluetoothChatService kept in
 * BluetoolUtil, so they outlive this service.
 */
package com.dornenex.bluetoothauotpair;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * 每次启动(PollingUtils定时)查找经典蓝牙体脂秤:先看已配对的,再搜索;找到后用BluetoothChatService连接。
 * 收到ACTION_STOP_SERVICE广播时停止。
 */
public class ScaneBluetoothService extends Service {
	public static final String ACTION = "com.dornenex.bluetoothauotpair.ScaneBluetoothService";
	private static final String SCALE_NAME = "Electronic Scale";
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Matching is by name only. connect() moves the state away from STATE_NONE
					// before it returns, so repeated ACTION_FOUND events for the same scale are
					// ignored.
					if (device != null && SCALE_NAME.equals(device.getName())
							&& (BluetoolUtil.mChatService == null
							|| BluetoolUtil.mChatService.getState() == BluetoothChatService.STATE_NONE)) {
						BluetoolUtil.mBluetoothAdapter.cancelDiscovery();
						connect(device);
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					if (BluetoolUtil.mChatService == null
							|| BluetoolUtil.mChatService.getState() == BluetoothChatService.STATE_NONE) {
						sendBroadcast(new Intent("ACTION_NOT_FOUND_DEVICE"));
					}
				} else if ("ACTION_STOP_SERVICE".equals(action)) {
					stopSelf();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction("ACTION_STOP_SERVICE");
		// From Android 13 a runtime receiver must declare its export flag. Not exported still
		// receives system Bluetooth broadcasts and this app's own ACTION_STOP_SERVICE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BluetoothAdapter adapter = BluetoolUtil.mBluetoothAdapter;
		// With no adapter, or with Bluetooth off, the service stops at once without scanning.
		if (adapter == null || !adapter.isEnabled()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (BluetoolUtil.mChatService != null
				&& BluetoolUtil.mChatService.getState() != BluetoothChatService.STATE_NONE) {
			return START_NOT_STICKY;
		}
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (SCALE_NAME.equals(device.getName())) {
				connect(device);
				return START_NOT_STICKY;
			}
		}
		// No bonded scale was found: the scan result arrives later in the receiver, not in this
		// call.
		sendBroadcast(new Intent("ACTION_START_DISCOVERY"));
		adapter.startDiscovery();
		return START_NOT_STICKY;
	}

	private void connect(BluetoothDevice device) {
		// lastDevice is set and ACTION_FOUND_DEVICE is sent before connecting, so listeners can
		// read the device. Both callers reach here only while no connection is active, so the
		// replaced service holds no open socket.
		BluetoolUtil.lastDevice = device;
		sendBroadcast(new Intent("ACTION_FOUND_DEVICE"));
		BluetoolUtil.mChatService = new BluetoothChatService(getApplicationContext());
		BluetoolUtil.mChatService.connect(device);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

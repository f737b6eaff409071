/*
 * Static Bluetooth state shared by the scale services: the default adapter, the scale last chosen
 * for connecting, and the active connection.
 */
package com.dornenex.bluetoothauotpair;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** 体脂秤连接共用的适配器、最近连上的秤和串口服务 */
public class BluetoolUtil {
	public static BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public static BluetoothDevice lastDevice;
	public static BluetoothChatService mChatService;
}

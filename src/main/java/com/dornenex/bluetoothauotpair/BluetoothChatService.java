/*
 * Opens a socket to one scale on a background thread, then reads from it until the stream ends or
 * fails, broadcasting each chunk as lowercase hex. The state and socket fields are guarded by the
 * instance lock. stop() closes the socket and resets state, and the connecting thread rechecks
 * both after each blocking step. write() needs a connection that has already succeeded, because
 * out is only set after the socket connects.
 */
package com.dornenex.bluetoothauotpair;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与经典蓝牙体脂秤的串口(SPP)连接。连上后广播ACTION_CONNECT_SUCCESS,失败广播ACTION_CONNECT_ERROR,
 * 每次读到的数据以十六进制放在readMessage里广播ACTION_READ_DATA。
 */
public class BluetoothChatService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Context context;
	private int state = STATE_NONE;
	private BluetoothSocket socket;
	private OutputStream out;

	public BluetoothChatService(Context context) {
		this.context = context;
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void connect(final BluetoothDevice device) {
		state = STATE_CONNECTING;
		new Thread(new Runnable() {
			public void run() {
				try {
					BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					synchronized (BluetoothChatService.this) {
						// A stop() between connect() and this point resets state to STATE_NONE, so
						// the new socket is closed here instead of being stored.
						if (state != STATE_CONNECTING) {
							s.close();
							return;
						}
						socket = s;
					}
					s.connect();
					out = s.getOutputStream();
					InputStream in = s.getInputStream();
					synchronized (BluetoothChatService.this) {
						// stop() nulls socket while s.connect() blocks, so a different reference
						// tells this thread its connection was abandoned.
						if (socket != s) {
							s.close();
							return;
						}
						state = STATE_CONNECTED;
					}
					context.sendBroadcast(new Intent("ACTION_CONNECT_SUCCESS"));
					read(in);
				} catch (IOException e) {
					// A failure caused by stop() closing the socket finds STATE_NONE and is not
					// reported. A read error after connecting finds STATE_CONNECTED and only
					// cleans up.
					if (getState() == STATE_CONNECTING) {
						context.sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
					}
					stop();
				}
			}
		}).start();
	}

	private void read(InputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// Each chunk is broadcast as its own ACTION_READ_DATA, so one scale message may arrive
		// split or merged. stop() closing the socket makes read throw, which ends up in the catch
		// in connect.
		while ((len = in.read(buffer)) > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < len; i++) {
				// The mask makes negative bytes print as two digits: byte -1 gives ff, byte 10
				// gives 0a.
				sb.append(String.format("%02x", buffer[i] & 0xff));
			}
			Intent intent = new Intent("ACTION_READ_DATA");
			intent.putExtra("readMessage", sb.toString());
			context.sendBroadcast(intent);
		}
	}

	public void write(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			stop();
		}
	}

	public synchronized void stop() {
		state = STATE_NONE;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
}

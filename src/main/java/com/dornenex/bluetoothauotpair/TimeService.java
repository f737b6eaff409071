/*
 * Acts as a measurement session. While it lives, the shared scale connection stays up. When it is
 * destroyed, whether by ACTION_STOP_SERVICE or by an outside stop, it closes that connection and
 * clears the connection and last device in BluetoolUtil.
 */
package com.dornenex.bluetoothauotpair;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/** 一次测量的会话:运行期间保持与秤的连接,收到ACTION_STOP_SERVICE或被停止时断开 */
public class TimeService extends Service {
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
				// The filter holds only ACTION_STOP_SERVICE, so any delivery means stop.
				stopSelf();
			}
		};
		IntentFilter filter = new IntentFilter("ACTION_STOP_SERVICE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (BluetoolUtil.mChatService != null) {
			BluetoolUtil.mChatService.stop();
			BluetoolUtil.mChatService = null;
		}
		BluetoolUtil.lastDevice = null;
		super.onDestroy();
	}
}

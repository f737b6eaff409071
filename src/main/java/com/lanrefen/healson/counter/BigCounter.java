/*
 * Drives one body-composition measurement over Bluetooth. start() calls init(), which arms a
 * 20-second not-found dialog, starts TimeService and registers a receiver for four custom actions,
 * and then starts ScaneBluetoothService polling through PollingUtils with an interval argument of
 * 10. A connect-success broadcast with a valid height and age sends the user's data to the device,
 * and read-data broadcasts are parsed into Records and turned into a BodyInfo for counterListener.
 * end() undoes this setup, and stop() only calls end(); isSearch and handler are shared by the
 * timeout task and the receiver so the dialog can be cancelled.
 */
package com.lanrefen.healson.counter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.lanrefen.healson.bean.NowUserBean;
import com.dornenex.bluetoothauotpair.BluetoolUtil;
import com.dornenex.bluetoothauotpair.BlutoothHelper;
import com.dornenex.bluetoothauotpair.PollingUtils;
import com.dornenex.bluetoothauotpair.ScaneBluetoothService;
import com.dornenex.bluetoothauotpair.TimeService;
import com.dornenex.model.Records;

public class BigCounter extends Counter {


    /**
     * True from init() until the first parsed record arrives or the dialog is confirmed; end()
     * removes the timeout callback only while it is true.
     */
    private boolean isSearch;
    /**
     * Created with no Looper argument, so it posts the not-found task to the Looper of the thread
     * that built this counter.
     */
    private Handler handler = new Handler();
    private Runnable noFoundTask = new NoFoundDialogTask();
    private BroadcastReceiver broadcastReceiver;
    private Intent serveIntent;


    public BigCounter(Context context, NowUserBean nowUserBean) {
        super(context, nowUserBean);
        // Cancels any classic discovery already running; the adapter is null on hardware without
        // Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    @Override
    public void end() {
        if (isSearch) {
            handler.removeCallbacks(noFoundTask);
        }
        // Tells any listener for ACTION_STOP_SERVICE to stop, then cancels polling and stops
        // TimeService if init() started it.
        Intent stop_service_intent = new Intent("ACTION_STOP_SERVICE");
        context.sendBroadcast(stop_service_intent);
        PollingUtils.stopPollingService(context, ScaneBluetoothService.class, ScaneBluetoothService.ACTION);
        if (serveIntent != null) {
            context.stopService(serveIntent);
        }
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            // Nulling the field makes a second end(), or end() after processError(), skip
            // unregistering.
            broadcastReceiver = null;
        }
    }

    @Override
    public void stop() {
        end();
    }

    /**
     * 注册广播
     */
    @Override
    public void init() {
        isSearch = true;
        // If no connection or record cancels it within 20000 ms, that is 20 seconds,
        // NoFoundDialogTask shows the dialog.
        handler.postDelayed(noFoundTask, 20000);
        serveIntent = new Intent(context, TimeService.class);
        context.startService(serveIntent);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DATA_TO_GAME");
        intentFilter.addAction("ACTION_CONNECT_SUCCESS");
        intentFilter.addAction("ACTION_CONNECT_ERROR");
        intentFilter.addAction("ACTION_READ_DATA");
        // The receiver is created lazily, so a fresh instance with faultCount 0 appears only after
        // end() or processError() has cleared the field.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FoundDeviceReceiver();
        }
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 开启传感器服务
     */
    @Override

    public void start() {
        // init() runs first so the receiver is registered before the polling service can cause any
        // connection broadcasts.
        init();
        PollingUtils.startPollingService(context, 10, ScaneBluetoothService.class,
                ScaneBluetoothService.ACTION);
    }

    private class FoundDeviceReceiver extends BroadcastReceiver {

        /**
         * Counts fault replies for this receiver instance: the first and second fall through to
         * the rest of the handler, and the third (++faultCount is 3, which is greater than 2) ends
         * the session.
         */
        private int faultCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_CONNECT_SUCCESS".equals(action)) {
                // A success broadcast is ignored when BluetoolUtil has no lastDevice.
                if (BluetoolUtil.lastDevice != null) {
                    Logger.getInstance().e(null, "Biger Counter::" + BluetoolUtil.lastDevice.getName());
                    handler.removeCallbacks(noFoundTask);
                    // The device is sent data only when isBodyParams accepts the height and age;
                    // otherwise the user is told and the listener clears its display.
                    if (isBodyParams(nowUserBean.getHgtNum(), nowUserBean.getAge())) {
                        if (counterListener != null) {
                            counterListener.isBeginMeasuring();
                        }
                        // A sex of 0 is sent as "1" and any other value as "0"; the final argument
                        // is always "01".
                        BlutoothHelper.sendDataToDevice(nowUserBean.getHgtNum(), nowUserBean.getAge(), (nowUserBean.getSex() == 0 ? 1 : 0) + "", nowUserBean.getBodyLevel(), "01");
                    } else {
                        Toast.makeText(context, "用户数据有误", Toast.LENGTH_SHORT).show();
                        if (counterListener != null) {
                            counterListener.clearBodyInfo();
                        }
                    }
                }
            } else if ("ACTION_DATA_TO_GAME".equals(action)) {
            } else if ("ACTION_CONNECT_ERROR".equals(action)) {
                Logger.getInstance().e(null, "蓝牙传输错误");
            } else if ("ACTION_READ_DATA".equals(action)) {
                String readMessage = intent.getStringExtra("readMessage");
                Records record = BlutoothHelper.parseMeaage(readMessage);
                // The fault reply is matched as exactly this string in all upper or all lower
                // case.
                if ("FD31000000000031".equals(readMessage) || "fd31000000000031".equals(readMessage)) {
                    if (++faultCount > 2) {
                        processError("蓝牙连接错误");
                        if (counterListener != null) {
                            counterListener.clearBodyInfo();
                        }
                        return;

                    }
                }
                // There is no return here, so after the toast the reply still reaches the record
                // check below.
                if ("FD33000000000033".equals(readMessage) || "fd33000000000033".equals(readMessage)) {
                    Toast.makeText(context, "测量错误", Toast.LENGTH_SHORT).show();
                    if (counterListener != null) {
                        counterListener.clearBodyInfo();
                    }
                }
                // A null parse result goes to processError(), which unregisters this receiver, so
                // later broadcasts are ignored until init() runs again.
                if (record == null) {
                    processError("用户个人资料信息错误,请完善后再检查");
                    if (counterListener != null) {
                        counterListener.clearBodyInfo();
                    }

                } else {

                    // The first valid record cancels the timeout once and clears isSearch.
                    if (isSearch) {
                        handler.removeCallbacks(noFoundTask);
                        isSearch = false;
                    }
                    BodyInfo bodyInfo = new BodyInfo();
                    ///BMI
                    bodyInfo.setBmi(record.getRbmi());
                    //身体年龄
                    int bodyAge = (int) (nowUserBean.getAge() * 0.75 + Math.abs(record.getRbmi() - 22) * 3);
                    bodyInfo.setBodyAge(bodyAge);
                    //体重
                    bodyInfo.setWeight(record.getRweight());
                    //体脂
                    Logger.getInstance().e(null, "BodyFat::" + record.getRbodyfat());
                    bodyInfo.setFatPercentage(record.getRbodyfat());
                    //骨骼
                    bodyInfo.setBoneMass((float) CounterUtils.getboneA(nowUserBean.getSex() == 0 ? "1" : "0", record.getRweight(), record.getRbmi()));
                    bodyInfo.setMusclePercentage(record.getRmuscle());
                    bodyInfo.setVisceralFatPercentage(record.getRvisceralfat());
                    bodyInfo.setWaterPercentage(record.getRbodywater());
                    bodyInfo.setBMR(record.getRbmr());
                    Logger.getInstance().e(null, "RBMR::" + record.getRbmr());
                    if (counterListener != null) {
                        counterListener.showBodyInfo(bodyInfo);
                    }
                }
            }
        }

    }

    /**
     * 检查身高和年龄是否在有效范围内
     */
    public static boolean isBodyParams(int height, int age) {
        // Accepts ages 5 to 120 inclusive and heights 51 to 254; for example, a height of 50 or
        // 255 is rejected.
        if (age < 5 || age > 120 || height <= 50 || height >= 255)
            return false;
        return true;
    }

    private class NoFoundDialogTask implements Runnable {

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示！");
            builder.setMessage("没有找到设备或者蓝牙版本过低!\n");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With a listener present, only the listener's clearBodyInfo() runs and
                    // services keep running; stop() tears everything down only when no listener is
                    // set.
                    isSearch = false;
                    dialog.dismiss();
                    if (counterListener != null) {
                        counterListener.clearBodyInfo();
                    } else {
                        stop();
                    }
                }
            });
            builder.show();
        }

    }

    /**
     * Called only from the receiver while it is registered; unlike end(), it does not stop
     * TimeService or polling.
     */
    private void processError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        Intent stop_service_intent = new Intent("ACTION_STOP_SERVICE");
        context.sendBroadcast(stop_service_intent);
        context.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

}

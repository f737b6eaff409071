/*
 * Runs one blood-pressure reading over Bluetooth and hands the result to the application object.
 * onCreate starts BluetoothService after a delay. serviceHandler gets the list of online devices,
 * and getOnlineDeviceList opens a connection to each one and sends a detect command.
 * connectionHandler starts a remote measurement on connect and tears down on disconnect, while
 * commandReturnDataHandler shows live values and stores the final systolic, diastolic, pulse, date
 * and time through MyApp. All state is static and shared by these handlers, and every error path
 * stops the service through reTesting. onStop cancels an unfinished measurement and stops the
 * service, and onRestart starts it again.
 */
package com.lanrefen.healson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hlmt.android.DeviceType;
import com.hlmt.android.PlayVoice;
import com.hlmt.android.bt.BTInfo;
import com.hlmt.android.bt.BlueToothCommunication;
import com.hlmt.android.bt.BlueToothDeviceConnection;
import com.hlmt.android.bt.command.CommandDetectDevice;
import com.hlmt.android.bt.command.CommandGetBTStandByTime;
import com.hlmt.android.bt.command.CommandGetDeviceLatestRecord;
import com.hlmt.android.bt.command.CommandGetDeviceRecords;
import com.hlmt.android.bt.command.CommandGetVersion;
import com.hlmt.android.bt.command.bpm.CommandGetReservationInfo;
import com.hlmt.android.bt.command.bpm.CommandRemoteStarting;
import com.hlmt.android.bt.command.bpm.CommandRemoteStop;
import com.hlmt.tools.FirmwareVersion;
import com.hlmt.tools.bg.BGHeader;
import com.hlmt.tools.bg.BGRecord;
import com.hlmt.tools.bg.BGValues;
import com.hlmt.tools.bp.BPHeader;
import com.hlmt.tools.bp.BPRecord;
import com.hlmt.tools.bp.BPValues;
import com.hlmt.tools.bp.ReservationInfo;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;
import com.dornenex.bluetoothauotpair.BluetoothService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Nearly all fields and helpers are static so that the static handler classes below can reach them
 * without holding an activity instance. The activity itself is reached through
 * MyApp.getXueYaJianCe3Act().
 */
public class XueYaJianCe3Activity extends BaseActivity {
	
	private TextView mTitleTv;
	
	private static boolean isMeasuring;
	static int saveStep = 0;
	
	/**
	 * Static view references point at the views of the instance that last ran onCreate. The
	 * handlers update them from the main thread.
	 */
	private static TextView mCeLiangVlaue;
	private static ImageView mLanYaIv;
	
	static TextView tv1;
	/**
	 * Set to true only after a device list from the service has been processed and connection
	 * attempts were made.
	 */
	static boolean bDiscoveryFinish = false;
	
	/**
	 * Holds the last remote start command so that onStop can cancel it if getFinished() is not yet
	 * true.
	 */
	static CommandRemoteStarting aCommandRemoteStarting;
	/**
	 * BTInfo taken from the most recent connect message.
	 */
	static BTInfo aInfoCon;
	/**
	 * Null until the first connect message arrives. The invalid-record branch of the final result
	 * uses it as the toast context.
	 */
	protected static Activity activity;
	
	/**
	 * Keyed by device address, so there is one connection per address. A repeated address in a
	 * later list replaces the earlier entry through put.
	 */
	static HashMap<String, BlueToothDeviceConnection> aHashMapBTConnection = new HashMap<String, BlueToothDeviceConnection>();

	/**
	 * Points at the connection created last in getOnlineDeviceList. beginTesting and the
	 * start-button case send their commands to it.
	 */
	static BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;
	
	/**
	 * Device type reported by the meter. disable() and a type-query timeout reset it to 3, and a
	 * type reply overwrites it.
	 */
	static int iCurrentConnectedDeviceType = 3;
	
	protected static final boolean D = true;
	protected static final String TAG = "info";

	static Handler handlerCon = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Counts connect messages and is reset to 0 when the data connection drops.
	 */
	static int blueConnetSucces = 0;

	/**
	 * The result fields below are filled in by the final-record branch and then copied as strings
	 * into the map given to MyApp.
	 */
	private static Date date;
	private static String testDate;
	private static String testTime;
	private static int testSYS;
	private static int testDIA;
	private static int testPulse;
	
	
	/**
	 * Only what value 4 shows a toast. The value 3 sent after a good result matches no case and is
	 * ignored.
	 */
	public static Handler my_handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			int result = msg.what;
			switch (result) {
			case 4:
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "测量过程出错，请重新测量", 300)
						.show();
				;
				break;
			
			}
		};
	};
	
	/**
	 * Registers this instance with MyApp before anything else, because every static helper that
	 * needs a Context reads it back from there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xueyajiance3);
		registerBackBtn();
		MyApp.addXueYaActivity(this);
		MyApp.setXueYaJianCe3Act(this);
		setActivityTitle("血压检测");
		mCeLiangVlaue = (TextView)findViewById(R.id.xueyajiance3_value);
		mLanYaIv = (ImageView)findViewById(R.id.xueyajiance3_lanya_iv);
		// The start is posted on the instance handler. onStop's removeCallbacksAndMessages(null)
		// therefore drops it if the activity stops within the 1.5 second delay.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.d("tag", "---ddd-----------");
				startBluetoothService();
			}
		}, 1500);
	}
	
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Any failure to start the service is printed and not rethrown, so onCreate and onRestart
	 * carry on.
	 */
	private void startBluetoothService(){
		try{
			Intent iStartBluetoothService = new Intent(XueYaJianCe3Activity.this,BluetoothService.class);
			iStartBluetoothService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(iStartBluetoothService);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Resets only the stored device type. Connections and the service are not touched here.
	 */
	private static void disable(){
		iCurrentConnectedDeviceType = 3;
	}
	
	/**
	 * Connections are stopped and the map is emptied before the service is stopped. The intent's
	 * Context comes from MyApp, so this relies on onCreate having registered the activity. Any
	 * exception is printed and swallowed.
	 */
	private static void stopBluetoothService(){
		try{
			Log.i(TAG,"stopBluetoothService");
			
			clearConnectionHashMap();
			
			Intent iStartBluetoothService = new Intent(MyApp.getXueYaJianCe3Act(),BluetoothService.class);
			iStartBluetoothService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApp.getXueYaJianCe3Act().stopService(iStartBluetoothService);
			disable();

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Receives status messages from the service. Only the device-list and device-not-found cases
	 * change state, and the rest only log.
	 */
	public static final class serviceHandler extends Handler{
		private Bundle aBundle = null;
		
		/**
		 * Static, so each new device list replaces the previous one. The old list is cleared
		 * first.
		 */
		public static ArrayList<BTInfo> aOnlineDeviceList;
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 10002:
				if(D){Log.i(TAG,"STOP_COMMUNICATION...");}
				break;
				
			case 10001:
				if(D){Log.i(TAG,"START_COMMUNICATION...");}
				break;
				
			case 1004:
				aBundle = msg.getData();
				if(aOnlineDeviceList != null){
					aOnlineDeviceList.clear();
					aOnlineDeviceList  = null;
				}
				
				aOnlineDeviceList = (ArrayList<BTInfo>) aBundle.get("ONLINE_DEVICE_LIST");
				Log.i(TAG,"online device list size="+aOnlineDeviceList.size());
				// Connections are opened before bDiscoveryFinish is set, so the flag marks that
				// the attempts have started, not that they succeeded.
				getOnlineDeviceList(aOnlineDeviceList);
				bDiscoveryFinish = true;	
				
				break;
			case 1007:
				if(D){Log.i(TAG,"MESSAGE_STATUS_DEVICE_NOT_FOUND");}
				// Drops every connection and asks for a new discovery, but only when the
				// communication singleton reports that it is running.
				clearConnectionHashMap();
				if(BlueToothCommunication.getInstance().isRunning()){
					BlueToothCommunication.getInstance().doDiscovery();
				}
				break;
			case 1009:
				if(D){Log.i(TAG,"measureStepActivity disabled!");}
				break;
			case 1006:
				if(D){Log.i(TAG,"measureStepActivity_NOT_ENABLE!");}
				break;
			}
		}

	}
	
	/**
	 * Empties the map, then for each device creates a connection, connects it and sends a detect
	 * command. A failure on one device is logged and the loop moves on to the next. An empty list
	 * triggers a new discovery instead.
	 */
	private static void getOnlineDeviceList(
			ArrayList<BTInfo> aOnlineDeviceList) {
		
		clearConnectionHashMap();
		
		if(aOnlineDeviceList.size() > 0){
			for(BTInfo aInfo:aOnlineDeviceList){
				try{
					Log.i(TAG,"connect to device = "+aInfo.getDeviceName()+",address="+aInfo.getDeviceAddress());
					aHashMapBTConnection.put(aInfo.getDeviceAddress(), new BlueToothDeviceConnection(aInfo));
					// After the loop the current connection is the one for the last device. For
					// example, devices A then B leave both in the map with B as current.
					aCurrentBlueToothDeviceConnection	= aHashMapBTConnection.get(aInfo.getDeviceAddress());
					
					// Each connection gets its own connectionHandler, and each command gets its
					// own commandReturnDataHandler. The per-instance fields of those handlers are
					// therefore not shared between devices.
					aCurrentBlueToothDeviceConnection.setHandler(new connectionHandler());
					aCurrentBlueToothDeviceConnection.setForceSyncDeviceTime(false);
					aCurrentBlueToothDeviceConnection.connect();

					CommandDetectDevice aCommandDetectDevice = new CommandDetectDevice();
					aCommandDetectDevice.setCallBackHandler(new commandReturnDataHandler());
					aCurrentBlueToothDeviceConnection.sendBTCommand(aCommandDetectDevice);
				}catch(Exception ex){
					Log.e(TAG,String.valueOf(ex.getMessage()));
					ex.printStackTrace();
				}
			}
		}else{
			if(BlueToothCommunication.getInstance().isRunning()){
				BlueToothCommunication.getInstance().doDiscovery();
			}
		}
	}
	/**
	 * Reacts to connection-level events for one device connection. Because D is true, each branch
	 * runs its whole if(D) block and not just the logging.
	 */
	public static class connectionHandler extends Handler{
		Bundle aBundle = null;
		BTInfo aInfo = null;
		byte[] byteData = null;
		
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
				
			// On connect it marks the Bluetooth icon, stores the BTInfo, counts the success and
			// starts a remote measurement straight away.
			case 12:
				if(D){Log.i(TAG,"device Connected!");
				Log.d("tag", "连接蓝牙成功！  260");
				activity = MyApp.getXueYaJianCe3Act();
				mLanYaIv.setBackgroundResource(R.drawable.lanya_icon_yes);
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "连接蓝牙成功", 200).show();
				
				
				aInfoCon = msg.getData().getParcelable("BTInfo");
				
				blueConnetSucces++;
				
				// beginTesting sends the start command only if the current connection reports
				// connected. Otherwise nothing is sent.
				beginTesting();
				}
				break;
				
			// On disconnect it resets the device type and stops and removes the broken connection.
			case 9:
				if(D){Log.i(TAG,"数据连接断开----");
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "数据连接断开", 500).show();
				disable();
				aInfo = msg.getData().getParcelable("BTInfo");
				if(D){Log.i(TAG,"HashMap connection = "+aHashMapBTConnection.get(aInfo.getDeviceAddress()));}
				if(aInfo != null && aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null){
					if(D){Log.i(TAG,"error :connection broken , try to remove connection object!");}
					aHashMapBTConnection.get(aInfo.getDeviceAddress()).stop();
					aHashMapBTConnection.remove(aInfo.getDeviceAddress());
				}
				
				// wait before searching for the device again
				if(aHashMapBTConnection.size() == 0){
					// Waits 4 seconds without blocking this handler's thread, but only when no
					// connection is left. reTesting below runs at once, so the service is stopped
					// and the map cleared before discovery is requested.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if(BlueToothCommunication.getInstance().isRunning()){
								BlueToothCommunication.getInstance().doDiscovery();
								if(D){Log.i(TAG,"开始重新连接-----");}
							}
						}
					}, 4000);
				}
				// The counter is reset, and reTesting then stops the service and clears any
				// remaining connections.
				blueConnetSucces = 0;
				reTesting();
				}
				break;
			// Sends a fresh remote start on the current connection. This replaces the stored
			// command that onStop would cancel.
			case 2025:
				if(D){Log.i(TAG,"点击开始测量按钮");
				
				aCommandRemoteStarting = new CommandRemoteStarting();
				aCommandRemoteStarting.setCallBackHandler(
						new commandReturnDataHandler());
				aCurrentBlueToothDeviceConnection.sendBTCommand( aCommandRemoteStarting );
				}
				break;
		}
		}
		
	}
	/**
	 * Handles the results of commands sent to a device. The fields are scratch values reused by
	 * whichever message arrives next on this instance.
	 */
	public static class commandReturnDataHandler extends Handler{
		private SimpleDateFormat sdf1;
		private SimpleDateFormat sdf2;
		Bundle aBundle = null;
		BTInfo aInfo = null;
		byte[] byteData = null;
		int iData = 0;
		
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			// On a read timeout it stops the connection only if it still reports connected, but
			// removes the map entry either way. Unlike the disconnect case, it does not call
			// reTesting, so the service keeps running and rediscovery follows 4 seconds later once
			// the map is empty.
			case 6:{
				if(D){Log.i(TAG,"MESSAGE_READ_TIMEOUT");}
				
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				if(D){Log.i(TAG,"HashMap connection = "+aHashMapBTConnection.get(aInfo.getDeviceAddress()));}
				
				if(aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null){
					if(aHashMapBTConnection.get(aInfo.getDeviceAddress()).isConnected()){
						if(D){Log.i(TAG,"error :Data Read Timeout , try to remove connection object!");}
						aHashMapBTConnection.get(aInfo.getDeviceAddress()).stop();
					}
					aHashMapBTConnection.remove(aInfo.getDeviceAddress());
				}
				
				if(aHashMapBTConnection.size() == 0){
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if(BlueToothCommunication.getInstance().isRunning()){
								BlueToothCommunication.getInstance().doDiscovery();
								if(D){Log.i(TAG,"正在重新连接。。。。蓝牙");}
							}
						}
					}, 4000);
				}
				}
				break;
				
			// Only arg1 1001 is handled: a stored-records reply. Other arg1 values fall through to
			// the outer break with no action.
			case 2001:
				switch(msg.arg1){
				case 1001:{
					aBundle = msg.getData();
					aInfo = aBundle.getParcelable("BTInfo");
					byteData = aBundle.getByteArray("Data");
					
					
					// The header type decides the parser: BP and BG headers are both parsed into
					// values. Any other header leaves aValues null, which leads to the error path.
					Object aHeader = CommandGetDeviceRecords.parseHeaderHexData( byteData );
					Object aValues = null;
					if(aHeader instanceof BPHeader){
						if(D){Log.i(TAG,"device current user is = "+((BPHeader)aHeader).getCurrentUser());}
						aValues = CommandGetDeviceRecords.parseValuesHexData( aHeader,byteData);
						
					}else if(aHeader instanceof BGHeader){
						aValues = CommandGetDeviceRecords.parseValuesHexData( aHeader,byteData);
					}
					
					if(aValues != null){
						if(aValues instanceof BPValues){
							if(D){ Log.i(TAG,"data record size="+((BPValues) aValues).getRecordList().size());
								for(BPRecord record:((BPValues)aValues).getRecordList()){
									Log.i(TAG,"date = "+record.getDate()+",systolic="+record.getSystolic()+",diastolic="+record.getDiastolic()+",pulse="+record.getPulse());
								}}
						}else if(aValues instanceof BGValues){
							if(((BGHeader) aHeader).getUnit() == 0){
								if(D){Log.i(TAG,"Blood Glucose device Default unit is mmol");}
							}else{
								if(D){Log.i(TAG,"Blood Glucose device Default unit is mg/DL");}
							}

							for(BGRecord record:((BGValues)aValues).getRecordList()){
							}
						}
					}else{
						errorDialogCreate();
					}	
					}
					break;
				}
				break;
				
			// The firmware version is parsed and logged only.
			case 2003:{
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				
				
				FirmwareVersion aFV = CommandGetVersion.parseValuesHexData(byteData);
				if(D){Log.i(TAG,"Firmware Version : "+aFV.getVersionInfo());
					Log.i(TAG,"获取固件版本:"+"Firmware Version : "+aFV.getVersionInfo());
				}
				
				}
				break;
				
			// A failed version query is routed to the error path, which stops the service.
			case 2004:
				if(D){Log.i(TAG,"获取固件版本失败");
				errorDialogCreate();
				Log.i(TAG,"get Firmware version failed!");
				}
				break;
				
			case 2005:
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				break;
				
			// This case and the measurement-failure, device-stop, app-stop, low-battery and
			// remote-stop cases below all end in errorDialogCreate, which stops the service and
			// drops all connections.
			case 2006:
				errorDialogCreate();
				break;
				
			case 2014:
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "测量出错，请重新测量", 1000).show();
				if(D){Log.i(TAG,"实时远程测量失败------------");
				}
				errorDialogCreate();
				break;
				
			case 2017:
				
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "停止测量设备", 1000).show();
				if(D){Log.i(TAG,"过程中点击设备停止按钮后------------");
				}
				errorDialogCreate();
				
				break;
				
			case 2018:
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "停止测量设备", 1000).show();;
				if(D){Log.i(TAG,"过程中App停止------------");
				}
				errorDialogCreate();
				
				
				break;
				
			case 2020:
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "测量设备电量过低", 1000).show();;
				Log.d("tag", "545测量设备电量过");
				if(D){Log.i(TAG,"过程中，设备停止，电量过低------------");	
				}
				errorDialogCreate();
				
				break;
				
			// Final measurement. A non-null record is copied into the static result fields, passed
			// to MyApp and voiced. A null record is treated as a measurement error.
			case 2016:
				if(D){Log.i(TAG,"测量结束------------");
				Log.d("tag", "574测量结束-------------");
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				BPRecord aBPRecord = CommandRemoteStarting.getBPRecord(byteData);
				if(aBPRecord != null){
					
					PlayVoice aPlayVoice = null;
					try {
						testSYS=(int)aBPRecord.getSystolic();
						testDIA=(int)aBPRecord.getDiastolic();
						testPulse=aBPRecord.getPulse();
						// The record's date is stored first but overwritten below by the
						// phone-clock time, so the saved time comes from the phone and not from
						// the meter.
						testTime=aBPRecord.getDate();
						try {
							 // Formats are built per result. A reading taken at nine past ten in
							 // the morning gives testTime "10:09:00", and testDate uses the
							 // yyyy-MM-dd pattern.
							 sdf1 = new SimpleDateFormat("yyyy-MM-dd");  
					         sdf2 = new SimpleDateFormat("HH:mm:ss");  
					         date = new Date();
					         testDate = sdf1.format(date);
					         testTime = sdf2.format(date);
						} catch (Exception e) {
							e.printStackTrace();
						}
						aPlayVoice = new PlayVoice();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d("ddd", "-");
					my_handler.sendEmptyMessage(3);
					// The keys testSYS, testDIA, testPulse, testDate and testTime are what MyApp
					// receives. The back flag is set to 1 before the measurement activities are
					// closed.
					Map<String, String> map = new HashMap<String, String>();
					map.put("testSYS", String.valueOf(testSYS));
					map.put("testDIA", String.valueOf(testDIA));
					map.put("testPulse", String.valueOf(testPulse));
					map.put("testDate", testDate);
					map.put("testTime", testTime);
					Log.d("tag", "testSYS="+testSYS+"--testDIA="+testDIA+"---testDate="+testDate);
					SharedpreferenceUtil.setBackFlag(MyApp.getXueYaJianCe3Act(), 1);
					MyApp.setmXueYaValueMap(map);
					MyApp.exitXueYaActivity();
					// If constructing PlayVoice threw above, aPlayVoice is still null. The call
					// then throws, and the exception is caught here, so no voice plays but the
					// result is already stored.
					try {
						aPlayVoice.playBPMNumberVoice((int)aBPRecord.getSystolic(),(int)aBPRecord.getDiastolic(),aBPRecord.getPulse());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					errorDialogCreate();
					// Uses the activity captured on connect as the toast context.
					Toast.makeText(activity, "测量出错，请重新测量", 1000).show();;
					Log.d("tag", "644测量出错，请重新测量");
					Log.i(TAG,"Data  unresonable!");
				}
				
				}
				break;
				
			// Live value while measuring, shown with at least two digits: 7 becomes "07", and 120
			// stays "120".
			case 2015:
				if(D){
					
					try{
						aBundle = msg.getData();
						aInfo = aBundle.getParcelable("BTInfo");
						iData = aBundle.getInt("Data");
						if(iData < 10){
							mCeLiangVlaue.setText("0"+iData);
						}else{
							mCeLiangVlaue.setText(iData+"");
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
				break;
				
			// If the device type query times out, the stored type falls back to 3.
			case 2012:
				if(D){Log.i(TAG,"获取设备类型超时");}
				iCurrentConnectedDeviceType  = 3;
				break;
				
			// setDeviceType runs before the field is updated. Values 1 and 2 select the BP and BG
			// hooks.
			case 2011:
				if(D){Log.i(TAG,"设备类型");
					aBundle = msg.getData();
					aInfo = aBundle.getParcelable("BTInfo");
					DeviceType aDeviceType = aBundle.getParcelable("DeviceType");
					setDeviceType(aDeviceType.getDeviceType());
					iCurrentConnectedDeviceType  = aDeviceType.getDeviceType();
				}
				break;
				
			case 2023:
				
				if(D){Log.i(TAG,"远程停止------------");
				}
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "远程测量设备停止", 1000).show();
				errorDialogCreate();
				
				break;
				
			// Shows a toast here and another through my_handler value 4. The inner switch has only
			// a default case, so any arg1 leads to errorDialogCreate.
			case 2019:	
				
				Toast.makeText(MyApp.getXueYaJianCe3Act(), "测量过程出错，请重新测量", 300).show();;
				my_handler.sendEmptyMessage(4);
				Log.d("tag", "575测量过程中出错------------");
				
				switch(msg.arg1){
					default:
						errorDialogCreate();
						break;
				}
				
				break;
				
			// Latest-record reply. It uses the same header dispatch as the stored-records case,
			// and a null record goes to the error path.
			case 2026:{
				if(D){Log.i(TAG,"################获取最后一次测量的结果");}
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				
				Object aLatestRecordHeader = CommandGetDeviceLatestRecord.parseHeaderHexData( byteData );
				Object aLatestRecord = null;
				if(aLatestRecordHeader instanceof BPHeader){
					if(D){Log.i(TAG,"device current user is = "+((BPHeader)aLatestRecordHeader).getCurrentUser());}
					aLatestRecord = CommandGetDeviceLatestRecord.getLatestRecords( aLatestRecordHeader,byteData);
				}else if(aLatestRecordHeader instanceof BGHeader){
					aLatestRecord = CommandGetDeviceLatestRecord.getLatestRecords( aLatestRecordHeader,byteData);
				}
				
				if(aLatestRecord != null){
					if(aLatestRecord instanceof BPRecord){
						BPRecord record = (BPRecord) aLatestRecord;
						if(D){Log.i(TAG,"date = "+record.getDate()+",systolic="+record.getSystolic()+",diastolic="+record.getDiastolic()+",pulse="+record.getPulse());}
					}else if(aLatestRecord instanceof BGRecord){
						if(((BGHeader) aLatestRecordHeader).getUnit() == 0){
							if(D){Log.i(TAG,"Blood Glucose device Default unit is mmol");}
						}else{
							if(D){Log.i(TAG,"Blood Glucose device Default unit is mg/DL");}
						}
						
						BGRecord record = (BGRecord) aLatestRecord;
						// ACPC: 1 = before meal, 2 = after meal
						if(record.getACPC() == 1){
							if(D){Log.i(TAG,"date = "+record.getDate()+" "+record.getTime()+",mg/dL="+record.getMGDL()+",mmol="+record.getMMOL()+",before meal");}
						}else if(record.getACPC() == 2){
							if(D){Log.i(TAG,"date = "+record.getDate()+" "+record.getTime()+",mg/dL="+record.getMGDL()+",mmol="+record.getMMOL()+",after meal");}
						}else{
							if(D){Log.i(TAG,"date = "+record.getDate()+" "+record.getTime()+",mg/dL="+record.getMGDL()+",mmol="+record.getMMOL());}
						}
					}
				}else{
					errorDialogCreate();
				}
				}
				break;
				
		// Reservation slots 1 to 3 are logged. A slot reading "FFFF" is rendered as "not set" in a
		// local text that is built here.
		case 2031:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			
			ReservationInfo aReservationInfo = CommandGetReservationInfo.parseValuesHexData(byteData);
			Log.i(TAG,"reservation 1 = "+aReservationInfo.getReservationTime(1));
			Log.i(TAG,"reservation 2 = "+aReservationInfo.getReservationTime(2));
			Log.i(TAG,"reservation 3 = "+aReservationInfo.getReservationTime(3));

			
			String sDialogText = "";
			if(aReservationInfo.getReservationTime(1).equals("FFFF") ){
				sDialogText += "\nreserve 1: not set";
			}else{
				sDialogText += "\nreserve 1: "+aReservationInfo.getReservationTime(1);
			}
			if(aReservationInfo.getReservationTime(2).equals("FFFF") ){
				sDialogText += "\nreserve 2: not set";
			}else{
				sDialogText += "\nreserve 2: "+aReservationInfo.getReservationTime(2);
			}
			if(aReservationInfo.getReservationTime(3).equals("FFFF") ){
				sDialogText += "\nreserve 3: not set";
			}else{
				sDialogText += "\nreserve 3: "+aReservationInfo.getReservationTime(3);
			}	
			break;
			
		case 2035:
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			
			break;
			
		// The standby time is parsed, but the result is not kept.
		case 2033:
			if(D){Log.i(TAG,"MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME获取设备时间");}
			aBundle = msg.getData();
			aInfo = aBundle.getParcelable("BTInfo");
			byteData = aBundle.getByteArray("Data");
			
			CommandGetBTStandByTime.getBTStandByTime(byteData);
			break;
		
		}
		
		}
	}
	
	/**
	 * Stores the command for onStop and attaches a new result handler. Exceptions are printed, so
	 * a failed send leaves the activity waiting with no retry.
	 */
	private static void beginTesting(){
		try{
			if(aCurrentBlueToothDeviceConnection != null){Log.i(TAG,"aCurrentBlueToothDeviceConnection.isConnected = "+aCurrentBlueToothDeviceConnection.isConnected());}
			
			if(aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()){
				aCommandRemoteStarting = new CommandRemoteStarting();
	    		aCommandRemoteStarting.setCallBackHandler(new commandReturnDataHandler());
	    		aCurrentBlueToothDeviceConnection.sendBTCommand( aCommandRemoteStarting );
	    		isMeasuring = false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every error outcome in the command handler goes through here into reTesting.
	 */
	private static void errorDialogCreate(){
		reTesting();
	}
	
	/**
	 * 1 selects the blood-pressure hook and 2 the glucose hook. Other values do nothing, and both
	 * hooks have empty bodies.
	 */
	private static void setDeviceType(int iDeviceType){
		if(D){
		
		if(iDeviceType == 1){
			enableBpmFunction();
		}else if(iDeviceType == 2){
			enableBgmFunction();
		}
		}
		
		}
	
	private static void enableBpmFunction(){
	}
	private static void enableBgmFunction(){
	}
	
	/**
	 * Every error path ends here. The service is stopped and all connections are dropped, and the
	 * service is started again only from onCreate and onRestart.
	 */
	private static void reTesting(){		
		stopBluetoothService();
	}
	/**
	 * Each pass of the outer loop walks every entry and stops those still reporting connected. The
	 * map is then emptied, and on an empty map no pass runs. Exceptions from stop are printed, and
	 * in that case the clear is skipped.
	 */
	private static void clearConnectionHashMap(){
		try{
			if(aHashMapBTConnection != null){
				for( int i = 0 ;i < aHashMapBTConnection.size() ; i++){
					Iterator<Map.Entry<String, BlueToothDeviceConnection>> iter = aHashMapBTConnection.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, BlueToothDeviceConnection> entry = iter.next();
				
						if(entry.getValue().isConnected()){
							entry.getValue().stop();
						}
					}
				}
				aHashMapBTConnection.clear();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}			
	}
	/**
	 * Restarts the service that onStop stopped, since reTesting and onStop never start it again
	 * themselves.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		startBluetoothService();
	}
	/**
	 * Cancels an unfinished remote start while its connection still exists, before
	 * stopBluetoothService stops and clears all connections. Pending posts, including the delayed
	 * service start, are dropped first.
	 */
	@Override
	protected void onStop() {
		try{
			if(aCommandRemoteStarting != null && aCommandRemoteStarting.getFinished() != true){
				aCommandRemoteStarting.handleException(new CommandRemoteStop());
			}
			
			if(D){Log.i(TAG,"onStop()");}
			
			handler.removeCallbacksAndMessages(null);
			stopBluetoothService();
			
			if(D){Log.e(TAG, "-- ON STOP --");}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onStop();
	}	
}

/*
 * Drives a blood glucose reading screen over Bluetooth. Tapping the start button shows a loading
 * dialog and starts BluetoothService. When discovery finishes, serviceHandler receives the device
 * list and opens one BlueToothDeviceConnection per device, each reporting to its own
 * commandReturnDataHandler. That handler reacts to numeric message codes: it retries or drops
 * connections and restarts discovery once none remain, and on record data it parses blood pressure
 * or glucose records. For glucose it returns the last mmol value with fid to the caller and
 * finishes. Both handlers share static fields set in onCreate, so they depend on onCreate having
 * run; stop, destroy and back stop the service and the connections.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hlmt.android.DeviceType;
import com.hlmt.android.PlayVoice;
import com.hlmt.android.bt.BTInfo;
import com.hlmt.android.bt.BlueToothCommunication;
import com.hlmt.android.bt.BlueToothDeviceConnection;
import com.hlmt.android.bt.command.CommandGetDeviceRecords;
import com.hlmt.android.bt.command.CommandGetVersion;
import com.hlmt.android.bt.command.bpm.CommandRemoteStarting;
import com.hlmt.tools.FirmwareVersion;
import com.hlmt.tools.bg.BGHeader;
import com.hlmt.tools.bg.BGRecord;
import com.hlmt.tools.bg.BGValues;
import com.hlmt.tools.bp.BPHeader;
import com.hlmt.tools.bp.BPRecord;
import com.hlmt.tools.bp.BPValues;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.dornenex.model.BluetoothService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FourSetpActivity extends BaseActivity  {
	

	/** Whether to log debug messages **/
	protected static final boolean D = true;
	protected static final String TAG = "H&L-BaseLib-bluetooth-background-sample";
	protected static Context aContext = null;
	// 设备命令数组的长度
	static int iMaxBTDevice = 5;
	/**
	 * Collects the mmol value of every glucose record as a string; only onCreate replaces it, so
	 * records from several messages accumulate and the last entry is the one returned.
	 */
	private static ArrayList<String> list=null;
	/**
	 * Live connections keyed by device address; handlers look up, resend to and remove entries by
	 * the address in each message's BTInfo.
	 */
	static HashMap<String, BlueToothDeviceConnection> aHashMapBTConnection = new HashMap<String, BlueToothDeviceConnection>();
	static CommandGetDeviceRecords[] aArrayGetDeviceRecords = new CommandGetDeviceRecords[iMaxBTDevice];
	static CommandGetVersion[] aCommandGetVersion = new CommandGetVersion[iMaxBTDevice];
	
	/**
	 * User zone applied to blood pressure headers before parsing; set from a spinner position by
	 * MyOnItemSelectedListener and reset to 0 in onCreate.
	 */
	static int iUserZone=0;
	static boolean bDiscoveryFinish =false;
	/**
	 * Starts at 3, is set back to 3 when reading the device type times out (2012), and otherwise
	 * holds the type reported in message 2011.
	 */
	static int iCurrentConnectedDeviceType = 3;
	/**
	 * Its background is switched to nanya1 each time a connection is opened for a discovered
	 * device.
	 */
	private static ImageView haha;
	View.OnClickListener listener_start=null;
	View.OnClickListener listener_stop=null;
	Button aStartButton = null;
	Button aStopButton = null;
	private CommonLoadDlg mLoadDlg;
	static TextView tt1;
	static String shuju;
	/**
	 * Caller-supplied id read from the launching intent (0 when absent) and handed back unchanged
	 * in the result intent.
	 */
	private static int fid;
	
	/**
	 * Static handle the handler uses for toasts, setResult and finish, since the handler class is
	 * static and has no activity of its own.
	 */
	protected static Activity activity;
	/**
	 * Message code the handler posts to itself 15 s after receiving records, so the records
	 * command is sent again to the same device.
	 */
	public static final int RESEND_COMMAND =1974;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourstep);
		setActivityTitle("血糖检测");
		registerBackBtn();
		MyApp.addXueTangActivity(this);
		aContext = this;
		list=new ArrayList<String>();
		activity=this;
		Intent intent=getIntent();
		fid=intent.getIntExtra("fid", 0);
		haha=(ImageView) findViewById(R.id.haha);
		aStartButton = (Button) findViewById(R.id.jibamaode_button);
		listener_start = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog stays up until onPause dismisses it, which happens when the
				// result finishes this activity or the user leaves.
				showLoading();
				//启动蓝牙服务
				startBluetoothService();
			}
		};
		
		aStartButton.setOnClickListener(listener_start);
		// Each new screen starts with zone 0, since iUserZone is static and would otherwise keep a
		// value from an earlier instance.
		iUserZone = 0;
	}// end of onCreate

	

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "++ ON START ++");
	}// end of onStart

	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.e(TAG, "+ ON RESUME +");
	}// end of onResume

	@Override
	public synchronized void onPause() {
		super.onPause();
		Log.e(TAG, "- ON PAUSE -");
		dismissLoading();
	}// end of onPause

	@Override
	public void onStop() {
		super.onStop();
		
		// Leaving the screen stops the service and all connections; measuring again requires
		// pressing the start button, which is the only place the service is started.
		stopBluetoothService();
		Log.e(TAG, "-- ON STOP --");
	}// end of onStop

	@Override
	public void onDestroy() {
		Log.e(TAG, "-- ON Destroy --");
		// stop bluetooth service
	    stopBluetoothService();
		super.onDestroy();
		// finish() is called after super.onDestroy(), while the activity is already being
		// destroyed.
		finish();
	}// end of onDestroy
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after the superclass has handled back, so the service is stopped while the activity
		// is closing.
		stopBluetoothService();
	}
	
//=====================Bluetooth Service 相关===================================
	/**
	 * startBluetoothService(): start the Bluetooth Service
	 */
	private void startBluetoothService() {
		Log.d("xxx", "zhixingle2");
		// Start bluetooth background service
		Intent startServiceIntent = new Intent(this,
				BluetoothService.class);

		startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(startServiceIntent);
	}// end of startBluetoothService

	/**
	 * stopBluetoothService: stop the Bluetooth Service
	 */
	private void stopBluetoothService() {

		//服务停止了，强制关闭所有已连接的蓝牙
		clearConnectionHashMap();
		Intent startServiceIntent = new Intent(this,
				BluetoothService.class);
		
		startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		stopService(startServiceIntent);
	}// end of stopBluetoothService

	/**
	 * 获得搜索到的蓝牙列表，逐个创建连接
	 * 
	 * @param aList
	 */
	private static void getOnlineDeviceList(ArrayList<BTInfo> aList) {
		// 断开之前之前所有连接，确保当前能连接到最新的设备
		clearConnectionHashMap();
		
		// An empty list leads straight to a new discovery when communication is running; otherwise
		// every device gets a connection that does not force a time sync.
		if (aList.size() > 0) {
			for (BTInfo aInfo : aList) {
				BlueToothDeviceConnection aBTConn = new BlueToothDeviceConnection(
						aInfo);
				// 不强制同步设备时间
				aBTConn.setForceSyncDeviceTime(false);
				// A fresh handler per connection means each connection keeps its own aBundle,
				// aInfo and byteData between messages.
				aBTConn.setHandler(new commandReturnDataHandler());
				aBTConn.connect();
				// put replaces any entry with the same address, so the earlier connection object
				// for that address is no longer tracked in the map.
				aHashMapBTConnection.put(aInfo.getDeviceAddress(), aBTConn);
				haha.setBackgroundResource(R.drawable.nanya1);
			}
		} else {
			// 没有可用设备时重新去搜索一下可用的连接设备
			if (BlueToothCommunication.getInstance().isRunning()) {
				BlueToothCommunication.getInstance().doDiscovery();
			}
		}
	}// end of getOnlineDeviceList
	
	/**
	 * 清除之前所有连接创建connection对象HashMap
	 */
	private  static void clearConnectionHashMap() {
		// Calls stop() only on entries that report isConnected(), then empties the map whatever
		// the connection states were.
		if (aHashMapBTConnection != null) {
			for (int i = 0; i < aHashMapBTConnection.size(); i++) {
				Iterator<Map.Entry<String, BlueToothDeviceConnection>> iter = aHashMapBTConnection
						.entrySet().iterator();
				
				while (iter.hasNext()) {
					Map.Entry<String, BlueToothDeviceConnection> entry = iter
							.next();
					if (entry.getValue().isConnected()) {
						entry.getValue().stop();

					}
				}
			}
			aHashMapBTConnection.clear();
		}
	}// end of clearConnectionHashMap

	/**
	 * 根据蓝牙设备的类型，选择设备类型
	 * 
	 * @param iDeviceType 1 为血压仪，2 为血糖仪
	 */
	private static void setDeviceType(int iDeviceType) {
		// 1 selects blood pressure and 2 blood glucose; any other type, such as the fallback 3,
		// calls neither method.
		if (iDeviceType == 1) {
			enableBpmFunction();
		} else if (iDeviceType == 2) {
			enableBgmFunction();
		}
	}// end of setDeviceType

	private static void enableBpmFunction() {
	}// end of enableBpmFunction

	private static void enableBgmFunction() {
		
		
	}// end of enableBgmFunction

	/**
	 * 切换用户分区，仅限血压测量使用
	 */
	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public MyOnItemSelectedListener() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The spinner position is used directly as the zone number, e.g. the third item gives
			// zone 2.
			iUserZone = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// 所有的BTCommand执行完成后都有回传数据，请在此处处理
	public static class commandReturnDataHandler extends Handler {
		/**
		 * These fields persist across messages on the same instance; RESEND_COMMAND relies on
		 * aInfo left over from an earlier message.
		 */
		Bundle aBundle = null;
		BTInfo aInfo = null;
		byte[] byteData = null;
		int iData =0;
		@Override
		public void handleMessage(Message msg) {
			
			Log.d("sss", "zhezhixingle");
			Log.d("sss", "返回数据=="+msg.what);
			switch (msg.what) {
			// Code 6: if the device is still in the map, a new records command is sent when it is
			// connected; if not, the entry is removed and the break skips the empty-map
			// rediscovery below.
			case 6: {
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				if (D)
					Log.i(TAG, "HashMap connection = "
							+ aHashMapBTConnection.get(aInfo
									.getDeviceAddress()));
				if (aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null) {
					if (D)
						Log.i(TAG,
								"error :Data Read Timeout , try to remove connection object!");

					//如果当前有连接好的蓝牙，尝试继续向蓝牙发送读取测量数据的命令，如果向蓝牙发送数据成功，可避免移除当前蓝牙，方便继续读取。
					if(aHashMapBTConnection.size()>0 && aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null){
						BlueToothDeviceConnection aCurrentDeviceConnection = aHashMapBTConnection.get(aInfo.getDeviceAddress());
						CommandGetDeviceRecords aBTCommand = new CommandGetDeviceRecords();
						aBTCommand.setCallBackHandler(new commandReturnDataHandler());
						if(aCurrentDeviceConnection.isConnected()){
							aCurrentDeviceConnection.sendBTCommand(aBTCommand);
						}else{
							aHashMapBTConnection.remove(aInfo.getDeviceAddress());
							break;
						}
					}
				}
				
				
				if (aHashMapBTConnection.size() == 0) {// 如果已经移除光所有连接的蓝牙设备
					// This waits 4 s without blocking this handler's looper, and then asks for a
					// new scan only if communication is still running.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							// 重新启动蓝牙的扫描，并立刻执行
							if (BlueToothCommunication.getInstance().isRunning()) {
								BlueToothCommunication.getInstance().doDiscovery();
							}
						}
					}, 4000);
				}
			}
				break;
			// Code 9: the connection for this address is stopped and removed, and if the map is
			// now empty a discovery is scheduled 4 s later without blocking.
			case 9: {
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				if (D)
					Log.i(TAG, "HashMap connection = "
							+ aHashMapBTConnection.get(aInfo
									.getDeviceAddress()));
				if (aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null) {
					if (D)
						Log.i(TAG,
								"error :connection broken , try to remove connection object!");
					aHashMapBTConnection.get(aInfo.getDeviceAddress()).stop();
					aHashMapBTConnection.remove(aInfo.getDeviceAddress());
				}
				
				
				if (aHashMapBTConnection.size() == 0) {// 如果已经移除光所有连接的蓝牙设备
					postDelayed(new Runnable() {
						@Override
						public void run() {
							// 重新启动蓝牙的扫描，并立刻执行
							if (BlueToothCommunication.getInstance().isRunning()) {
								BlueToothCommunication.getInstance().doDiscovery();
							}
						}
					}, 4000);
				}
			}
				break;
			// Code 12: asks the same device for its records again, or drops it from the map if it
			// has disconnected.
			case 12:{
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				if(aHashMapBTConnection.size()>0 && aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null){
					BlueToothDeviceConnection aCurrentDeviceConnection = aHashMapBTConnection.get(aInfo.getDeviceAddress());
					CommandGetDeviceRecords aBTCommand = new CommandGetDeviceRecords();
					aBTCommand.setCallBackHandler(new commandReturnDataHandler());
					if(aCurrentDeviceConnection.isConnected()){
						aCurrentDeviceConnection.sendBTCommand(aBTCommand);
					}else{
						aHashMapBTConnection.remove(aInfo.getDeviceAddress());
					}
				}
			}
				break;
			// 重新向上次的设备发送读取记录的命令
			case RESEND_COMMAND: {
				// aInfo here is not read from this message; it is the device of the last message
				// handled by this handler instance.
				if(aHashMapBTConnection.size()>0 && aHashMapBTConnection.get(aInfo.getDeviceAddress()) != null){
					BlueToothDeviceConnection aCurrentDeviceConnection = aHashMapBTConnection.get(aInfo.getDeviceAddress());
					CommandGetDeviceRecords aBTCommand = new CommandGetDeviceRecords();
					aBTCommand.setCallBackHandler(new commandReturnDataHandler());
					if(aCurrentDeviceConnection.isConnected()){
						aCurrentDeviceConnection.sendBTCommand(aBTCommand);
					}else{
						aHashMapBTConnection.remove(aInfo.getDeviceAddress());
					}
				}
			}
				break;
			// 结束测量批量测量接收数据处理
			case 2001:
				// Only arg1 1001, the records payload, is handled; other sub-codes do nothing.
				switch (msg.arg1) {
				case 1001: {
					aBundle = msg.getData();
					aInfo = aBundle.getParcelable("BTInfo");
					byteData = aBundle.getByteArray("Data");
					 
					// The header type picks the parse path; a parse exception is ignored and
					// leaves aValues null, so nothing is logged or returned for that payload.
					Object aHeader = CommandGetDeviceRecords.parseHeaderHexData(byteData);
					//显示数据为对应的类型测量数据的实体类 Values
					Object aValues = null;
					 
					if(aHeader instanceof BPHeader){
						((BPHeader) aHeader).setCurrentUser(iUserZone);
						try{
							aValues = CommandGetDeviceRecords.parseValuesHexData(aHeader,byteData);
						}catch(Exception ignored){}
					}else if( aHeader instanceof  BGHeader){
						try{
							aValues = CommandGetDeviceRecords.parseValuesHexData(aHeader,byteData);
						}catch(Exception ignored){}
					}
					if(aValues != null){
						if(aValues instanceof BPValues){
							Log.i(TAG, "data record size=" + ((BPValues) aValues).getRecordList().size());
							for(BPRecord record : ((BPValues) aValues).getRecordList()){
								Log.i(TAG , "date = " + record.getDate() + ",systolic=" + record.getSystolic()
										+ ",diastolic=" + record.getDiastolic()
										+ ",pulse=" + record.getPulse());
							}
						}else if(aValues instanceof BGValues){
							// 单位 0 表示 mmol
							if(((BGHeader) aHeader).getUnit() == 0){
								Log.i(TAG, "Blood Glucose device Default unit is mmol");
							}else{
								Log.i(TAG, "Blood Glucose device Default unit is mg/DL");
							}
							for(BGRecord record : ((BGValues) aValues).getRecordList()){
								// ACPC: 1 为餐前，2 为餐后
								if(record.getACPC() == 1){
									Log.i(TAG , "date = " + record.getDate() + " " + record.getTime()
											+ ",mg/dL=" + record.getMGDL()
											+ ",mmol=" + record.getMMOL()
											+ "," + "before meal");
								}else if(record.getACPC() == 2){
									Log.i(TAG , "date = " + record.getDate() + " " + record.getTime()
											+ ",mg/dL=" + record.getMGDL()
											+ ",mmol=" + record.getMMOL()
											+ "," + "after meal");
								}else{
									Log.i(TAG , "date = " + record.getDate() + " " + record.getTime()
											+ ",mg/dL=" + record.getMGDL()
											+ ",mmol=" + record.getMMOL());
								}
								// The value is stored as text, e.g. a record of 6.1 mmol adds
								// "6.1".
								list.add(record.getMMOL()+"");
							}
							if(list==null || list.size()==0){
								 
							}else{
								// With records giving ["5.6", "6.1"], "6.1" becomes shuju, is
								// shown in the toast and is returned.
								String str=list.get(list.size()-1);
								shuju=str;
								Toast.makeText(aContext, "血糖数据为"+str+"mmol/L", Toast.LENGTH_SHORT).show();
								Intent intent=new Intent();
								intent.putExtra("fid", fid);
								intent.putExtra("shuju", shuju);
								// The caller receives fid and shuju with RESULT_OK, after which
								// this screen and the tracked glucose activities are closed.
								activity.setResult(RESULT_OK, intent);
								activity.finish();
								MyApp.exitXueTangActivity();
							}
						}
					}
					if (D)
						Log.i(TAG, "HashMap connection = "
								+ aHashMapBTConnection.get(aInfo
										.getDeviceAddress())
								+ ",size="
								+ aHashMapBTConnection.size());
				
					// Reposts RESEND_COMMAND to this same handler after 15000 ms (15 s), whatever
					// the parse result. The resend then uses the aInfo stored above.
					sendEmptyMessageDelayed(RESEND_COMMAND, 15000);
				
					if (aHashMapBTConnection.size() == 0) {// 如果已经移除光所有连接的蓝牙设备
						try{
							// Unlike codes 6 and 9, this path pauses the handler's own thread for
							// 4 s before asking for discovery.
							Thread.sleep(4000);
						}catch (Exception e) {
							e.printStackTrace();
						}
						// 重新启动蓝牙的扫描，并立刻执行
						if (BlueToothCommunication.getInstance().isRunning()) {
							BlueToothCommunication.getInstance().doDiscovery();
						}
					}
				}
					break;
				default:
					break;
				}
				break;
			case 2003: {
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				// Code 2003 parses and logs the firmware version; 2004 means the device reported
				// none.
				FirmwareVersion aFV = CommandGetVersion.parseValuesHexData(byteData);
				Log.i(TAG, "Firmware Version : " + aFV.getVersionInfo());
			}
				break;
			case 2004:
				Log.e(TAG,"Firmware no version information");
				break;
			case 2005: {
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				// Codes 2005 and 2006 only report the time sync result to the user; the returned
				// data is read but not used.
				Toast.makeText(activity, "时间同步成功", Toast.LENGTH_LONG).show();
			}
				break;
			case 2006:
				Toast.makeText(activity, "时间同步失败", Toast.LENGTH_LONG).show();
				break;
			case 2016:{
				if (D)
					Log.i("info", "测量结束------------");
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
				byteData = aBundle.getByteArray("Data");
				
				// Code 2016 ends a remote blood pressure measurement; a null record means the data
				// was judged unreasonable and only a log line follows.
				BPRecord aBPRecord = CommandRemoteStarting.getBPRecord(byteData);
				if(aBPRecord != null){
					PlayVoice aPlayVoice = null;
					try{
						aPlayVoice = new PlayVoice();
					}catch(Exception ee){
						ee.printStackTrace();
					}
					// Systolic and diastolic are cast to int before being spoken, so any fraction
					// is dropped, e.g. 120.7 is spoken as 120.
					aPlayVoice.playBPMNumberVoice((int)aBPRecord.getSystolic(), (int)aBPRecord.getDiastolic(), aBPRecord.getPulse());
					Log.i(TAG, "date="+aBPRecord.getDate()+" "+aBPRecord.getTime()+", sys="+aBPRecord.getSystolic()
							+ ",dia="+aBPRecord.getDiastolic()+",pulse:"+aBPRecord.getPulse()); 
				}else{
					Log.i(TAG, "Data  unresonable!");
				}
			}
				break;
			case 2015:{
				try{
					aBundle = msg.getData();
					aInfo = aBundle.getParcelable("BTInfo");
					// Code 2015 stores the integer Data value in iData; any exception while
					// reading it is printed and ignored.
					iData = aBundle.getInt("Data");
					
					  System.gc();
				}catch(Exception e){
					e.printStackTrace();
				}

			}
				break;
			case 2014:{
				// Codes 2014, 2017, 2018, 2019, 2020 and 2023 only log the measurement state; no
				// connection or UI changes follow.
				if (D)
					Log.i("info", "实时远程测量失败------------");

			}
				break;
			case 2017:{
				if (D)
					Log.i("info", "过程中点击设备停止按钮后------------");

			}
				break;
			case 2018:{
				if (D)
					Log.i("info", "过程中App停止------------");
			}
				break;
			case 2019:{
				// 测量过程中出错
				if (D)
					Log.i("info", "测量过程中出错------------");
				switch (msg.arg1) {
				default:
					break;
				}
				
			}
				break;
			case 2020:{
				// 过程中，设备停止，电量过低
				if (D)
					Log.i("info", "过程中，设备停止，电量过低------------");
			}
				break;
			case 2023: {
			if (D)
				Log.i("info", "远程停止------------");
		}
			break;
			
			case 2012:{
				//读取蓝牙设备类型超时，设备类型按其他处理
				if (D)
					Log.i("info", "获取设备类型超时------------");
				// 3 is the fallback type, which setDeviceType does not act on.
				iCurrentConnectedDeviceType = 3;
			}
				break;
			
			case 2011 :{
				if (D)
					Log.i("info", "设备类型");
				aBundle = msg.getData();
				aInfo = aBundle.getParcelable("BTInfo");
     			DeviceType aDeviceType = aBundle.getParcelable("DeviceType");
				// The reported type first selects the device functions and is then remembered as
				// the current type.
				FourSetpActivity.setDeviceType(aDeviceType.getDeviceType());
				iCurrentConnectedDeviceType = aDeviceType.getDeviceType();
			}
				break;
			default:
				break;
		}
	}
	
	}

	// 蓝牙服务消息的 Handler
	public static final class serviceHandler extends Handler {
		/**
		 * Holds the bundle of the latest discovery message between calls.
		 */
		private Bundle aBundle = null;
		/**
		 * Public and static, so the latest online device list is reachable outside this handler;
		 * it is replaced on each scan result.
		 */
		public static ArrayList<BTInfo> aOnlineDeviceList;

		public serviceHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				if (D)
					Log.i(TAG, "BLUETOOTH_NOT_ENABLE!");
				break;
			case 10001:
				if (D)
					Log.i(TAG, "START_COMMUNICATION...");
				break;
			case 10002:
				if (D)
					Log.i(TAG, "STOP_COMMUNICATION...");
				break;
			// 扫描完成，取得在线设备列表
			case 1004:
				aBundle = msg.getData();
				// The old list is emptied before the reference is replaced with the new scan
				// result.
				if (aOnlineDeviceList != null) {
					aOnlineDeviceList.clear();
					aOnlineDeviceList = null;
				}
				aOnlineDeviceList = (ArrayList<BTInfo>) aBundle
						.get("ONLINE_DEVICE_LIST");
				int iOnlineDeviceListSize = aOnlineDeviceList.size();
				if (D)
					Log.i(TAG,
							"online device list size=" + aOnlineDeviceList.size());
				// Opening connections first clears every existing connection, so each scan result
				// fully replaces the previous set.
				getOnlineDeviceList(aOnlineDeviceList);
				// Set only here, after connections for the scan have been started; nothing in this
				// class resets it.
				bDiscoveryFinish = true;
				break;
			case 1003:
				Log.i(TAG, "TRY_PAIRING...");
				break;
			case 1009:
				Log.i(TAG, "bluetooth disabled!");
				break;
			case 1007:
				// Code 1007 drops every connection and, while communication is running, starts a
				// new discovery at once.
				clearConnectionHashMap();
				if (BlueToothCommunication.getInstance().isRunning()) {
					BlueToothCommunication.getInstance().doDiscovery();
				}
			break;
			default:
				break;
			}
		}
	}// end of serviceHandler
	
}// end of FourSetpActivity

/*
 * Drives a body-composition measurement with a Bluetooth scale and shows, saves and uploads its
 * results. A shake seen by the accelerometer listener posts a message whose handler starts a
 * polling scan service; broadcasts from the Bluetooth services then reach the receiver, which
 * sends the user's height, age, sex and level to the device on connect and turns each reading into
 * the public static result fields and the four on-screen values. The save button stores those
 * fields locally through DBServer, uploads them through SubmitBodyAnalysisLoader and opens the
 * analysis screen. On creation and after a relation is picked, BodyAnalysisByPageLoader fetches
 * the latest saved record, whose values fill the same fields.
 */
package com.lanrefen.healson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.loader.SubmitBodyAnalysisLoader;
import com.lanrefen.healson.neth.BodyAnalysisByPageLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.dornenex.bluetoothauotpair.BluetoolUtil;
import com.dornenex.bluetoothauotpair.BlutoothHelper;
import com.dornenex.bluetoothauotpair.PollingUtils;
import com.dornenex.bluetoothauotpair.ScaneBluetoothService;
import com.dornenex.bluetoothauotpair.TimeService;
import com.dornenex.model.Records;
import com.melvalio.api.btscale.MelvaLioBtScaleHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BodyAnalysisActivity extends Activity implements View.OnClickListener,
		SubmitBodyAnalysisLoader.SubmitBodyAnalysisListener, BodyAnalysisByPageLoader.BodyAnalysisByPageLoadListener {

	/**
	 * Static so the relation picker's result path can retitle the screen; it is reassigned in
	 * initView on every creation.
	 */
	public static TextView NowUser;
	Button btLookup;
	Button btNewRecord;

	List<Map<String, Object>> recordSource;
	DBServer db;

	TextView tz;
	TextView tzfl;
	TextView slnl;
	TextView tvbmi;

	ImageView imageView_yiy;
	Bitmap bitmap_yiy;

	private Vibrator vibrator;
	private SensorManager sensorManager;
	private static final int SENSOR_SHAKE = 10;
	private Intent serveIntent;
	/**
	 * Holds the result of enable() in onCreate, so onDestroy only switches the adapter off when
	 * this screen turned it on.
	 */
	private boolean enabledBluetooth; // 蓝牙是否由本页面打开
	/**
	 * Counts a specific repeated device reply; the third one stops measurement and resets the
	 * counter to 0.
	 */
	int fault_count = 0;

	/**
	 * 侧边栏
	 */
	private ImageButton ibUserNow;
	private ImageButton ibUserAll;

	private static final boolean D = true;
	private static final String TAG = "TestSensorActivity";

	/**
	 * Integer-division square of LoginActivity.height over 10000, set on each reading; the save
	 * button only proceeds while it is above 0 and resets it to 0 afterwards.
	 */
	public double height2 = 0;
	/**
	 * The measurement fields below are static, so values from a previous reading or loaded record
	 * survive into the next instance of this screen within the same process.
	 */
	public static String height = "";
	public static String age = "";
	public static double weight = 0;
	public static double body_fat_rate = 0;
	public static double bone_mass = 0;
	public static double musle_mass = 0;
	public static double visceral_fat_level = 0;
	public static double body_water_content = 0;
	public static double calorie = 0;
	public static String weight_judge = "";
	public static String body_mass = "";
	public static double bmi = (float) 0.1;
	public static String usrname = "";
	public static String usrnickname = "";
	/**
	 * Defaults used when no profile is stored; initView or the selected relation overwrites them
	 * before a device connects.
	 */
	public static String usrbtd = "1990-01-01";
	public static String usrheight = "165";
	public static int usrsex = 0;
	public static int uid = 0;
	public static String fid = "";
	public static String relationuid = "";
	public static String level = "0";

	MelvaLioBtScaleHelper helper;

	/**
	 * Closes the screen only on the positive button; other buttons leave it open.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			}
		}
	};

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// 任一方向的加速度超过该值即视为摇晃手机
			int medumValue = 15;
			// A shake is any single axis above 15 in magnitude, either sign; each such event
			// vibrates and posts one message, so a long shake can post several.
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
				vibrator.vibrate(400);
				Message msg = new Message();

				msg.what = SENSOR_SHAKE;

				handler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Runs on the main thread, so the sensor callback hands off the view changes and the service
	 * start to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SENSOR_SHAKE:
				Log.i(TAG, "检测到摇晃，执行操作！");

				bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up2);
				imageView_yiy.setImageBitmap(bitmap_yiy);

				// 开始扫描设备并连接设备
				PollingUtils.startPollingService(BodyAnalysisActivity.this, 10, ScaneBluetoothService.class,
						ScaneBluetoothService.ACTION);

				// The label doubles as a state flag: onClick compares against this text to choose
				// between cancelling the scan and opening the detail screen.
				btLookup.setText("取消");

				btNewRecord.setBackgroundResource(R.drawable.base_btn_gray);
				btNewRecord.setEnabled(false);

				break;
			}
		}
	};

	BluetoothDevice device;
	{
		device = null;
	}

	@SuppressLint("SimpleDateFormat")
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the actions added in onStart arrive here; the discovery-start branch is never
			// matched by that filter.
			String action = intent.getAction();

			if ("ACTION_START_DISCOVERY".equals(action)) {
			} else if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
			} else if ("ACTION_FOUND_DEVICE".equals(action)) {

				if (BluetoolUtil.lastDevice != null) {
					String name = BluetoolUtil.lastDevice.getName();

					Log.e("add+name2", "name=" + name);
				}
			} else if ("ACTION_CONNECT_SUCCESS".equals(action)) {

				// Profile data for the device comes from the selected relation when MyApp holds a
				// list and a position other than -1, otherwise from the values initView loaded.
				if (BluetoolUtil.lastDevice != null) {
					String name = BluetoolUtil.lastDevice.getName();

					List<Map<String, String>> mlist = MyApp.getmRelationList();

					if (null != mlist) {
						// A missing level is treated as ordinary so the level mapping below never
						// meets null from this source.
						if (MyApp.getPosition() != -1) {
							usrname = mlist.get(MyApp.getPosition()).get("name");
							usrbtd = mlist.get(MyApp.getPosition()).get("fuserbrithday");
							usrheight = mlist.get(MyApp.getPosition()).get("fuserheight");
							usrsex = Integer.parseInt(mlist.get(MyApp.getPosition()).get("fusersex"));
							relationuid = mlist.get(MyApp.getPosition()).get("frelationuid");
							fid = mlist.get(MyApp.getPosition()).get("id");
							level = mlist.get(MyApp.getPosition()).get("level");
							// 会员等级
							if (null == level) {
								level = "ordinary";
							}
						}
					}

					// Keeps at most the first three characters, so "172.5" becomes "172" and
					// parses to 172; a value like "99.5" becomes "99." and still parses to 99.
					if (usrheight.length() > 2) {
						usrheight = usrheight.substring(0, 3);
					}

					// Collapses any nonzero sex code to 1 so the later checks only meet 0 or 1.
					if (usrsex == 0) {
						usrsex = 0;
					} else {
						usrsex = 1;
					}

					int sgao = (int) Float.parseFloat(usrheight);

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String nYear = df.format(new Date(System.currentTimeMillis()));
					// Whole years by truncation: 10957 days divided by 365 gives 30. An
					// unparseable birthday makes getDiffDay return 0, which fails the age check
					// below.
					int nAge = getDiffDay(usrbtd, nYear) / 365;

					String tempLevel = "0";

					// The device is only sent profiles with age 5 to 120 and height 51 to 254;
					// otherwise measurement is stopped and the screen returns to its idle image
					// and labels.
					if (nAge < 5 || nAge > 120 || sgao <= 50 || sgao >= 255) {
						Toast.makeText(BodyAnalysisActivity.this, "用户个人资料有误，要求：身高：50-255cm，年龄：5-120岁", Toast.LENGTH_LONG).show();
						bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
						imageView_yiy.setImageBitmap(bitmap_yiy);

						btNewRecord.setBackgroundResource(R.drawable.base_btn_gray);
						btNewRecord.setEnabled(false);

						// 停止数据测量
						Intent ntintent = new Intent("ACTION_STOP_SERVICE");
						sendBroadcast(ntintent);

						// The receiver is removed here, so no further readings are handled until
						// onStart registers it again; onDestroy tolerates this earlier removal.
						unregisterReceiver(broadcastReceiver);

						btLookup.setText("详细数据");
					} else {
						// Maps the level text case-insensitively: ordinary to 0, amateur to 1,
						// professional to 2; any other text keeps the default 0.
						if (level.equalsIgnoreCase("ordinary")) {
							tempLevel = "0";
						} else if (level.equalsIgnoreCase("amateur")) {
							tempLevel = "1";
						} else if (level.equalsIgnoreCase("professional")) {
							tempLevel = "2";
						}

						// usrsex 0 is sent as "1" and usrsex 1 as "0".
						BlutoothHelper.sendDataToDevice(sgao, nAge, usrsex == 0 ? 1 + "" : "0", tempLevel, "01");

						Log.e("add+name2", "name=" + name);
						bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up3);
						imageView_yiy.setImageBitmap(bitmap_yiy);
					}
				}
			} else if ("ACTION_DATA_TO_GAME".equals(action)) {

				if (BluetoolUtil.lastDevice != null) {
					String name = BluetoolUtil.lastDevice.getName();
					Log.e("add+name2", "name=" + name);

					Log.e("add+name2", "name=" + name);
				}
			} else if ("ACTION_CONNECT_ERROR".equals(action)) {

				if (BluetoolUtil.lastDevice != null) {
					BluetoolUtil.lastDevice.getName();
				}

			} else if ("ACTION_READ_DATA".equals(action)) {

				// Each reading is a string; two fixed reply values are checked before the parsed
				// record is used.
				String msg = intent.getStringExtra("readMessage");

				Records record = BlutoothHelper.parseMeaage(msg);

				// Only the third occurrence of this reply aborts; the first two fall through to
				// the record handling below.
				if ("FD31000000000031".equals(msg) || "fd31000000000031".equals(msg)) {

					fault_count++;

					if (fault_count > 2) {
						Toast.makeText(BodyAnalysisActivity.this, "蓝牙连接错误", Toast.LENGTH_SHORT).show();

						// 停止数据测量
						Intent ntintent = new Intent("ACTION_STOP_SERVICE");
						sendBroadcast(ntintent);

						unregisterReceiver(broadcastReceiver);

						bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
						imageView_yiy.setImageBitmap(bitmap_yiy);

						fault_count = 0;

						return;
					}
				}

				if ("FD33000000000033".equals(msg) || "fd33000000000033".equals(msg)) {
					Toast.makeText(BodyAnalysisActivity.this, "测量错误", Toast.LENGTH_SHORT).show();
				}

				// A null parse result aborts measurement, resets the fault counter and disables
				// saving.
				if (null == record) {
					Toast.makeText(BodyAnalysisActivity.this, "用户个人资料信息错误,请完善后再检查", Toast.LENGTH_LONG).show();

					// 停止数据测量
					Intent ntintent = new Intent("ACTION_STOP_SERVICE");
					sendBroadcast(ntintent);

					unregisterReceiver(broadcastReceiver);

					bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
					imageView_yiy.setImageBitmap(bitmap_yiy);

					fault_count = 0;

					btNewRecord.setBackgroundResource(R.drawable.base_btn_gray);
					btNewRecord.setEnabled(false);

					btLookup.setText("详细数据");

				} else {
					// 读取数据
					age = record.getsAge();
					// The device's age and height are copied as given; the age is replaced by a
					// derived body age a few lines below.
					height = record.getsHeight();
					weight = record.getRweight();
					body_fat_rate = record.getRbodyfat();
					musle_mass = record.getRmuscle();
					body_water_content = record.getRbodywater();
					visceral_fat_level = record.getRvisceralfat();
					calorie = record.getRbmr();
					bmi = record.getRbmi();
					// Bone mass is the base from getboneA plus a tenth of the BMI offset from 22,
					// using the unrounded BMI. Example: usrsex 0 selects the "1" table, 70 kg
					// gives 2.9, BMI 24 adds 0.2, so 3.10.
					bone_mass = Float.parseFloat(formatFloat((float) (getboneA(usrsex == 0 ? 1 + "" : "0", weight) + (bmi - 22.0) / 10.0)));
					record.setRbone((float) bone_mass);

					// new BigDecimal(double) keeps the exact binary value, and HALF_UP at scale 2
					// then rounds it to two decimals.
					BigDecimal b = new BigDecimal(bmi);
					bmi = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal bw = new BigDecimal(body_water_content);
					body_water_content = bw.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					// Body age is three quarters of the device age plus three per BMI point away
					// from 22, truncated. Example: age 40 and BMI 25.00 give 30 + 9 = 39.
					age = String.valueOf((int) (Integer.parseInt(age) * 0.75 + Math.abs(bmi - 22) * 3.0));
					slnl.setText(age + "岁");

					BigDecimal A = new BigDecimal(weight);
					weight = A.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal B = new BigDecimal(bone_mass);
					bone_mass = B.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal C = new BigDecimal(musle_mass);
					musle_mass = C.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal D = new BigDecimal(body_fat_rate);
					body_fat_rate = D.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal E = new BigDecimal(calorie);
					calorie = E.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					BigDecimal F = new BigDecimal(visceral_fat_level);
					visceral_fat_level = F.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

					tz.setText(weight + "Kg");
					tzfl.setText(body_fat_rate + "%");
					// Integer arithmetic: 170 gives 28900 / 10000 = 2, while any height under 100
					// gives 0 and makes the save button refuse the reading.
					height2 = Integer.valueOf(LoginActivity.height) * Integer.valueOf(LoginActivity.height) / 10000;

					tvbmi.setText(bmi + "");

					bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up4);
					imageView_yiy.setImageBitmap(bitmap_yiy);

					// Saving is enabled only after a parsed reading has filled all result fields.
					btNewRecord.setBackgroundResource(R.drawable.base_btn_red);
					btNewRecord.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext must be set before the loader is built at the end of this method.
		super.onCreate(savedInstanceState);
		MyApp.addActivity(this);
		mContext = this;
		setContentView(R.layout.dayrecord);
		// 读取当前用户的个人资料
		initView();
		// Turns the adapter on when it is off, keeping the enable() result for onDestroy; a device
		// without Bluetooth leaves the adapter null.
		BluetoolUtil.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 从系统服务中得到蓝牙适配器
		if (BluetoolUtil.mBluetoothAdapter != null) {
			if (!BluetoolUtil.mBluetoothAdapter.isEnabled()) {
				enabledBluetooth = BluetoolUtil.mBluetoothAdapter.enable();
			}
		}
		findView();

		setlistener();

		// 获取传感器服务
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(com.lanrefen.healson.BodyAnalysisActivity.this.VIBRATOR_SERVICE);

		// 各项数值保留两位小数
		double v = bone_mass;
		// Rounds the static values kept from an earlier reading or loaded record to two decimals
		// before they are shown.
		BigDecimal b = new BigDecimal(v);
		bone_mass = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		v = musle_mass;
		b = new BigDecimal(v);
		musle_mass = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		v = bmi;
		b = new BigDecimal(v);
		bmi = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		v = weight;
		b = new BigDecimal(v);
		weight = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		v = body_fat_rate;
		b = new BigDecimal(v);
		body_fat_rate = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		v = body_water_content;
		b = new BigDecimal(v);
		body_water_content = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		v = calorie;
		b = new BigDecimal(v);
		calorie = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		v = visceral_fat_level;
		b = new BigDecimal(v);
		visceral_fat_level = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		// Values are only shown when an age exists and a positive weight is held, so a first visit
		// keeps the labels blank.
		if (age != "" && weight > 0) {
			slnl.setText(age + "岁");
			tz.setText(weight + "Kg");
			tzfl.setText(body_fat_rate + "%");
			tvbmi.setText(bmi + "");
		}

		//获取最新一条的体脂记录
		mBAByPageLoader = new BodyAnalysisByPageLoader(mContext, this);
		showGetLastRecordLoading();
		// Requests page 0 with one item for this user and the selected relation, treating a
		// missing fid as 0.
		mBAByPageLoader.loadAssessByAsync(0, 1, uid, ((null != fid) && !fid.equals("")) ? Integer.parseInt(fid) : 0);
		
	}

	/*
	 * 蓝牙开启结果及选择用户的结果
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Independent of the relation check below; a request code of 10005 with RESULT_OK starts
		// the scale helper.
		if (requestCode == 10005 && resultCode == Activity.RESULT_OK) {
			helper.start();
		}

		// The relation picker signals a new selection with result code 20, whatever the request
		// code; data must then carry a "fusername" extra.
		if (20 == resultCode) {
			String fusername = data.getExtras().getString("fusername");
			if (MyApp.getPosition() == 0) {
				NowUser.setText("体质分析(本人)");
			} else {
				NowUser.setText("体质分析(" + fusername + ")");
			}

			// Only the relation ids are refreshed here; the profile values used for the device are
			// read again on the next successful connection.
			List<Map<String, String>> mlist = MyApp.getmRelationList();

			if (null != mlist) {
				if (MyApp.getPosition() != -1) {
					relationuid = mlist.get(MyApp.getPosition()).get("frelationuid");
					fid = mlist.get(MyApp.getPosition()).get("id");
				}
			}
			
			
			//获取最新一条的体脂记录
			mBAByPageLoader = new BodyAnalysisByPageLoader(mContext, this);
			// Refreshes the shown values with the latest record of the newly selected relation.
			showGetLastRecordLoading();
			mBAByPageLoader.loadAssessByAsync(0, 1, uid, ((null != fid) && !fid.equals("")) ? Integer.parseInt(fid) : 0);		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// 退出时停止测量并关闭蓝牙
		Intent ntintent = new Intent("ACTION_STOP_SERVICE");
		// Measurement is stopped before the scan polling and timer service are torn down.
		sendBroadcast(ntintent);

		PollingUtils.stopPollingService(BodyAnalysisActivity.this, ScaneBluetoothService.class,
				ScaneBluetoothService.ACTION);
		if (serveIntent != null) {
			stopService(serveIntent);
		}

		// Bluetooth is switched off only if this screen switched it on.
		if (BluetoolUtil.mBluetoothAdapter != null && enabledBluetooth)
			BluetoolUtil.mBluetoothAdapter.disable();

		// The receiver may already have been removed by one of the abort paths, which raises
		// IllegalArgumentException here.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException e) {
		}

		super.onDestroy();
	}

	/**
	 * 侧边栏
	 */
	private void findView() {
		ibUserNow = (ImageButton) findViewById(R.id.user_now);
		ibUserAll = (ImageButton) findViewById(R.id.user_all);

	}

	private void setlistener() {

		ibUserNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BodyAnalysisActivity.this, WodeZiLiaoActivity.class);
				startActivity(intent);
			}
		});

		ibUserAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BodyAnalysisActivity.this, AddRelationList.class);

				// Opened for a result so onActivityResult can pick up the chosen relation.
				intent.putExtra("sel_position", 5);

				startActivityForResult(intent, 100);

			}
		});

	}

	@Override
	protected void onStart() {
		if (D)
			Log.e(TAG, "++ ON START ++");

		// 启动后台定时服务
		serveIntent = new Intent(this, TimeService.class);
		// A new timer service is started on every start; serveIntent keeps the latest intent for
		// stopping it.
		startService(serveIntent);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
		intentFilter.addAction("ACTION_FOUND_DEVICE");
		intentFilter.addAction("ACTION_DATA_TO_GAME");

		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_CONNECT_ERROR");

		intentFilter.addAction("ACTION_READ_DATA");

		// Registered on every start; the abort paths and onDestroy are the places that unregister
		// it.
		registerReceiver(broadcastReceiver, intentFilter);

		super.onStart();
	}

	/**
	 * 停止监听手机摇晃
	 */

	protected void onPause() {

		super.onPause();
		// Shake detection only runs between onResume and onPause, so no scan starts while the
		// screen is in the background.
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * 手机摇晃
	 */

	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@SuppressLint("NewApi")
	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		// Calls enable() whenever the adapter is not in connectable-discoverable mode.
		if (BluetoolUtil.mBluetoothAdapter != null) {
			if (BluetoolUtil.mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				BluetoolUtil.mBluetoothAdapter.enable();
			}
		}
	}

	/**
	 * 读取用户基本信息
	 */
	private void initView() {
		db = new DBServer(this);
		// The stored profile is only read when DBServer reports the logged-in name as the current
		// user; otherwise the defaults stay and a prompt is shown.
		if (db.isNowUser((((HealsonApplication) getApplication()).getUser_2()).getName())) {
			NowUserBean nowuser = db.getUserNow((((HealsonApplication) getApplication()).getUser_2()).getName());
			usrbtd = nowuser.getBirthday();
			usrheight = nowuser.getHeight();
			usrsex = nowuser.getSex();
			usrname = nowuser.getName();
			level = nowuser.getLevel();
		} else {
			Toast.makeText(BodyAnalysisActivity.this, "请完善个人信息", Toast.LENGTH_SHORT).show();
		}
		// 获取基本信息
		UserBean forid = db.getUserByName((((HealsonApplication) getApplication()).getUser_2()).getName());
		// The user id is read from the user table whether or not a profile exists; it keys both
		// the record load and saved records.
		uid = forid.getId();
		usrnickname = forid.getNickname();

		// 按钮功能
		btLookup = (Button) findViewById(R.id.bt_lookup);

		btLookup.setOnClickListener(this);
		btNewRecord = (Button) findViewById(R.id.newrecord);
		NowUser = (TextView)findViewById(R.id.tv_title);

		// Saving starts disabled and is enabled only by a parsed reading.
		btNewRecord.setBackgroundResource(R.drawable.base_btn_gray);
		btNewRecord.setEnabled(false);
		// 设备初始化图片
		imageView_yiy = (ImageView) findViewById(R.id.yiy_up1);
		bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
		imageView_yiy.setImageBitmap(bitmap_yiy);

		// 测量前 身体小图标
		ImageView imageView1 = (ImageView) findViewById(R.id.iv_picture);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.sj_bmi);
		imageView1.setImageBitmap(bitmap1);

		ImageView imageView2 = (ImageView) findViewById(R.id.slnl_picture);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.sj_slnl);
		imageView2.setImageBitmap(bitmap2);

		ImageView imageView3 = (ImageView) findViewById(R.id.tz_picture);
		Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.sj_tz);
		imageView3.setImageBitmap(bitmap3);

		ImageView imageView4 = (ImageView) findViewById(R.id.tzfl_picture);
		Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.sj_tzfl);
		imageView4.setImageBitmap(bitmap4);

		tz = (TextView) findViewById(R.id.tz_text);
		tz.setText("");
		slnl = (TextView) findViewById(R.id.slnl_text);
		slnl.setText("");
		tzfl = (TextView) findViewById(R.id.tzfl_text);
		tzfl.setText("");
		tvbmi = (TextView) findViewById(R.id.bmi_text);
		tvbmi.setText("");

		// 新建记录并保存
		btNewRecord.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Both values are reset to 0 by cancel and after saving, so a second press or a
				// press without a fresh reading takes the error branch.
				if (height2 > 0 && bone_mass > 0) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String nTime = df.format(new Date(System.currentTimeMillis()));

					// 本地存储新纪录
					BodyFatRecordBean record = new BodyFatRecordBean();
					record.setBodyMass(bmi + "");
					// BMI bands: under 18.5, 18.5 to below 25, 25 to below 30, and 30 or more; a
					// BMI of 0 or less gets no judgement.
					if (bmi > 0 && bmi < 18.5)
						record.setWeightjudge("偏瘦");
					else if (bmi >= 18.5 && bmi < 25)
						record.setWeightjudge("正常");
					else if (bmi >= 25 && bmi < 30)
						record.setWeightjudge("超重");
					else if (bmi >= 30)
						record.setWeightjudge("肥胖");

					record.setFatRate(String.valueOf(body_fat_rate));
					record.setWeight(String.valueOf(weight));
					record.setAge(age);
					record.setbonemass(String.valueOf(bone_mass));
					record.setmuslemass(String.valueOf(musle_mass));
					record.setBWC(String.valueOf(body_water_content));
					record.setVFL(String.valueOf(visceral_fat_level));
					// Calories are stored truncated to a whole number: 1523.87 becomes "1523".
					record.setcalorie(String.valueOf((int) calorie));
					record.setName((((HealsonApplication) getApplication()).getUser_2()).getName());
					record.setUpload(0);
					record.setHeight(height + "");

					record.setTime(nTime);
					record.setUid(uid);

					// Relation ids are only set when present, so a user measuring themselves
					// leaves them unset.
					if (null != fid && !"".equalsIgnoreCase(fid)) {
						record.setFid(Integer.parseInt(fid));
					}
					if (null != relationuid && !"".equalsIgnoreCase(relationuid)) {
						record.setRelationuid(Integer.parseInt(relationuid));
					}

					// The local copy is written before the upload starts, so the record is kept
					// even if the upload fails.
					db.addRecord(record);

					// 服务器存储
					mSBALoader = new SubmitBodyAnalysisLoader(mContext, BodyAnalysisActivity.this);
					// The upload runs asynchronously; SubmitSuccess or SubmitFailed closes this
					// dialog.
					showLoading();
					mSBALoader.loadSubmitByAsync(record);

					btNewRecord.setBackgroundResource(R.drawable.base_btn_gray);
					btNewRecord.setEnabled(false);

					// Clearing height2 disables a repeat save of the same reading.
					height2 = 0;

					bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
					imageView_yiy.setImageBitmap(bitmap_yiy);

					Toast.makeText(BodyAnalysisActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(BodyAnalysisActivity.this, TiZhiFenXiActivity.class);
					intent.putExtra("uid", uid);
					// A missing fid is stored back as "0" so parseInt succeeds for the analysis
					// screen.
					if (null == fid || "".equals(fid)) {
						fid = "0";
					}
					intent.putExtra("fid", Integer.parseInt(fid));
					startActivity(intent);

					btLookup.setText("详细数据");
				} else {
					// Reached when no valid reading was taken; the screen returns to its idle
					// state.
					btNewRecord.setBackgroundResource(R.drawable.base_btn_gray);
					btNewRecord.setEnabled(false);
					height2 = 0;
					bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
					imageView_yiy.setImageBitmap(bitmap_yiy);

					Toast.makeText(BodyAnalysisActivity.this, "检测结果出错，请重新上秤测量", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * 监听器事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_lookup:
			// Cancel is chosen when the label was set to "取消" by the shake handler.
			if ("取消".equals(btLookup.getText().toString())) {
				// 停止数据测量
				Intent ntintent = new Intent("ACTION_STOP_SERVICE");
				sendBroadcast(ntintent);

				PollingUtils.stopPollingService(BodyAnalysisActivity.this, ScaneBluetoothService.class,
						ScaneBluetoothService.ACTION);
				if (serveIntent != null) {
					stopService(serveIntent);
				}

				bitmap_yiy = BitmapFactory.decodeResource(getResources(), R.drawable.yiy_up1);
				imageView_yiy.setImageBitmap(bitmap_yiy);

				btLookup.setText("详细数据");

				// Clearing these makes the save button reject any value left from the cancelled
				// measurement.
				height2 = 0;
				body_fat_rate = 0;
				bone_mass = 0;

			} else {
				startActivity(new Intent(BodyAnalysisActivity.this, DetailInfoActivity.class));
			}
			break;
		}
	}

	/**
	 * 按性别和体重获取骨量计算的基数
	 */
	public static double getboneA(String gender, double weight) {
		// Returns 0 only when weight is NaN, since no band then matches.
		double A = 0;
		try {
			// Only "1" selects the first table; any other text, including null, uses the second.
			if ("1".equals(gender)) {// 如果是男性
				if (weight <= 60.0) {
					A = 2.5;
				} else if (weight > 60.0 && weight <= 75.0) {
					A = 2.9;
				} else if (weight > 75.0) {
					A = 3.2;
				}
			} else {// 如果是女性
				if (weight <= 45) {// 如果体重小于45kg
					A = 1.8;
				} else if (weight > 45 && weight <= 60) {// 如果体重在45-60
															// kg之间
					A = 2.2;
				} else if (weight > 60) {// 如果体重大于60kg
					A = 2.5;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return A;
	}

	/**
	 * Two decimals with at least one integer digit: 3.1 becomes "3.10" and 0.5 becomes "0.50".
	 */
	private static String formatFloat(Float f1) {// 获取两位小数
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum.format(f1);
	}

	public static String binaryString2hexString(String bString) {
		if (bString == null || bString.equals("")
				|| bString.length() % 8 != 0)
			return null;
		// Each group of four characters is read as bits, high bit first, and becomes one hex
		// digit: "00011010" gives "1a". Input must be non-empty with a length divisible by 8, else
		// null.
		StringBuffer tmp = new StringBuffer();
		int iTmp = 0;
		for (int i = 0; i < bString.length(); i += 4) {
			iTmp = 0;
			for (int j = 0; j < 4; j++) {
				iTmp += Integer.parseInt(bString.substring(i + j, i + j + 1)) << (4 - j - 1);
			}
			tmp.append(Integer.toHexString(iTmp));
		}
		return tmp.toString();
	}

	/**
	 * Each hex digit becomes four bits, left-padded with zeros: "1a" gives "00011010". Odd lengths
	 * give null, and an empty string gives an empty string.
	 */
	public static String hexString2binaryString(String hexString) {
		if (hexString == null || hexString.length() % 2 != 0)
			return null;
		String bString = "", tmp;
		// Prefixing "0000" and keeping the last four characters pads short results such as "1" to
		// "0001".
		for (int i = 0; i < hexString.length(); i++) {
			tmp = "0000"
					+ Integer.toBinaryString(Integer.parseInt(hexString
							.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}
	
	/**
	 * 计算两个日期相差的天数
	 */

	public static int getDiffDay(String date1, String date2) { 
		// Both dates use "yyyy-MM-dd"; a parse failure leaves its date null and the method returns
		// 0.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try {
		d1 = df.parse(date1);
		d2 = df.parse(date2);
		} catch (Exception e) {
		}
		if (d1 == null || d2 == null) {
			return 0;
		}
		// Whole days by truncating the millisecond difference; a later first date gives a negative
		// result.
		return (int)((d2.getTime() - d1.getTime()) / (24 * 3600 * 1000));
	}

	/*********************************** 上传及获取服务器记录 *************************************/
	private Context mContext;
	private SubmitBodyAnalysisLoader mSBALoader;
	private BodyAnalysisByPageLoader mBAByPageLoader;
	private CommonLoadDlg mLoadDlg;
	private CommonLoadDlg mGetLastRecordLoadDlg;
	
	@Override
	public void SubmitSuccess() {
		// Closes the upload dialog opened by the save button, then reports the outcome.
		dimissLoading();
		Toast.makeText(mContext, R.string.upload_ok, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitFailed() {
		dimissLoading();
		Toast.makeText(mContext, R.string.upload_failed, Toast.LENGTH_SHORT)
				.show();
	}

	private void showLoading() {
		// A dismissed dialog is nulled, so each upload builds a fresh dialog with its title.
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_uploadBAA);
		}

		mLoadDlg.show();
	}

	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			// Nulling after dismissal lets showLoading create a new dialog next time.
			mLoadDlg = null;
		}
	}
	
	private void showGetLastRecordLoading() {
		if (mGetLastRecordLoadDlg == null) {
			mGetLastRecordLoadDlg = new CommonLoadDlg(this);
			mGetLastRecordLoadDlg.setTitle(R.string.now_load);
		}
		mGetLastRecordLoadDlg.show();
	}
	
	private void dimissGetLastRecordLoading() {
		if (mGetLastRecordLoadDlg != null && mGetLastRecordLoadDlg.isShowing()) {
			mGetLastRecordLoadDlg.dismiss();
			// Nulling after dismissal lets showGetLastRecordLoading create a new dialog for the
			// next load.
			mGetLastRecordLoadDlg = null;
		}
	}
	
	@Override
	public void LoadByPageSuccess(List<BodyFatRecordBean> beans){
		dimissGetLastRecordLoading();
		// Only the first record is used, matching the page size of one; an empty list leaves the
		// current values on screen.
		if(beans.size()>0){
			BodyFatRecordBean lastRecord = beans.get(0);
			weight = Double.parseDouble(lastRecord.getWeight());
			body_fat_rate = Double.parseDouble(lastRecord.getFatRate());
			age = lastRecord.getAge();
			//判断骨量有没有测量出来，如果没有直接赋值0
			bone_mass = Double.parseDouble(lastRecord.getbonemass().equals("")?"0":lastRecord.getbonemass());
			musle_mass = Double.parseDouble(lastRecord.getmuslemass());
			body_water_content = Double.parseDouble(lastRecord.getBWC());
			visceral_fat_level = Double.parseDouble(lastRecord.getVFL());
			calorie = Double.parseDouble(lastRecord.getcalorie());
			bmi = Double.parseDouble(lastRecord.getBodyMass());

			// The stored age already holds the body age computed from the live reading. It is
			// parsed as an int, so it must hold whole years.
			age = String.valueOf(Integer.parseInt(age));
            // Unlike the live path, loaded values are shown as stored, without further rounding
            // here.
            slnl.setText(age + "岁");

			tz.setText(weight + "Kg");
			tzfl.setText(body_fat_rate + "%");
			tvbmi.setText(bmi + "");
		}
	}

	@Override
	public void LoadByPageFailed() {
		// A failed load only closes the dialog, keeping whatever values the screen already shows.
		dimissGetLastRecordLoading();
	}
	
	
}

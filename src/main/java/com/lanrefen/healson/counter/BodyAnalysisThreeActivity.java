/*
 * Records a body-fat measurement from a Bluetooth scale for the current user. On creation it turns
 * Bluetooth on if it is off, then asynchronously loads the user's latest saved record to fill the
 * readouts. A shake, detected by the accelerometer while Bluetooth is on, clears the readouts and
 * starts a scanner service. The scanner's broadcast picks a SmallCounter or BigCounter, which
 * reports back through the CounterListener callbacks. Saving turns the held BodyInfo into a
 * BodyFatRecordBean, stores it locally, submits it asynchronously and opens the archive screen.
 * onDestroy stops the counter, the service and the receiver, and turns Bluetooth off only if this
 * screen turned it on.
 */
package com.lanrefen.healson.counter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.AddRelationList;
import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.WodeZiLiaoActivity;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.bady.BodyArchiveActivity;
import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.loader.SubmitBodyAnalysisLoader;
import com.lanrefen.healson.neth.BodyAnalysisByPageLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 脂肪检测新增记录
 */
public class BodyAnalysisThreeActivity extends Activity implements View.OnClickListener, Counter.CounterListener, SubmitBodyAnalysisLoader.SubmitBodyAnalysisListener,
		BodyAnalysisByPageLoader.BodyAnalysisByPageLoadListener{

	private final static int REQUEST_ADD_RELATION = 200;//切换用户
	private final static int REQUEST_ENABLE_BT = 300;//打开蓝牙

	private TextView weightText, bodyAgeText, fatRateText,
			bodyQualityText,userText;
	private Button detailBtn, saveBtn;
	private ImageButton nowUserBtn, allUserBtn;
	/**
	 * The shake listener posts this value and the handler matches it, so both sides must use this
	 * constant.
	 */
	protected static final int SENSOR_SHAKE = 100;

	private SensorManager sensorManager;
	private Counter counter;
	private Vibrator vibrator;

	private ImageView shakeImage;

	private Intent scannerIntent;
	private BroadcastReceiver receiver;
	private SubmitBodyAnalysisLoader mSBALoader; // 网络提交体质分析信息
	private CommonLoadDlg mLoadDlg; // 网络loading
	private CommonLoadDlg mGetLastRecordLoadDlg;//获取上一遍记录
	private DBServer db;
	private UserBean userBean;
	private BodyInfo bodyInfo;
	/**
	 * Set from adapter.enable(), so it stays false when Bluetooth was already on and
	 * closeBluetooth then leaves the radio alone.
	 */
	private boolean enabledBluetooth; // 蓝牙是否由本页面打开
	/**
	 * Set to true each time a counter starts; isBeginMeasuring swaps the shake image once and then
	 * clears it.
	 */
	private boolean isFirstMeasuring; // 是否第一次测量
	private NowUserBean nowUserBean;
	private Context mContext;

	private BodyAnalysisByPageLoader mBAByPageLoader;//网络获取记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//打开蓝牙
		openBluetooth();
		setContentView(R.layout.dayrecord_three);
		initView();

		initUserInfo();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		Logger.getInstance().e(null, "Create!");
	}

	private void initView() {
		shakeImage = (ImageView) findViewById(R.id.iv_shake);
		userText=(TextView) findViewById(R.id.tv_title);
		weightText =  (TextView) findViewById(R.id.tz_text);
		bodyAgeText = (TextView) findViewById(R.id.slnl_text);
		fatRateText =  (TextView) findViewById(R.id.tzfl_text);
		bodyQualityText =  (TextView) findViewById(R.id.bmi_text);

		detailBtn = (Button) findViewById(R.id.bt_lookup);
		saveBtn = (Button) findViewById(R.id.newrecord);
		nowUserBtn = (ImageButton) findViewById(R.id.user_now);
		allUserBtn = (ImageButton) findViewById(R.id.user_all);

		detailBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		nowUserBtn.setOnClickListener(this);
		allUserBtn.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelSensor();
	}

	/** 取消体感监控 */
	private void cancelSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer listener is active only between onResume and onPause, so shakes are
		// ignored while the screen is not in front.
		registerSensor();
	}

	/** 注册体感监控 */
	private void registerSensor() {
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// counter is null until a scanner broadcast creates one, and again after clearBodyInfo.
		if (counter != null)
			counter.stop();
		//关闭蓝牙
		closeBluetooth();

		stopFoundDevice();
	}

	private void openBluetooth() {
		adapter = BluetoothAdapter.getDefaultAdapter();//获得蓝牙适配器
		if (adapter !=null&& !adapter.isEnabled()) {//如果蓝牙没有打开则打开蓝牙
			// enable() returns whether the request was started; only then does this page count as
			// the one that turned Bluetooth on.
			enabledBluetooth = adapter.enable();
		}

	}

	private void closeBluetooth() {
		// All three checks must hold: an adapter exists, this page enabled it, and it is still on.
		if (adapter!=null&&enabledBluetooth&&adapter.isEnabled()) {//如果蓝牙由本页面打开则关闭蓝牙
			adapter.disable();
		}

	}


	private void initUserInfo() {
		HealsonApplication application=(HealsonApplication)getApplication();
		// userBean comes from the application, and the person shown is looked up locally by that
		// user's name.
		userBean=HealsonApplication.getUser_2();
		db = new DBServer(this);
		nowUserBean=db.getUserNow(userBean.getName());

		mBAByPageLoader = new BodyAnalysisByPageLoader(this, this);
		showGetLastRecordLoading();
		// A non-empty FID is parsed as an int and an empty one becomes 0; the answer arrives in
		// LoadByPageSuccess or LoadByPageFailed, and both dismiss the dialog shown just before.
		mBAByPageLoader.loadAssessByAsync(0,1,userBean.getId(),!TextUtils.isEmpty(nowUserBean.getFID())? Integer.parseInt(nowUserBean.getFID()):0);

	}
	@Override
	public void isBeginMeasuring() {
		// Guard so the measuring image is set once per counter instead of on every callback.
		if (isFirstMeasuring) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.yiy_up3);
			shakeImage.setImageBitmap(bm);
			isFirstMeasuring = false;
		}
	}

	@Override
	public void showBodyInfo(BodyInfo bodyInfo) {
		// A null reading is ignored, so the readouts keep their previous values.
		if (bodyInfo != null) {
			Logger.getInstance().e(null, bodyInfo.toString());
			weightText.setText(String.valueOf(bodyInfo.getWeight()));
			bodyAgeText.setText(String.valueOf(bodyInfo.getBodyAge()));
			fatRateText.setText(String.valueOf(bodyInfo.getFatPercentage()));
			bodyQualityText.setText(String.valueOf(bodyInfo.getBmi()));

			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.yiy_up4);
			shakeImage.setImageBitmap(bm);
			// Held for saving and for the detail screen; clearBodyInfo resets it to null.
			this.bodyInfo = bodyInfo;
		}
	}

	@Override
	public void clearBodyInfo() {
		// Dropping the counter lets the next scanner broadcast build a fresh one, because
		// DeviceReceiver creates a counter only when this field is null.
		if (counter != null) {
			counter.stop();
			counter=null;
		}
		bodyInfo = null;
		weightText.setText("");
		bodyAgeText.setText("");
		fatRateText.setText("");
		bodyQualityText.setText("");

		detailBtn.setText("详细数据");
		saveBtn.setBackgroundResource(R.drawable.base_btn_gray);

		// Save stays disabled until the next shake enables it again.
		saveBtn.setEnabled(false);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.yiy_up1);
		shakeImage.setImageBitmap(bm);
	}

	/**
	 * Receives the shake message from the sensor listener: clearBodyInfo runs first, then the
	 * image, button text and save button switch to the measuring state and the scan starts.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				clearBodyInfo();

				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.yiy_up2);
				shakeImage.setImageBitmap(bm);
				// onClick checks for this "取消" label to treat the detail button as cancel.
				detailBtn.setText("取消");
				saveBtn.setBackgroundResource(R.drawable.base_btn_red);

				saveBtn.setEnabled(true);
				findDevice();
				break;

			}
		}

	};

	/** 重力感应监听事件 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			 // The accelerometer reports m/s², and gravity alone is about 9.8 on one axis, so a
			 // phone at rest stays below 15 while x=3, y=16, z=4 fires.
			 int medumValue = 15;
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			if (Math.abs(x) > medumValue||Math.abs(y) > medumValue||Math.abs(z) > medumValue) {
				// Each event over the threshold vibrates and posts its own message; with Bluetooth
				// off, only a toast is shown.
				if (adapter!=null&&adapter.isEnabled()) {
					vibrator.vibrate(400);
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handler.sendMessage(msg);
				}else {
					showToast("未开启蓝牙");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_now:
			intent = new Intent(this,WodeZiLiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.user_all:
			Intent changeUserIntent = new Intent(this,AddRelationList.class);
			changeUserIntent.putExtra("sel_position",5);
			startActivityForResult(changeUserIntent, REQUEST_ADD_RELATION);
			break;
		case R.id.bt_lookup:
			// The label decides the action: after a shake it reads "取消" and cancels, otherwise the
			// detail screen opens with the current bodyInfo, which is null before any reading.
			if("取消".equals(detailBtn.getText().toString())){
				clearBodyInfo();
			}else{
				intent = new Intent(this, DetailInfoTwoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BodyInfo", bodyInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.newrecord:
			// bodyInfo is null until a counter has reported a reading through showBodyInfo.
			if (bodyInfo != null) {
				BodyFatRecordBean record = new BodyFatRecordBean();
				record.setBodyMass(String.valueOf(bodyInfo.getBmi()));
				record.setFatRate(String.valueOf(bodyInfo.getFatPercentage()));
				record.setWeight(String.valueOf(bodyInfo.getWeight()));
				record.setAge(String.valueOf(bodyInfo.getBodyAge()));

				// Bone mass is the table base from getboneA plus (BMI − 22)/10, and sex 0 selects
				// the "1" table; for example, sex 0, weight 70 and BMI 24 give 2.9 + 0.2 = 3.1.
				float boneContent = (float) (getboneA(nowUserBean.getSex() == 0 ? "1"
						: "0", bodyInfo.getWeight()) + ((bodyInfo.getBmi() - 22) / 10.0));
				record.setbonemass(String.valueOf(boneContent));
				record.setmuslemass(String.valueOf(bodyInfo.getMusclePercentage()));
				record.setBWC(String.valueOf(bodyInfo.getWaterPercentage()));
				record.setVFL(String.valueOf(bodyInfo
						.getVisceralFatPercentage()));
				record.setcalorie(String.valueOf(bodyInfo.getBMR()));
				record.setWeightjudge(bodyInfo.getBodyStyle(nowUserBean.getAge(),nowUserBean.getSex()));
				record.setName(nowUserBean.getName());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date(System.currentTimeMillis()));
				record.setUpload(0);
				record.setHeight(nowUserBean.getHeight());
				record.setTime(time);
				record.setUid(userBean.getId());//设置记录的用户id

				// FID and RID are optional: empty strings leave the record's defaults, while
				// non-empty ones must parse as integers or parseInt throws.
				if (!TextUtils.isEmpty(nowUserBean.getFID())) {
					record.setFid(Integer.parseInt(nowUserBean.getFID()));
				}
				if (!TextUtils.isEmpty(nowUserBean.getRID())) {
					record.setRelationuid(Integer.parseInt(nowUserBean.getRID()));
				}

				// The record is stored locally before the network submit, so it is kept even if
				// the upload later ends in SubmitFailed.
				db.addRecord(record);

				// 上传体质分析到网络
				SubmitBodyAnalysisLoader mSBALoader = new SubmitBodyAnalysisLoader(this, this);
				showLoading();
				mSBALoader.loadSubmitByAsync(record);

				// The toast and the navigation do not wait for the upload; its result arrives
				// later in SubmitSuccess or SubmitFailed.
				showToast("保存成功!");
				intent=new Intent(this,BodyArchiveActivity.class);
				intent.putExtra("uid",userBean.getId());
				if (TextUtils.isEmpty(nowUserBean.getFID())) {
					intent.putExtra("fid","0");
				}

				startActivity(intent);
				// Resets the readouts and disables save, so one reading cannot be saved twice
				// without a new shake.
				clearBodyInfo();

			} else {
				showToast("请先上称或重新测量");
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 from the relation list counts as a user change. The title shows the
		// own-profile label when MyApp's position is 0 and the returned name otherwise, then the
		// last record is reloaded.
		if (requestCode == REQUEST_ADD_RELATION && 20 == resultCode) {
			String fusername = data.getExtras().getString("fusername");
			if (MyApp.getPosition() == 0)
				userText.setText("体质分析(本人)");
			else
				userText.setText("体质分析("+fusername+")");

			nowUserBean.getUserInfo();
			mBAByPageLoader = new BodyAnalysisByPageLoader(this, this);
			showGetLastRecordLoading();
			mBAByPageLoader.loadAssessByAsync(0,1,userBean.getId(),!TextUtils.isEmpty(nowUserBean.getFID())? Integer.parseInt(nowUserBean.getFID()):0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitSuccess() {
		// 上传成功
		dimissLoading();
		Toast.makeText(BodyAnalysisThreeActivity.this, R.string.upload_ok,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitFailed() {
		// 上传失败
		dimissLoading();
		Toast.makeText(BodyAnalysisThreeActivity.this,
				R.string.upload_failed, Toast.LENGTH_SHORT)
				.show();
	}

	/** 显示网络上传loading */
	private void showLoading() {
		// The dialog is created lazily; dimissLoading nulls it, so the next upload builds a new
		// one.
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_uploadBAA);
		}
		mLoadDlg.show();
	}

	/** dimiss网络上传loading */
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}

	/**
	 * 启动服务，来寻找设备
	 */
	private void findDevice() {
		// Any running counter is dropped so the next BIG or SMALL broadcast can create one for the
		// device just found.
		if (counter != null) {
			counter.stop();
			counter = null;
		}
		if (scannerIntent == null) {
			scannerIntent = new Intent(this, BluetoothScannerService.class);
		}
		startService(scannerIntent);
		// The receiver is registered only once and kept until stopFoundDevice in onDestroy, so
		// repeated scans reuse it.
		if (receiver == null) {
			receiver = new DeviceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.lanrefen.healson.counter.BluetoothScannerService.BIG");
			filter.addAction("com.lanrefen.healson.counter.BluetoothScannerService.SMALL");
			filter.addAction("com.lanrefen.healson.counter.BluetoothScannerService.NOTHING");
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 停止服务（如果在运行),取消广播接收器
	 */
	private void stopFoundDevice() {
		// Both null checks make this a no-op for a scan that never started.
		if (scannerIntent != null) {
			stopService(scannerIntent);
			scannerIntent = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 根据扫描到的设备信息，初始化计数器
	 *
	 * @param isSmall
	 */
	private void initCounter(boolean isSmall) {
		// isSmall comes from the broadcast action: SMALL gives true and BIG gives false.
		if (isSmall) {
			Logger.getInstance().e(null, "Init Small Counter!!");
			counter = new SmallCounter(this, nowUserBean);
		} else {
			Logger.getInstance().e(null, "Init Big Counter!!");
			counter = new BigCounter(this, nowUserBean);
		}
		counter.setCounterListener(this);
		counter.start();
		// Arms the one-time image swap in isBeginMeasuring.
		isFirstMeasuring = true;
	}

	@Override
	public void LoadByPageSuccess(List<BodyFatRecordBean> beans) {
		// 获取上一次记录成功
		dimissGetLastRecordLoading();
		// Only the first bean is used. Body age is age×0.75 + |BMI−22|×3, truncated to an int; for
		// example, age 40 and BMI 26 give 30 + 12 = 42. getBodyMass must be numeric or parseDouble
		// throws.
		if(beans.size() > 0){
			BodyFatRecordBean lastRecord = beans.get(0);
			double bmi = Double.parseDouble(lastRecord.getBodyMass());
			int iage = (int) ((nowUserBean.getAge() * 0.75) + (Math.abs(bmi - 22) * 3));
			bodyAgeText.setText(iage + "岁");
			weightText.setText(lastRecord.getWeight() + "Kg");
			fatRateText.setText(lastRecord.getFatRate()+"%");
			bodyQualityText.setText(lastRecord.getBodyMass());
		}else{
			bodyAgeText.setText("");
			weightText.setText("");
			fatRateText.setText("");
			bodyQualityText.setText("");
		}
	}

	@Override
	public void LoadByPageFailed() {
		// 获取上一次记录失败
		dimissGetLastRecordLoading();
	}
	/** 显示获取上一次记录loading */
	private void showGetLastRecordLoading() {
		// Same lazy create-and-null pattern as the upload dialog, with its own instance so the two
		// loadings don't share a dialog.
		if (mGetLastRecordLoadDlg == null) {
			mGetLastRecordLoadDlg = new CommonLoadDlg(this);
			mGetLastRecordLoadDlg.setTitle(R.string.now_load);
		}
		mGetLastRecordLoadDlg.show();
	}

	/** dimiss获取上一次记录loading */
	private void dimissGetLastRecordLoading() {
		if (mGetLastRecordLoadDlg != null && mGetLastRecordLoadDlg.isShowing()) {
			mGetLastRecordLoadDlg.dismiss();
			mGetLastRecordLoadDlg = null;
		}
	}
	/**
	 * 接收设备连接后广播
	 */
	private class DeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A BIG or SMALL broadcast that arrives while a counter exists is ignored; NOTHING
			// only shows a toast and leaves the receiver registered.
			if (action.equals("com.lanrefen.healson.counter.BluetoothScannerService.BIG")) {
				if (counter == null)
					initCounter(false);
			} else if (action.equals("com.lanrefen.healson.counter.BluetoothScannerService.SMALL")) {
				if (counter == null)
					initCounter(true);
			} else if (action.equals("com.lanrefen.healson.counter.BluetoothScannerService.NOTHING")) {
				showToast("没有找到设备");
			}

		}

	}

	/**根据体重和性别取骨量基数A
	 *
	 * @param gender     性别 0 女 1男
	 * @param weight     体重 Kg
	 */
	public static double getboneA(String gender, double weight) {
		// For gender "1": ≤60 gives 2.5, (60,75] gives 2.9 and >75 gives 3.2. For any other
		// string, null included: ≤45 gives 1.8, (45,60] gives 2.2 and >60 gives 2.5. A boundary
		// weight falls in the lower band, so 60 under "1" gives 2.5, and a NaN weight matches no
		// branch and returns 0.0.
		double A = 0.0;
		try {
			if ("1".equals(gender)) {
				if (weight <= 60) {
					A = 2.5;
				} else if (weight > 60 && weight <= 75) {
					A = 2.9;
				} else if (weight > 75) {
					A = 3.2;
				}
			} else {
				if (weight <= 45) {
					A = 1.8;
				} else if (weight > 45 && weight <= 60) {
					A = 2.2;
				} else if (weight > 60) {
					A = 2.5;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return A;
	}

	/**
	 * Set in openBluetooth and null when the device has no adapter, which the shake listener
	 * treats like Bluetooth being off.
	 */
	private BluetoothAdapter adapter ;
}

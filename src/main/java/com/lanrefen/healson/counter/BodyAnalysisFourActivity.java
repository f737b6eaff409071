/*
 * Runs a two-page body analysis screen: page 0 waits for a phone shake and page 1 shows the
 * detailed figures of a measurement. A shake over the threshold posts SENSOR_SHAKE to the handler,
 * which starts the scanner service and registers a receiver. A BIG or SMALL broadcast then creates
 * the matching counter, whose CounterListener callbacks update the shake page and store the result
 * in bodyInfo for uploadData. At start the person's profile comes from the local database, or from
 * the server when height or birthday is missing, and then the latest stored record is fetched to
 * fill both pages. The counter, bodyInfo, nowUserBean and the scannerIntent/receiver pair are
 * shared by the sensor, handler, receiver and loader callbacks.
 */
package com.lanrefen.healson.counter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.AddRelationList;
import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.WodeZiLiaoActivity;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.bady.BodyArchiveActivity;
import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.DetailHolder;
import com.lanrefen.healson.counter.holder.ShakeHolder;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.loader.SubmitBodyAnalysisLoader;
import com.lanrefen.healson.neth.BodyAnalysisByPageLoader;
import com.lanrefen.healson.neth.GeMyselfDataLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BodyAnalysisFourActivity extends Activity implements 
View.OnClickListener,Counter.CounterListener,SubmitBodyAnalysisLoader.SubmitBodyAnalysisListener,BodyAnalysisByPageLoader.BodyAnalysisByPageLoadListener,GeMyselfDataLoader.GetUserInfoListener{

	/**
	 * Request codes only route results in onActivityResult, so the two values just have to differ.
	 */
	private static final int REQUEST_ADD_RELATION = 200;
	/**更新用户信息*/
	private static final int REQUEST_USER_INFO = 300;

	/**
	 * Message code the sensor listener posts to the handler; the handler ignores any other code.
	 */
	protected static final int SENSOR_SHAKE = 100;

	private ViewPager pager;

	/**
	 * Stays null on a device without Bluetooth, and every use checks for that first.
	 */
	private BluetoothAdapter adapter;

	/** 蓝牙是否由本页面打开 */
	private boolean enabledBluetooth;

	/**
	 * Takes the String arrays from BodyInfo.getStringArray, whether from the latest stored record
	 * or from a just-uploaded measurement.
	 */
	private BaseHolder<String[]> detailHolder;
	private ShakeHolder shakeHolder;

	private SensorManager sensorManager;

	/**
	 * scannerIntent and receiver are set together by findDevice and cleared together by
	 * stopFoundDevice, so both are non-null only while a scan runs.
	 */
	private Intent scannerIntent;

	private BroadcastReceiver receiver;

	/**
	 * At most one counter exists; each path that stops it for good also nulls it, because the
	 * receiver only builds a new counter when this is null.
	 */
	private Counter counter;

	/** 是否首次测量 */
	private boolean isFirstMeasuring;

	private Vibrator vibrator;
	
	private DBServer db;
	
	/**
	 * Profile of the person being measured, read from the database or rebuilt from the server
	 * reply; its FID, RID, age, sex and height feed loads and uploads.
	 */
	private NowUserBean nowUserBean;
	
	/**
	 * Logged-in account from the application; its id is the uid for every load and upload.
	 */
	private UserBean userBean;
	
	/**
	 * 选择用户
	 */
	private ImageButton nowUserBtn,allUserBtn;
	
	private TextView userText;
	
	/**测量的实例*/
	private BodyInfo lastBodyInfo,bodyInfo;
	
	/**页面指示器*/
	private ImageView indecatorOne,indecatorTwo;
	
	/**
	 * Two separate dialogs, so the upload spinner and the last-record spinner never dismiss each
	 * other; each is nulled after dismissal and rebuilt on the next show.
	 */
	private CommonLoadDlg mLoadDlg;
	private CommonLoadDlg mGetLastRecordLoadDlg;
	
	private SubmitBodyAnalysisLoader mSBALoader;
	private BodyAnalysisByPageLoader mBAByPageLoader;
	private Context mContext;
	
	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Bluetooth is switched on at start if it is off; onDestroy switches it off again only if
		// it was switched on here.
		openBluetooth();
		
		setContentView(R.layout.dayrecord_four);

		// initView must run before initUserInfo and the title lines below, because they and the
		// loader callbacks use userText and the holders it creates.
		initView();
		
		initUserInfo();
		
		// Position 0 (the user's row) or -1 (no one picked yet) shows the title for the user
		// themself; any other position shows the stored person's name.
		if (MyApp.getPosition()<=0) {
			userText.setText("体质分析(本人)");
		}else{
			userText.setText("体质分析("+nowUserBean.getName()+")");
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// Leaving page 0 stops shake sensing, any running counter and the scan, so no measurement
		// runs behind the details page; coming back only re-arms the sensor.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					indecatorOne.setEnabled(true);
					indecatorTwo.setEnabled(false);
					registerSensor();
				} else {
					indecatorOne.setEnabled(false);
					indecatorTwo.setEnabled(true);
					cancelSensor();
					if (counter != null) {
						counter.stop();
					}
					stopFoundDevice();
				}
			}
		});
	}
	
	private void initView() {
		userText = (TextView) findViewById(R.id.tv_title); 
		
		// Both holders must exist before the adapter is set, because instantiateItem reads their
		// content views.
		shakeHolder = new ShakeHolder(this);
		detailHolder = new DetailHolder();

		pager = (ViewPager) findViewById(R.id.vp_body_analysis);
		pager.setAdapter(new AnalysisPagerAdapter());
		
		indecatorOne = (ImageView) findViewById(R.id.iv_indecator_1);
		indecatorTwo = (ImageView) findViewById(R.id.iv_indecator_2);
		
		// Page 0 is shown first, so the first indicator starts enabled.
		indecatorOne.setEnabled(true);
		indecatorTwo.setEnabled(false);
		
		nowUserBtn = (ImageButton) findViewById(R.id.user_now);
		allUserBtn = (ImageButton) findViewById(R.id.user_all);
		nowUserBtn.setOnClickListener(this);
		allUserBtn.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelSensor();
	}

	/**
	 * Called from onPause and on leaving page 0, so it may run while the listener is not
	 * registered.
	 */
	private void cancelSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensor();
	}

	/**
	 * Registers only while page 0 is current, so resuming on the details page does not listen for
	 * shakes.
	 */
	private void registerSensor() {
		if (sensorManager != null && pager.getCurrentItem() == 0) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * The counter is stopped before Bluetooth is switched off, then the scan service and receiver
	 * are released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != counter) {
			counter.stop();
		}
		closeBluetooth();
		stopFoundDevice();
	}

	/** 打开蓝牙 */
	private void openBluetooth() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (!adapter.isEnabled()) {
				// The value of enable() is kept so closeBluetooth switches off only what this
				// screen switched on; if the adapter was already on, the flag stays false.
				enabledBluetooth = adapter.enable();
			}
		}
	}

	/** 关闭蓝牙 */
	private void closeBluetooth() {
		// Any running discovery is cancelled before the adapter is disabled.
		if (adapter != null && enabledBluetooth && adapter.isEnabled()) {
			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
			adapter.disable();
		}
	}
	
	/**
	 * 初始化用户信息
	 */
	private void initUserInfo(){
		HealsonApplication application = (HealsonApplication) getApplication();
		userBean = application.getUser_2();

		db = new DBServer(this);

		// Looks the profile up by the account name; a null result sends the flow to the server
		// branch below.
		nowUserBean = db.getUserNow(userBean.getName());

		// A profile counts as complete only when height and birthday are both non-null and
		// non-empty.
		if(nowUserBean != null && nowUserBean.getHeight() != null && !"".equals(nowUserBean.getHeight()) 
				&& nowUserBean.getBirthday() != null && !"".equals(nowUserBean.getBirthday()))
		{
			nowUserBean.getUserInfo();
			mBAByPageLoader = new BodyAnalysisByPageLoader(this,this);
			showGetLastRecordLoading();
			// Fetches the latest record for this person, with an empty FID sent as 0;
			// LoadByPageSuccess uses only the first returned bean.
			mBAByPageLoader.loadAssessByAsync(0, 1, userBean.getId(), (TextUtils.isEmpty(nowUserBean.getFID())?0:Integer.parseInt(nowUserBean.getFID())));
		}else{
			// 数据库中不完善的用户信息去服务器取得
			GeMyselfDataLoader getmyselfdataloader = new GeMyselfDataLoader(this,this);
			// Both branches show the same loading dialog, which the success or failure callbacks
			// dismiss.
			getmyselfdataloader.loadSubmitCommentByAsync();
			showGetLastRecordLoading();
		}
	}

	@Override

	public void isBeginMeasuring() {
		if (isFirstMeasuring) {
			shakeHolder.changeShakeImage(R.drawable.yiy_up3);
			isFirstMeasuring = false;
		}
	}

	@Override
	public void showBodyInfo(BodyInfo bodyInfo) {
		if (null != bodyInfo) {
			shakeHolder.showBodyInfo(bodyInfo);
			shakeHolder.changeShakeImage(R.drawable.yiy_up4);
			this.bodyInfo = bodyInfo;
		}
		if (null != counter) {
			counter.stop();
			counter = null;
		}

	}

	/** 初始化设备 */
	@Override
	public void clearBodyInfo() {
		if (null != counter) {
			counter.stop();
			counter = null;
		}
		shakeHolder.changeShakeImage(R.drawable.yiy_up1);

	}

	/** 各种传感器事件监听器 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			int medumValue = 15;// 摇晃判定阈值
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// A shake starts a scan only when a Bluetooth adapter exists and is enabled;
				// otherwise the user is told Bluetooth is off.
				if (adapter != null && adapter.isEnabled()) {
					// A 400 ms vibration confirms the shake before scanning starts.
					vibrator.vibrate(400);
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handler.sendMessage(msg);
				} else {
					showToast("未开启蓝牙");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	/**
	 * Two fixed pages that reuse the holders' views, never building new ones.
	 */
	private class AnalysisPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.recomputeViewAttributes((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;

			if (position == 0) {
				view = shakeHolder.getContentView();
			} else {
				view = detailHolder.getContentView();
			}

			container.addView(view);
			return view;
		}
	}

	/**
	 * A shake drops any counter, shows the scanning image and starts a device scan.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				clearBodyInfo();
				shakeHolder.changeShakeImage(R.drawable.yiy_up2);
				findDevice();
				break;
			default:
				break;
			}
		}
	};

	/** 开始寻找设备 */

	private void findDevice() {
		Logger.getInstance().e(null, "开始发现设备");

		// Any running counter is stopped first, so a new shake always starts a fresh measurement.
		if (counter != null) {
			counter.stop();
			counter = null;
		}
		Logger.getInstance().e(null,"scannerIntent::"+(scannerIntent == null));
		if (scannerIntent == null) {
			scannerIntent = new Intent(this, BluetoothScannerService.class);
		}
		startService(scannerIntent);
		// The receiver is registered once per scan even though the service is started on every
		// shake.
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
	 * Does nothing when no scan is active, so onDestroy and the page listener can both call it.
	 */
	private void stopFoundDevice() {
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
	 * A BIG or SMALL broadcast is acted on only while no counter exists, so repeats during a
	 * measurement are ignored; NOTHING has no effect.
	 */
	private class DeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.lanrefen.healson.counter.BluetoothScannerService.BIG")) {
				if (counter == null) {
					initCounter(false);
				}
			} else if (action
					.equals("com.lanrefen.healson.counter.BluetoothScannerService.SMALL")) {
				if (counter == null) {
					initCounter(true);
				}
			} else if (action
					.equals("com.lanrefen.healson.counter.BluetoothScannerService.NOTHING")) {

			}
		}
	}

	private void initCounter(boolean isSmall) {
		if (isSmall) {
			Logger.getInstance().e(null,
					"Init Small Counter!!");
			counter = new SmallCounter(this,nowUserBean);
		} else {
			Logger.getInstance().e(null,
					"Init Big Counter!!");
			counter = new BigCounter(this,nowUserBean);
		}
		// The listener is set before start so the counter's callbacks reach this activity; the
		// flag is raised afterwards for isBeginMeasuring.
		counter.setCounterListener(this);
		counter.start();
		isFirstMeasuring = true;
	}

	@Override
	public void onClick(View v) {
		// Both screens open for a result; REQUEST_USER_INFO reloads the profile and
		// REQUEST_ADD_RELATION may switch the measured person.
		switch (v.getId()) {
		case R.id.user_now:// 客户个人资料
			Intent intent = new Intent(this, WodeZiLiaoActivity.class);
			startActivityForResult(intent, REQUEST_USER_INFO);
			break;
		case R.id.user_all:
			Intent changeUserIntent = new Intent(this,
					AddRelationList.class);
			changeUserIntent.putExtra("sel_position", 5);
			startActivityForResult(changeUserIntent, REQUEST_ADD_RELATION);
			break;
		}
	}

	public void uploadData() {
		// Needs a finished measurement in bodyInfo. The record is built from it and the profile,
		// saved locally with upload flag 0, submitted in the background, and the archive screen is
		// opened right away, so the saved toast shows before the submit result.
		if (bodyInfo != null) {
			// 已完成上秤
			BodyFatRecordBean record = new BodyFatRecordBean();

			record.setBodyMass(String.valueOf(bodyInfo.getBmi()));// 身体质量指数，体质指数
																	// BMI
			record.setFatRate(String.valueOf(bodyInfo.getFatPercentage()));// 脂肪百分百
			record.setWeight(String.valueOf(bodyInfo.getWeight()));// 体重
			record.setAge(String.valueOf(bodyInfo.getBodyAge()));// 身体年龄
			// Sex 0 is passed as "1", any other value as "0".
			float boneContent = (float) CounterUtils.getboneA(
					nowUserBean.getSex() == 0 ? "1" : "0",
					bodyInfo.getWeight(), bodyInfo.getBmi());
			record.setbonemass(String.valueOf(boneContent));// 骨量
			record.setmuslemass(String.valueOf(bodyInfo.getMusclePercentage()));// 肌肉百分百
			record.setBWC(String.valueOf(bodyInfo.getWaterPercentage()));// 水分百分百
			record.setVFL(String.valueOf(bodyInfo.getVisceralFatPercentage()));
			record.setcalorie(String.valueOf(bodyInfo.getBMR()));// 基础代谢率，BMR
			record.setWeightjudge(bodyInfo.getBodyStyle(nowUserBean.getAge(),
					nowUserBean.getSex()));

			record.setName(nowUserBean.getName());

			// 把时间戳转为时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date(System.currentTimeMillis()));
			record.setUpload(0); // 未上传
			record.setHeight(nowUserBean.getHeight());
			record.setTime(time);// 存入时间
			record.setUid(userBean.getId());
			// FID and RID are optional and parsed only when non-empty; a non-numeric value would
			// make parseInt throw.
			if (!TextUtils.isEmpty(nowUserBean.getFID())) {
				record.setFid(Integer.parseInt(nowUserBean.getFID()));
			}
			if (!TextUtils.isEmpty(nowUserBean.getRID())) {
				record.setRelationuid(Integer.parseInt(nowUserBean.getRID()));
			}
			db.addRecord(record);
			SubmitBodyAnalysisLoader mSBALoader = new SubmitBodyAnalysisLoader(this,this);
			
			showLoading();
			mSBALoader.loadSubmitByAsync(record);
			showToast("保存成功!");

			Intent intent = new Intent(this, BodyArchiveActivity.class);
			intent.putExtra("uid", userBean.getId());
			intent.putExtra("fid", TextUtils.isEmpty(nowUserBean.getFID())?0:Integer.parseInt(nowUserBean.getFID()));
			startActivity(intent);

			// bodyInfo is left set here, which SubmitSuccess needs when it fills the details page
			// later.
			clearBodyInfo();

		} else {
			showToast("请先上称或重新测量");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result from the profile screen re-runs the whole profile and last-record load.
		if (requestCode == REQUEST_USER_INFO){ // 更新用户信息的回传
			initUserInfo();
		}
		if (requestCode == REQUEST_ADD_RELATION) {
			// Only result code 20 switches the person; the title uses "fusername" unless the
			// stored position is 0.
			if (20 == resultCode) {
					String fusername = data.getExtras().getString("fusername");
					
					if (MyApp.getPosition()==0) {
						userText.setText("体质分析(本人)");
					}else{
						userText.setText("体质分析("+fusername+")");
					}
					nowUserBean.getUserInfo();
					mBAByPageLoader = new BodyAnalysisByPageLoader(this,this);
					showGetLastRecordLoading();
					// Reloads the latest record for the current nowUserBean, in the same way
					// initUserInfo does.
					mBAByPageLoader.loadAssessByAsync(0, 1, userBean.getId(), (TextUtils.isEmpty(nowUserBean.getFID())?0:Integer.parseInt(nowUserBean.getFID())));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitSuccess() {
		dimissLoading();
		// The details page shows the measurement just uploaded, read from bodyInfo.
		detailHolder.setData(bodyInfo.getStringArray(nowUserBean.getAge(), nowUserBean.getSex()));
		Toast.makeText(this, R.string.upload_ok, Toast.LENGTH_SHORT).show();
		
		
	}

	@Override
	public void SubmitFailed() {
		dimissLoading();
		Toast.makeText(this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
	}
	
	private void showLoading(){
		if(mLoadDlg==null){
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_uploadBAA);
		}
		mLoadDlg.show();
	}
	
	private void dimissLoading(){
		if(mLoadDlg!=null&&mLoadDlg.isShowing()){
			mLoadDlg.dismiss();
			mLoadDlg=null;
		}
	}
	
	/**初始化界面的体质分析信息*/
	@Override
	public void LoadByPageSuccess(List<BodyFatRecordBean> beans){
		// lastBodyInfo is reset first, so an empty list hands null to the shake page, while the
		// details page keeps whatever it showed before.
		dimissGetLastRecordLoading();
		lastBodyInfo=null;
		if(beans.size()>0){
			BodyFatRecordBean lastRecord = beans.get(0);
			lastBodyInfo = new BodyInfo();
			lastBodyInfo.setBodyInfo(lastRecord,nowUserBean);
			detailHolder.setData(lastBodyInfo.getStringArray(nowUserBean.getAge(),nowUserBean.getSex()));
		}
		shakeHolder.setData(lastBodyInfo);
	}

	@Override
	public void LoadByPageFailed() {
		dimissGetLastRecordLoading();
	}
	
	private void showGetLastRecordLoading(){
		if(mGetLastRecordLoadDlg==null){
			mGetLastRecordLoadDlg = new CommonLoadDlg(this);
			mGetLastRecordLoadDlg.setTitle(R.string.now_load);
		}
		mGetLastRecordLoadDlg.show();
	}
	
	private void dimissGetLastRecordLoading(){
		if(mGetLastRecordLoadDlg!=null&&mGetLastRecordLoadDlg.isShowing()){
			mGetLastRecordLoadDlg.dismiss();
			mGetLastRecordLoadDlg=null;
		}
	}

	/**
	 * Returns the shake page to its start state; bodyInfo is not touched.
	 */
	public void cancelData() {
		shakeHolder.setData(null);
		shakeHolder.changeShakeImage(R.drawable.yiy_up1);
	}

	@Override
	public void GetUserInfoSuccess(String record) {
		dimissGetLastRecordLoading();
		Gson gson = new Gson();
		UserResultBean bean = gson.fromJson(record, UserResultBean.class);
		if(bean != null) {
			if(bean.getStatus().equals("success")) {
				UserResultBean.User user = bean.getResults();
				// A birthday that is null, empty or the text "null", or a height of 0, counts as
				// incomplete: the user is sent to the profile screen and this one closes.
				if("null".equals(user.getBrithday()) || "".equals(user.getBrithday()) || user.getBrithday() == null
						|| user.getHeight() == 0)
				{
					showToast("请完善个人信息");
					Intent intent = new Intent(this, WodeZiLiaoActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					nowUserBean = new NowUserBean();
					nowUserBean.setLevel(user.getLevel());
					nowUserBean.setName(((HealsonApplication)this.getApplication()).getUser_2().getName());
					// Server sex "1" maps to 1; any other value maps to 0.
					nowUserBean.setSex("1".equals(user.getSex())?1:0);
					nowUserBean.setBirthday(user.getBrithday());
					nowUserBean.setHeight(user.getHeight()+"");
					
					// Inserts the profile when no row exists for the account name, otherwise
					// updates it; the latest record is loaded afterwards.
					if(!db.isNowUser(((HealsonApplication)this.getApplication()).getUser_2().getName()))
						db.addNowUser(nowUserBean);
					else
						db.modifyNowUser(nowUserBean);
					
					mBAByPageLoader = new BodyAnalysisByPageLoader(this,this);
					showGetLastRecordLoading();
					mBAByPageLoader.loadAssessByAsync(0, 1, userBean.getId(), (TextUtils.isEmpty(nowUserBean.getFID())?0:Integer.parseInt(nowUserBean.getFID())));
				}
			} else {
				showToast(bean.getErrMsg());
				finish();
			}
		}
	}

	@Override
	public void GetUserInfoFailed(String record) {
		dimissGetLastRecordLoading();
		showToast("获取用户信息失败!");
		finish();
	}
}

/*
 * Screen that shows one device's details and lets the user edit its settings, send it commands, or
 * unbind it. On start it reads a deviceId from the Intent and loads the device asynchronously; the
 * result fills the views and stays in the shared device field. Almost every later action reads
 * that field and does nothing while it is null, so nothing can be edited until the load succeeds.
 * Each setting change POSTs to the server and, only on success, updates the cached device and the
 * matching view. SOS sub-screens are opened for a result, and onActivityResult merges what they
 * return back into the device.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URLEncoder;

import com.lanrefen.healson.aqg.bean.AqgDevice;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.dialog.ConfirmDialogFrg;
import com.lanrefen.healson.dialog.ConfirmDialogFrg.OnConfirmListener;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.view.SwitchView;
import com.lanrefen.healson.view.SwitchView.OnStateChangedListener;
import com.lanrefen.health.healson.R;

/**爱牵挂详情*/
public class AqgDeviceDetailActivity extends BaseActivity implements OnClickListener{

	/**
	 * Request code for the SOS dial-times screen; onActivityResult uses it to tell which
	 * sub-screen is returning.
	 */
	private static final int REQUEST_SOS_DAIL_TIMES = 101;
	/**
	 * Request code for the SOS number and incoming-restriction screen.
	 */
	private static final int REQUEST_SOS_DAIL_INCOMING = 102;
	/**
	 * Last device returned by the server; null until loadDevice succeeds. Setting callbacks change
	 * it in place so later dialogs start from the latest values.
	 */
	private AqgDevice device;
	/**
	 * Id taken from the launching Intent. It is only used for the initial load and the Wi-Fi
	 * screen; other requests use device.get_id().
	 */
	private String deviceId;
	private View nameLayout;
	private TextView nameText;
	private View simPhoneLayout;
	private TextView simPhoneText;
	private TextView imeiText;
	private TextView remainingtPowerText;
	private View powerOffLayout;
	private SwitchView profileSwitch;
	private SwitchView pedometerEnableSwitch;
	private SwitchView sleepEnableSwitch;
	private View heartRateSettingLayout;
	private View sosSettingLayout;
	private TextView sosDialCycleTimesText;
	private SwitchView bluetoothEnableSwitch;
	private View sosNumberSettingLayout;
	private View homeWifiLayout;
	private TextView softwareVersionText;
	private TextView typeText;
	private View restoreView;
	private Button unbindBtn;
	/**
	 * Created on first use in loadDevice and reused on every later call.
	 */
	private Loader<AqgDevice> devicesLoader;
	private Loader<EmptyRequest> unbindLoader;//解除绑定设备

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_device_detail);
		getIntent().getStringExtra("name");
		setActivityTitle("爱牵挂设备");
		registerBackBtn();
		// Read before loadDevice runs, because the info URL is built from it.
		deviceId=getIntent().getStringExtra("deviceId");
		initViews();
		initListeners();
		loadDevice();
	}
	
	/**加载设备详情*/
	private void loadDevice(){
		// The loader is built once, so calling loadDevice again reuses the same callbacks.
		if(devicesLoader==null){
			devicesLoader=new Loader<AqgDevice>(this) {
				@Override
				public void onSuccess(AqgDevice bean) {
					super.onSuccess(bean);
					dismissLoading();
					// Store the bean before fillDatas, because fillDatas reads only the field.
					device=bean;
					fillDatas();
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		// Each request sets cache to false and checkLogin to true, so the screen always shows
		// fresh server data.
		String url=Url.getAqgDeviceInfoUrl(deviceId);
		LoadConfig config=LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		devicesLoader.loadAssessByAsync(url, this, config);
	}

	private void initViews() {
		nameLayout = findViewById(R.id.rl_name);
		nameText=(TextView)findViewById(R.id.tv_name);
		simPhoneLayout = findViewById(R.id.rl_sim_phone);
		simPhoneText=(TextView)findViewById(R.id.tv_sim_phone);
		imeiText=(TextView)findViewById(R.id.tv_imei);
		remainingtPowerText=(TextView)findViewById(R.id.tv_remaining_power);
		powerOffLayout=findViewById(R.id.rl_power_off);
		sosNumberSettingLayout=findViewById(R.id.rl_sos_number_setting);
		profileSwitch=(SwitchView)findViewById(R.id.sv_profile);
		pedometerEnableSwitch=(SwitchView)findViewById(R.id.sv_pedometer_enable);
		sleepEnableSwitch=(SwitchView)findViewById(R.id.sv_sleep_enable);
		heartRateSettingLayout=findViewById(R.id.rl_heart_rate_setting);
		sosSettingLayout=findViewById(R.id.rl_sos_setting);
		sosDialCycleTimesText=(TextView)findViewById(R.id.tv_sos_dial_cycle_times);
		bluetoothEnableSwitch=(SwitchView)findViewById(R.id.sv_bluetooth_enable);
		homeWifiLayout=findViewById(R.id.rl_home_wifi);
		softwareVersionText=(TextView)findViewById(R.id.tv_software_version);
		typeText=(TextView)findViewById(R.id.tv_type);
		restoreView=findViewById(R.id.rl_restore);
		unbindBtn=(Button)findViewById(R.id.btn_unbind);
	}

	/**
	 * Copies the cached device into the views; it does nothing when device is null. Null strings
	 * become empty text and null flags become an off switch.
	 */
	private void fillDatas() {
		if(device!=null){
			nameText.setText(defIfNull(device.getName(), ""));
			simPhoneText.setText(defIfNull(device.getSim_phone(), ""));
			imeiText.setText(defIfNull(device.getImei(), ""));
			// A power of 85 shows as "85%", and a null power shows as blank text.
			remainingtPowerText.setText(device.getRemaining_power() == null ? "" : device.getRemaining_power() + "%");
			Integer profile=device.getProfile();
			// Profile 4 or higher means on. The switch handlers send 4 for on and 2 for off, so a
			// stored 3 would show as off.
			profileSwitch.setOpened(profile!=null&&profile>=4);
			pedometerEnableSwitch.setOpened(device.getPedometer_enable()!=null&&device.getPedometer_enable()>=1);
			sleepEnableSwitch.setOpened(device.getSleep_enable()!=null&&device.getSleep_enable()>=1);
			// Only 1 and 9 have labels (mode one and mode two); any other count, or null, leaves
			// the text blank.
			String sosDialModel="";
			if(device.getSos_dial_cycle_times()!=null){
				if(device.getSos_dial_cycle_times()==1)sosDialModel="模式一";
				else if(device.getSos_dial_cycle_times()==9)sosDialModel="模式二";
			}
			sosDialCycleTimesText.setText(sosDialModel);
			bluetoothEnableSwitch.setOpened(device.getBluetooth_enable()!=null&&device.getBluetooth_enable()>=1);
			softwareVersionText.setText(defIfNull(device.getSoftware_version(), ""));
			typeText.setText(defIfNull(device.getType(), ""));
			// The restore and unbind listeners are attached here and not in initListeners, so
			// these two controls do nothing until a device has loaded.
			restoreView.setOnClickListener(this);
			unbindBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showUnbindDialog();
				}
			});
		}
	}
	
	/**解除绑定*/
	private void unbindDevice(){
		// Unbinding needs the device id, so the call is skipped if no device has loaded.
		if(device==null)return;
		if(unbindLoader==null){
			unbindLoader=new Loader<EmptyRequest>(this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("解除绑定设备成功");
					finish();
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		// The id goes in the query string of a GET; on success the screen closes with finish().
		String url=Url.getAqgDeviceUnbindUrl()+"?deviceId="+device.get_id();
		LoadConfig config=LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		unbindLoader.loadAssessByAsync(url, this, config);
	}

	/**
	 * Returns defaultValue only when value is null; an empty string is passed through unchanged.
	 */
	private static String defIfNull(String value, String defaultValue) {
		return value!=null?value:defaultValue;
	}

	/**
	 * Registers handlers for every control except restore and unbind. Handlers that route through
	 * onClick(View) are ignored while device is null.
	 */
	private void initListeners() {
		nameLayout.setOnClickListener(this);
		simPhoneLayout.setOnClickListener(this);
		// Each switch handler only sends a request. The switch is moved by toggleSwitch in that
		// request's success callback, so a failed request never marks the change as applied.
		profileSwitch.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				updateDeviceProfile(4,true);
			}
			@Override
			public void toggleToOff(View view) {
				updateDeviceProfile(2,false);
			}
		});
		pedometerEnableSwitch.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				updateDevicePedometerEnable(1,true);
			}
			@Override
			public void toggleToOff(View view) {
				updateDevicePedometerEnable(0,false);
			}
		});
		sleepEnableSwitch.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				updateDeviceSleepEnable(1,true);
			}
			@Override
			public void toggleToOff(View view) {
				updateDeviceSleepEnable(0,false);
			}
		});
		bluetoothEnableSwitch.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				updateDeviceBluetoothEnable(1,true);
			}
			@Override
			public void toggleToOff(View view) {
				updateDeviceBluetoothEnable(0,false);
			}
		});
		powerOffLayout.setOnClickListener(this);
		// Opens the SOS number screen for a result, so the incoming restriction it returns can be
		// stored in onActivityResult.
		sosNumberSettingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(device==null)return;
				Intent intent=new Intent(AqgDeviceDetailActivity.this,AqgSettingSosNumberActivity.class);
				intent.putExtra("deviceId", device.get_id());
				// A null restriction is sent as 0.
				intent.putExtra("incoming",device.getIncoming_restriction()==null?0:device.getIncoming_restriction());
				startActivityForResult(intent,REQUEST_SOS_DAIL_INCOMING);
			}
		});
		sosSettingLayout.setOnClickListener(this);
		heartRateSettingLayout.setOnClickListener(this);
		// This handler does not check device, so the Wi-Fi screen can open before the load
		// finishes, using the Intent's deviceId.
		homeWifiLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AqgDeviceDetailActivity.this,AqgSettingWifiActivity.class);
				intent.putExtra("deviceId", deviceId);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Sends bluetooth_enable (1 for on, 0 for off). On success it updates the cached device and
	 * moves the switch to isOpen. The sleep, pedometer and profile methods below follow the same
	 * pattern with their own field.
	 */
	private void updateDeviceBluetoothEnable(final int bluetoothEnalle, final boolean isOpen){
		String params="&bluetooth_enable="+bluetoothEnalle;
		// Each parameter string starts with '&' because updateDevice appends it after
		// deviceId=<id>.
		updateDevice(params, new SimpleOnUpdateListener(){
			@Override
			public void onSuccess(StringRequest bean) {
				device.setBluetooth_enable(bluetoothEnalle);
				bluetoothEnableSwitch.toggleSwitch(isOpen);
			}
		});
	}
	
	private void updateDeviceSleepEnable(final int sleepEnalle, final boolean isOpen){
		String params="&sleep_enable="+sleepEnalle;
		updateDevice(params, new SimpleOnUpdateListener(){
			@Override
			public void onSuccess(StringRequest bean) {
				device.setSleep_enable(sleepEnalle);
				sleepEnableSwitch.toggleSwitch(isOpen);
			}
		});
	}
	
	private void updateDevicePedometerEnable(final int pedometerEnable, final boolean isOpen){
		String params="&pedometer_enable="+pedometerEnable;
		updateDevice(params, new SimpleOnUpdateListener(){
			@Override
			public void onSuccess(StringRequest bean) {
				device.setPedometer_enable(pedometerEnable);
				pedometerEnableSwitch.toggleSwitch(isOpen);
			}
		});
	}
	
	/**
	 * profile is 4 when switched on and 2 when switched off, which matches the >= 4 test in
	 * fillDatas.
	 */
	private void updateDeviceProfile(final int profile,final boolean isOpen){
		String params="&profile="+profile;
		updateDevice(params, new SimpleOnUpdateListener(){
			@Override
			public void onSuccess(StringRequest bean) {
				device.setProfile(profile);
				profileSwitch.toggleSwitch(isOpen);
			}
		});
	}
	
	/**
	 * A no-op base listener; callers override only onSuccess. updateDevice never calls onError,
	 * because it shows the error toast itself.
	 */
	private class SimpleOnUpdateListener implements OnUpdateListener{
		@Override
		public void onSuccess(StringRequest bean) {
		}
		@Override
		public void onError(String error) {
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks routed here are ignored until a device has loaded, since every target dialog
		// reads the device field.
		if(device==null)return;
		switch(v.getId()){
		case R.id.rl_name:
			showNameDialog();
			break;
		case R.id.rl_sim_phone:
			showSimPhoneDialog();
			break;
		case R.id.rl_power_off:
			showPowerOffDialog();
			break;
		case R.id.rl_heart_rate_setting:
			showHeartRateDialog();
			break;
		case R.id.rl_sos_setting:
			enterSosSetting();
			break;
		case R.id.rl_restore:
			showRestoreDialog();
			break;
		}
	}
	
	/**
	 * The confirmation dialog sends the "restore" operation. On success it dismisses the dialog
	 * and closes the screen.
	 */
	private void showRestoreDialog(){
		final ConfirmDialogFrg dialogFrg=new ConfirmDialogFrg();
		dialogFrg.setTitle("恢复出厂设置");
		dialogFrg.setMsg("是否确认恢复出厂设置?");
		dialogFrg.setListener(new OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				// The dialog reference is final so the asynchronous success callback can dismiss
				// it; if the request fails, the dialog stays open.
				operateDevice("restore", new SimpleOnUpdateListener(){
					@Override
					public void onSuccess(StringRequest bean) {
						super.onSuccess(bean);
						dialog.dismiss();
						showToast("恢复出厂设置成功!请稍候");
						finish();
					}
				});
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceRestoreFrg");
	}
	
	/**确认解除绑定对话框*/
	private void showUnbindDialog(){
		ConfirmDialogFrg dialogFrg=new ConfirmDialogFrg();
		dialogFrg.setTitle("解除设备绑定");
		dialogFrg.setMsg("是否确认解除设备绑定?");
		dialogFrg.setListener(new OnConfirmListener() {
			@Override
			public void onConfirm(DialogFragment dialog) {
				// Unbinding starts only after the user confirms. unbindDevice shows the result and
				// closes the screen on success.
				unbindDevice();
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceUnbindFrg");
	}

	/**修改名字*/
	private void showNameDialog(){
		ConfirmDialogFrg dialogFrg=new ConfirmDialogFrg();
		dialogFrg.setTitle("修改设备昵称");
		// Inflated with a null parent because ConfirmDialogFrg hosts the view through
		// setContentView.
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_aqg_device_input_single, null);
		final EditText nameEdit=(EditText)view.findViewById(R.id.et_name);
		nameEdit.setText(defIfNull(device.getName(), ""));
		dialogFrg.setContentView(view);
		dialogFrg.setListener(new OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				// The emptiness check uses the trimmed text, but the untrimmed text is what gets
				// encoded and stored. For example, " Tom " passes and is saved with its spaces.
				final String name=nameEdit.getText().toString();
				if("".equals(name.trim())){showToast("请输入设备昵称");return;}
				String params;
				// The name is URL-encoded as UTF-8 so characters such as & or = cannot split the
				// form body. If encoding throws, the confirm does nothing.
				try{params="&name="+URLEncoder.encode(name,"UTF-8");}
				catch(Exception e){return;}
				// On success the name also becomes the activity title, replacing the fixed title
				// set in onCreate.
				updateDevice(params, new OnUpdateListener(){
					@Override
					public void onSuccess(StringRequest bean) {
						dialog.dismiss();
						device.setName(name);
						nameText.setText(name);
						setActivityTitle(name);
					}
					@Override
					public void onError(String error) {
					}
				});
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceNameFrg");
	}
	
	/**修改SIM手机号*/
	private void showSimPhoneDialog(){
		ConfirmDialogFrg dialogFrg=new ConfirmDialogFrg();
		dialogFrg.setTitle("修改设备SIM卡号");
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_aqg_device_input_single, null);
		final EditText nameEdit=(EditText)view.findViewById(R.id.et_name);
		nameEdit.setText(defIfNull(device.getSim_phone(), ""));
		dialogFrg.setContentView(view);
		dialogFrg.setListener(new OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				// The SIM number is trimmed before PatternUtil checks it. The same trimmed value
				// is sent and cached.
				final String name=nameEdit.getText().toString().trim();
				if(!PatternUtil.patternPhoneNumber(name)){showToast("请输入正确SIM卡号");return;}
				String params="&sim_phone="+name;
				updateDevice(params, new OnUpdateListener(){
					@Override
					public void onSuccess(StringRequest bean) {
						dialog.dismiss();
						device.setSim_phone(name);
						simPhoneText.setText(name);
					}
					@Override
					public void onError(String error) {
					}
				});
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceSimPhoneFrg");
	}
	
	/**关机和重启*/
	private void showPowerOffDialog(){
		ConfirmDialogFrg dialogFrg=new ConfirmDialogFrg();
		dialogFrg.setTitle("关机和重启");
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_aqg_device_radio, null);
		final RadioButton powerOff=(RadioButton)view.findViewById(R.id.rb_power_off);
		final RadioButton restartOff=(RadioButton)view.findViewById(R.id.rb_restart);
		dialogFrg.setContentView(view);
		dialogFrg.setListener(new OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				// The two radio states are read separately. If neither is checked, a toast asks
				// for a choice; each checked option sends its own operation request.
				final boolean isPowerOff=powerOff.isChecked();
				final boolean isRestart=restartOff.isChecked();
				if(!isPowerOff&&!isRestart){showToast("请选择操作");return;}
				if(isPowerOff){
					operateDevice("poweroff", new OnUpdateListener() {
						@Override
						public void onSuccess(StringRequest bean) {
							dialog.dismiss();
						}
						@Override
						public void onError(String error) {
						}
					});
				}
				if(isRestart){
					operateDevice("restart", new OnUpdateListener() {
						@Override
						public void onSuccess(StringRequest bean) {
							dialog.dismiss();
						}
						@Override
						public void onError(String error) {
						}
					});
				}
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DevicePowerOffFrg");
	}
	
	/**设置心率*/
	private void showHeartRateDialog(){
		ConfirmDialogFrg dialogFrg=new ConfirmDialogFrg();
		dialogFrg.setTitle("心率测量设置");
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_aqg_device_heart_rate, null);
		final SwitchView switchView15=(SwitchView)view.findViewById(R.id.sv_15);
		final SwitchView switchView30=(SwitchView)view.findViewById(R.id.sv_30);
		final SwitchView switchView60=(SwitchView)view.findViewById(R.id.sv_60);
		final EditText lowLimitEdit=(EditText)view.findViewById(R.id.et_heart_rate_low_limit);
		final EditText hightLimitEdit=(EditText)view.findViewById(R.id.et_heart_rate_hight_limit);
		// The stored interval opens only the switch with the same value, so a value like 20 or
		// null leaves all three off.
		Integer minutes=device.getFrequency_heartrate();
		if(minutes!=null){
			switchView15.setOpened(minutes==15);
			switchView30.setOpened(minutes==30);
			switchView60.setOpened(minutes==60);
		}else{
			switchView15.setOpened(false);
			switchView30.setOpened(false);
			switchView60.setOpened(false);
		}
		// The three switches act like a radio group. Tapping any switch, even to turn it off,
		// forces that switch on and the other two off, so after any tap exactly one is open.
		switchView15.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				switchView15.toggleSwitch(true);
				switchView30.toggleSwitch(false);
				switchView60.toggleSwitch(false);
			}
			@Override
			public void toggleToOff(View view) {
				switchView15.toggleSwitch(true);
				switchView30.toggleSwitch(false);
				switchView60.toggleSwitch(false);
			}
		});
		switchView30.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				switchView15.toggleSwitch(false);
				switchView30.toggleSwitch(true);
				switchView60.toggleSwitch(false);
			}
			@Override
			public void toggleToOff(View view) {
				switchView15.toggleSwitch(false);
				switchView30.toggleSwitch(true);
				switchView60.toggleSwitch(false);
			}
		});
		switchView60.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				switchView15.toggleSwitch(false);
				switchView30.toggleSwitch(false);
				switchView60.toggleSwitch(true);
			}
			@Override
			public void toggleToOff(View view) {
				switchView15.toggleSwitch(false);
				switchView30.toggleSwitch(false);
				switchView60.toggleSwitch(true);
			}
		});
		// Existing thresholds pre-fill the inputs; null thresholds leave them empty.
		Integer low=device.getTheshold_heartrate_l();
		Integer hight=device.getTheshold_heartrate_h();
		if(low!=null)lowLimitEdit.setText(""+low);
		if(hight!=null)hightLimitEdit.setText(""+hight);
		dialogFrg.setContentView(view);
		dialogFrg.setListener(new OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				// Null here means no single interval switch is open, which can happen when the
				// dialog opens with no matching stored frequency and the user never taps a switch.
				final Integer frequency=getFrequencyHeartrate(switchView15,switchView30,switchView60);
				if(frequency==null){showToast("请选择心率阀值");return;}
				String low=lowLimitEdit.getText().toString().trim();
				// The low limit must be 40 to 60 and the high limit 60 to 200, both inclusive, so
				// 60 is valid for both. All three values go in one POST.
				final Integer lowVal=getEditVal(low,40,60,"请输入正确心率下限值","心率下限值在40到60之间");
				if(lowVal==null)return;
				String hight=hightLimitEdit.getText().toString().trim();
				final Integer hightVal=getEditVal(hight,60,200,"请输入正确心率上限值","心率上限限值在60到200之间");
				if(hightVal==null)return;
				String params="&frequency_heartrate="+frequency+"&theshold_heartrate_l="+lowVal+"&theshold_heartrate_h="+hightVal;
				updateDevice(params, new SimpleOnUpdateListener() {
					@Override
					public void onSuccess(StringRequest bean) {
						super.onSuccess(bean);
						device.setFrequency_heartrate(frequency);
						device.setTheshold_heartrate_l(lowVal);
						device.setTheshold_heartrate_h(hightVal);
						dialog.dismiss();
					}
				});
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceHeartRateFrg");
	}
	
	/**获取心率时间频率*/
	private Integer getFrequencyHeartrate(SwitchView switchView15,SwitchView switchView30, SwitchView switchView60){
		// Returns 15, 30 or 60 only when exactly that switch is open. Any other combination, such
		// as none open or two open, returns null.
		Integer minute=null;
		if(switchView15.isOpened()&&!switchView30.isOpened()&&!switchView60.isOpened())
			minute=15;
		else if(!switchView15.isOpened()&&switchView30.isOpened()&&!switchView60.isOpened())
			minute=30;
		else if(!switchView15.isOpened()&&!switchView30.isOpened()&&switchView60.isOpened()){
			minute=60;
		}
		return minute;
	}
	
	/**获取输入值*/
	private Integer getEditVal(String text,int min,int max,String emptyHint, String errorHint){
		// Text that does not parse, including an empty field, shows emptyHint and returns null.
		// Callers treat null as "stop and wait for new input".
		Integer val=null;
		try{val=Integer.parseInt(text);}
		catch(Exception e){showToast(emptyHint);return null;}
		// The check is inclusive: with min 40 and max 60, "40" gives 40, while "39" shows
		// errorHint and returns null.
		if(val>=min&&val<=max)return val;
		else{showToast(errorHint);return null;}
	}
	
	private void enterSosSetting(){
		Intent intent=new Intent(AqgDeviceDetailActivity.this,AqgSettingSosDialTimesActivity.class);
		intent.putExtra("deviceId", device.get_id());
		// A missing cycle count is sent as 0. The result comes back through onActivityResult under
		// REQUEST_SOS_DAIL_TIMES.
		intent.putExtra("times",device.getSos_dial_cycle_times()!=null?device.getSos_dial_cycle_times():0);
		startActivityForResult(intent, REQUEST_SOS_DAIL_TIMES);
	}
	
	/**
	 * A new loader is made per call, so each request has its own listener; overlapping requests do
	 * not share callbacks.
	 */
	private void updateDevice(final String settingParams,final OnUpdateListener listener){
		Loader<StringRequest> updateLoader=new Loader<StringRequest>(this) {
			@Override
			public void onSuccess(StringRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("修改成功");
				listener.onSuccess(bean);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url=Url.getAqgUpdateDeviceInfoUrl();
		// The form body always starts with deviceId=<id>, followed by the caller's '&key=value'
		// pairs. For example: deviceId=<id>&sleep_enable=1.
		String params="deviceId="+device.get_id()+settingParams;
		LoadConfig config=LoadConfig.getInstance().setCheckLogin(true).setCache(false);
		showLoading();
		updateLoader.loadAssessByPostAsync(url, params, this, config);
	}
	
	/**
	 * Sends a named command (poweroff, restart or restore) as a GET whose URL is built from the
	 * device id and the operation. A new loader is made for each call.
	 */
	private void operateDevice(final String operation,final OnUpdateListener listener){
		Loader<EmptyRequest> operationLoader=new Loader<EmptyRequest>(this) {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("发送指令成功");
				// The operation endpoint returns EmptyRequest and not StringRequest, so the
				// listener receives null.
				listener.onSuccess(null);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url=Url.getAqgDeviceOperationUrl(device.get_id(),operation);
		showLoading();
		operationLoader.loadAssessByAsync(url, this, LoadConfig.getInstance().setCache(false).setCheckLogin(true));
	}

	/**
	 * Callback used by updateDevice and operateDevice. Only onSuccess is ever called; the loaders
	 * show errors themselves.
	 */
	private interface OnUpdateListener{
		public void onSuccess(StringRequest bean);
		public void onError(String error);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a counting mode of 1 or 9 is accepted. A missing "times" extra reads as 0 and is
		// ignored, leaving the cached device and label unchanged.
		if(requestCode==REQUEST_SOS_DAIL_TIMES){
			if(resultCode==RESULT_OK){
				int times=data.getExtras().getInt("times",0);
				if(times!=0&&(times==1||times==9)){
					device.setSos_dial_cycle_times(times);
					if(device.getSos_dial_cycle_times()==1)sosDialCycleTimesText.setText("模式一");
					else if(device.getSos_dial_cycle_times()==9)sosDialCycleTimesText.setText("模式二");
				}
			}
		}
		if(requestCode==REQUEST_SOS_DAIL_INCOMING){
			if(resultCode==RESULT_OK&&data!=null&&data.getExtras()!=null){
				// A missing "incoming" extra reads as -1 and is ignored; any value of 0 or more
				// replaces the cached restriction, so the next launch of the SOS number screen
				// starts from it.
				int incoming=data.getExtras().getInt("incoming",-1);
				if(incoming>=0)device.setIncoming_restriction(incoming);
			}
		}
	}
}

/*
 * Shows a watch's latest location on an AMap map, along with its most recent heart-rate and step
 * readings, and offers device actions from a row of tabs. onResume starts a location load, and
 * each reply, whether success or error, schedules the next load 20 seconds later through a static
 * Handler while pollingActive is set; onPause clears that flag and any pending message, which ends
 * the chain. Each successful location reply replaces locationData and nowLatLng. The wake-up,
 * at-home and weather actions read the device id or city from locationData and do nothing useful
 * until it is set. Heart rate and steps load once in onCreate, and steps load again after the step
 * page returns RESULT_OK.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.lanrefen.healson.aqg.bean.AqgDevice;
import com.lanrefen.healson.aqg.bean.AqgHeartRateLatest;
import com.lanrefen.healson.aqg.bean.AqgHeartrateDataDto;
import com.lanrefen.healson.aqg.bean.AqgPedometerDataDto;
import com.lanrefen.healson.aqg.bean.AqgPedometerNow;
import com.lanrefen.healson.aqg.bean.LocationData;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.dialog.ConfirmDialogFrg;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;

/**
 * 智能手表<br>
 */
public class AqgWatchActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		View.OnClickListener, WeatherSearch.OnWeatherSearchListener {

	//request
	private static final int REQUEST_PEDOMETER_NOW = 101;

	// 地图
	private MapView mapView = null;
	/**
	 * Taken from mapView in onCreate, which requires mapView.onCreate to run first; the null check
	 * only skips reassignment.
	 */
	private AMap map;

	// info
	private View barrierView;
	private View wakeupView;
	private View recordView;
	private View weatherView;
	private View homeView;

	// 天气
	private WeatherSearchQuery mquery;
	private WeatherSearch mweathersearch;

	// 最新定位点
	private LatLng nowLatLng;
	/**
	 * Null until the first location load succeeds, then replaced on every success; nowLatLng is
	 * built from the same reply.
	 */
	private LocationData locationData; 

	// 手表设备情况
	private TextView positionText;
	private TextView posTimeText;
	private TextView pedometerText;
	private TextView heartRateText;
	
	/**
	 * The click listeners on these two views are replaced every time their data or placeholder is
	 * filled, so a tap uses the values from the latest reply.
	 */
	private View pedometerView;
	private View heartRateView;

	// handler
	private static TimeHandler handler;

	// True between onResume and onPause; location refreshes are only scheduled while it is set.
	private boolean pollingActive = false;
	
	
	//loader
	private Loader<LocationData> locationLoader;
	/**
	 * Every loader is created lazily on first use and reused for later requests.
	 */
	private Loader<EmptyRequest> wakeupLoader;
	private Loader<StringRequest> homeLoader;
	private Loader<AqgHeartRateLatest> heartLoader;
	private Loader<AqgPedometerNow> pedometerLoader;
	

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_watch);
		setActivityTitle("定位");
		registerBackBtn();

		mapView = (MapView) findViewById(R.id.map);

		mapView.onCreate(savedInstanceState);
		if (map == null) {
			map = mapView.getMap();

		}
		map.getUiSettings().setCompassEnabled(true);

		map.setInfoWindowAdapter(this);

		// The static field is overwritten for each new activity instance; it holds the activity
		// only weakly, so a delayed message cannot keep a destroyed activity alive.
		handler = new TimeHandler(AqgWatchActivity.this);

		initTabView();
		initWatchInfoView();

	}

	/**
	 * 初始化各功能Tab
	 */
	private void initTabView() {
		barrierView = findViewById(R.id.ll_barrier);
		wakeupView = findViewById(R.id.ll_wakeup);
		recordView = findViewById(R.id.ll_record);
		weatherView = findViewById(R.id.ll_weather);
		homeView = findViewById(R.id.ll_home);

		barrierView.setOnClickListener(this);
		wakeupView.setOnClickListener(this);
		recordView.setOnClickListener(this);
		weatherView.setOnClickListener(this);
		homeView.setOnClickListener(this);

	}

	/**
	 * 初始化手表
	 */
	private void initWatchInfoView() {
		positionText = (TextView) findViewById(R.id.tv_position);
		posTimeText = (TextView) findViewById(R.id.tv_position_time);
		pedometerText = (TextView) findViewById(R.id.tv_pedometer);
		heartRateText = (TextView) findViewById(R.id.tv_heart_rate);
		
		pedometerView = findViewById(R.id.ll_pedometer);
		heartRateView = findViewById(R.id.ll_heartrate);
		
		// Placeholders go in first, so until the asynchronous loads answer, each value shows "--"
		// and a tap shows a toast.
		fillHeartRateEmpty();
		fillPedometerEmpty();
		
		loadHeartRate();
		loadPedometer();
	}

	/**
	 * 加载最新的定位
	 */
	private void loadLatestLocation() {
		// Both callbacks end in sendMsg, so a failed request still schedules the next poll instead
		// of ending the refresh chain.
		if (locationLoader == null) {
			locationLoader = new Loader<LocationData>(this) {

				@Override
				public void onSuccess(LocationData bean) {
					super.onSuccess(bean);
					locationData = bean;
					if (map != null) {
						// Clearing removes the previous marker, so the map shows only the newest
						// point.
						map.clear();

						MarkerOptions ops = new MarkerOptions();

						nowLatLng = new LatLng(bean
								.getLast_location_latitude(), bean
								.getLast_location_longitude());

						ops.position(nowLatLng);

						// Title and snippet carry the time and address; the info-window adapter
						// methods read them back from the marker.
						ops.title(bean.getTime_begin());

						ops.snippet(bean.getAddress());

						map.addMarker(ops);

						positionText.setText(locationData.getAddress());
						posTimeText.setText(locationData.getTime_begin());

						map.invalidate();
						moveCamera();

					}
					// Called outside the map check so polling continues even when the map is null.
					sendMsg();

				}

				@Override
				public void onError(String error) {
					super.onError(error);
					showToast(error);
					sendMsg();
				}

			};
		}

		String url = Url.getLatestLocationUrl();

		// Cache is off so each poll fetches a fresh position rather than a stored one.
		LoadConfig config = LoadConfig.getInstance().setCache(false);

		locationLoader.loadAssessByAsync(url, this, config);

	}

	private void sendMsg() {
		// The delay is 20 * 1000 = 20000 ms, so the location is polled every 20 seconds.
		if (pollingActive) {
			// While the activity is paused nothing is scheduled, so a reply that arrives after
			// onPause lets the chain stop.
			handler.sendEmptyMessageDelayed(TimeHandler.MSG_REFRESH_LOCATION, 20 * 1000);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		// Set before the load so its callback is allowed to schedule the next poll; removing
		// pending messages first keeps a resume from starting a second, parallel polling chain.
		pollingActive = true;
		if (handler != null) {
			handler.removeMessages(TimeHandler.MSG_REFRESH_LOCATION);

			loadLatestLocation();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// With the flag cleared, a request still in flight completes but schedules no follow-up,
		// and removeMessages drops any refresh already queued.
		pollingActive = false;

		if (handler != null) {
			handler.removeMessages(TimeHandler.MSG_REFRESH_LOCATION);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapLoaded() {
		// Does nothing until a location has arrived; otherwise it centres on the point that was
		// loaded before the map finished loading.
		moveCamera();
	}

	private void moveCamera() {

		if (map != null && nowLatLng != null) {
			// Zooms to level 20 centred on the device's newest position.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatLng, 20));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Builds the same layout as getInfoWindow, filled with the marker's title (time) and
		// snippet (address).
		View view = getLayoutInflater().inflate(
				R.layout.view_aqg_watch_info_window, mapView, false);
		TextView titleText = (TextView) view
				.findViewById(R.id.tv_window_title);
		TextView contentText = (TextView) view
				.findViewById(R.id.tv_window_content);

		titleText.setText(marker.getTitle());
		contentText.setText(marker.getSnippet());

		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflated against mapView without attaching, so the map can place the returned view
		// itself.
		View view = getLayoutInflater().inflate(
				R.layout.view_aqg_watch_info_window, mapView, false);
		TextView titleText = (TextView) view
				.findViewById(R.id.tv_window_title);
		TextView contentText = (TextView) view
				.findViewById(R.id.tv_window_content);

		titleText.setText(marker.getTitle());
		contentText.setText(marker.getSnippet());

		return view;
	}

	/**
	 * 更新位置
	 */
	public void refreshLocation() {
		// Entry point for the handler's delayed message; each call issues one location request.
		loadLatestLocation();
	}

	/**
	 * 时间处理
	 */
	private static class TimeHandler extends Handler {
		/**
		 * The only message code handled; any other value is ignored.
		 */
		public static final int MSG_REFRESH_LOCATION = 10;

		public WeakReference<AqgWatchActivity> wrf;

		public TimeHandler(AqgWatchActivity activity) {
			wrf = new WeakReference<AqgWatchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null reference means the activity was collected; the message is dropped and no
			// further poll is scheduled.
			AqgWatchActivity activity = wrf.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_REFRESH_LOCATION:
					activity.refreshLocation();
					break;
				default:
					break;
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_barrier:
			enterBarrier();
			break;

		case R.id.ll_wakeup:
			wakeup();
			break;

		case R.id.ll_record:
			enterRecord();
			break;

		case R.id.ll_weather:
			// The live-weather query needs the city from the last location reply, so it is refused
			// until one has loaded.
			if (locationData != null) {
				searchliveweather();
			} else {
				showToast("当前位置信息不完整");
			}
			break;

		case R.id.ll_home:
			isHome();
			break;

		default:
			break;
		}
	}

	/**
	 * 唤醒
	 */
	private void wakeup() {
		// Without a loaded location there is no device id, so the tap silently does nothing.
		if (locationData != null) {
			if (wakeupLoader == null) {
				wakeupLoader = new Loader<EmptyRequest>(this) {

					@Override
					public void onSuccess(EmptyRequest bean) {
						super.onSuccess(bean);
						showToast("发送指令成功");
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						showToast(error);
					}

				};
			}

			// Sends the "ring" operation to the device whose id came from the latest location
			// reply.
			String url = Url.getAqgDeviceOperationUrl(locationData
					.getDevice_oid(), "ring");

			wakeupLoader.loadAssessByAsync(url, this, LoadConfig.getInstance()
					.setCache(false).setCheckLogin(true));

		}
	}

	/**
	 * 在家
	 */
	private void isHome() {
		// Requires a loaded location even though the request URL does not use it.
		if (locationData != null) {

			if (homeLoader == null) {
				homeLoader = new Loader<StringRequest>(this) {

					@Override
					public void onSuccess(StringRequest bean) {
						super.onSuccess(bean);
						// Only the text "true", compared without regard to case, means at home;
						// null or any other result reports not at home.
						if (bean.getResults() != null
								&& "true".equalsIgnoreCase(bean.getResults())) {
							showToast("设备在家");
						} else {
							showToast("设备不在家");
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						showToast(error);
					}

				};
			}

			String url = Url.getAqgLocationWifiIsInsideUrl();

			homeLoader.loadAssessByAsync(url, this, LoadConfig.getInstance()
					.setCache(false).setCheckLogin(true));

		}
	}

	/**
	 * 进入电子栅栏界面
	 */
	private void enterBarrier() {
		Intent intent = new Intent(this, AqgBarrierActivity.class);
		// The extra is a two-element array {latitude, longitude} and is omitted when no location
		// has loaded yet.
		if (nowLatLng != null) {
			double[] results = new double[] { nowLatLng.latitude,
					nowLatLng.longitude };
			intent.putExtra("latlng", results);
		}

		startActivity(intent);
	}

	/**
	 * 进入记录
	 */
	private void enterRecord() {

		Intent intent = new Intent(this, AqgRecordActivity.class);

		startActivity(intent);
	}

	/**
	 * 显示天气
	 */
	private void showWeatherDialog(LocalWeatherLive weatherlive) {
		ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
		dialogFrg.setTitle("设备所在地天气");

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_aqg_weather, null);

		TextView weatherText = (TextView) view.findViewById(R.id.tv_weather);
		weatherText.setText(weatherlive.getWeather());

		TextView tempText = (TextView) view.findViewById(R.id.tv_temp);
		// Temperature gets "℃" appended and humidity gets "%"; both are otherwise shown exactly as
		// returned.
		tempText.setText(weatherlive.getTemperature() + "℃");

		TextView humidityText = (TextView) view.findViewById(R.id.tv_humidity);
		humidityText.setText(weatherlive.getHumidity() + "%");

		dialogFrg.setContentView(view);
		dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {

			@Override
			public void onConfirm(DialogFragment dialog) {
				dialog.dismiss();
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DialogWeatherFrg");

	}

	/**
	 * 查询天气
	 */
	private void searchliveweather() {
		// Queries live weather for the device's city; a new WeatherSearch is built per tap, and a
		// construction failure shows a toast and stops.
		mquery = new WeatherSearchQuery(locationData.getCity(),
				WeatherSearchQuery.WEATHER_TYPE_LIVE);
		try {
			mweathersearch = new WeatherSearch(this);
		} catch (AMapException e) {
			showToast("天气查询失败");
			return;
		}
		mweathersearch.setOnWeatherSearchListener(this);
		mweathersearch.setQuery(mquery);
		mweathersearch.searchWeatherAsyn(); // 异步搜索
	}

	/**
	 * Left empty because only live-weather queries are issued here.
	 */
	@Override
	public void onWeatherForecastSearched(LocalWeatherForecastResult arg0,
			int arg1) {

	}

	@Override
	public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult,
			int rCode) {
		// Only rCode 1000 with a non-null live result opens the dialog; any other code or a null
		// result shows a failure toast.
		if (rCode == 1000) {
			if (weatherLiveResult != null
					&& weatherLiveResult.getLiveResult() != null) {
				LocalWeatherLive weatherlive = weatherLiveResult
						.getLiveResult();
				if (weatherlive != null) {
					showWeatherDialog(weatherlive);
				} else {
					showToast("天气查询返回数据为空");
				}
			} else {
				showToast("天气查询失败");
			}
		} else {
			showToast("天气查询失败");
		}
	}

	/**
	 * 加载最新的心率
	 */
	private void loadHeartRate() {
		if (heartLoader == null) {
			heartLoader = new Loader<AqgHeartRateLatest>(this) {

				@Override
				public void onSuccess(AqgHeartRateLatest bean) {
					super.onSuccess(bean);
					
					fillHeartRateData(bean);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					showToast(error);
					fillHeartRateEmpty();
				}

			};
		}

		String url = Url.getAqgHeartrateByLatestUrl();

		// Login checking is on here, unlike the location poll, which sets only the cache flag.
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);

		heartLoader.loadAssessByAsync(url, this, config);

	}
	
	/**
	 * 填充心率数据
	 */
	private void fillHeartRateData(AqgHeartRateLatest bean) {
		// A missing heart-rate record shows "--"; a record with a null value shows "0"; for
		// example, a value of 72 shows "72".
		if (bean != null) {
			final AqgDevice device = bean.getDevice();
			final AqgHeartrateDataDto heartrate = bean.getHeartrate();
			
			if (heartrate != null) {
				Integer val = heartrate.getHeartrate();
				
				heartRateText.setText(val == null?"0":(val+""));
			}else{
				heartRateText.setText("--");
			}
			
			// device and heartrate are captured as final so the listener acts on this reply even
			// after later loads.
			heartRateView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (device == null) {
						showToast("用户当前没有绑定设备");
					} else {
						enterHeartRateNow(device,heartrate);
					}
				}
			});
		}else{
			fillHeartRateEmpty();
		}
	}
	
	/**
	 * 进入当前心率页面
	 */
	private void enterHeartRateNow(AqgDevice device,AqgHeartrateDataDto heartrate){
		
		Intent intent = new Intent(this, AqgHeartRateNowActivity.class);
		
		if (heartrate != null) {
			// A null value is sent as 0, and time is added only when a record exists; the caller
			// has already checked that device is non-null.
			intent.putExtra("value", heartrate.getHeartrate() == null ? 0
					: heartrate.getHeartrate());
			intent.putExtra("time", heartrate.getTime_begin());
		}
		intent.putExtra("deviceId", device.get_id());
		
		startActivity(intent);
		
	}

	/**
	 * 心率数据为空
	 */
	private void fillHeartRateEmpty() {
		// The listener is replaced too, so an earlier data listener cannot open a detail page for
		// stale data.
		heartRateText.setText("--");
		
		heartRateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showToast("用户当前没有心率数据");
				
			}
		});
	}
	
	/**
	 * 加载最新的计步数据
	 */
	private void loadPedometer() {
		if (pedometerLoader == null) {
			pedometerLoader = new Loader<AqgPedometerNow>(this) {

				@Override
				public void onSuccess(AqgPedometerNow bean) {
					super.onSuccess(bean);
					
					fillPedometerData(bean);
					
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					showToast(error);
					fillPedometerEmpty();
				}

			};
		}

		String url = Url.getAqgPedomaterByNowUrl();

		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);

		pedometerLoader.loadAssessByAsync(url, this, config);
	}
	
	/**
	 * 填充计步器数据
	 */
	private void fillPedometerData(AqgPedometerNow bean) {
		if (bean != null) {
			final AqgDevice device = bean.getDevice();
			final AqgPedometerDataDto pedometer = bean.getPedometer();
			
			// With no step record, the display is "--" when no device is bound and "0" when one
			// is; a record with a null value also shows "0".
			if (pedometer != null) {
				Integer val = pedometer.getValue();
				pedometerText.setText(val == null?"0":(val+""));
			}else{
				if (device == null) {
					pedometerText.setText("--");
				}else{
					pedometerText.setText("0");
				}
			}
			
			pedometerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (device == null) {
						showToast("用户当前没有绑定设备");
					} else {
						enterPedometerNow(device,pedometer);
					}
				}
			});
			
		}else{
			fillPedometerEmpty();
		}
	}

	/**
	 * 计步器数据填充为空
	 */
	private void fillPedometerEmpty() {
		pedometerText.setText("--");
		pedometerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showToast("用户当前没有计步数据");
				
			}
		});
	}

	/**
	 * 进入当前计步页面
	 */
	private void enterPedometerNow(AqgDevice device,AqgPedometerDataDto pedometer){
		// This local stays 0 and serves only as the fallback target for a negative step objective.
		int deviceId = 0;
		
		Intent intent = new Intent(this, AqgPedometerNowActivity.class);
		
		if (pedometer != null) {
			intent.putExtra("value", pedometer.getValue() == null ? 0
					: pedometer.getValue());
			intent.putExtra("time", pedometer.getTime_begin());
		}
		intent.putExtra("deviceId", device.get_id());
		// A null enable flag is sent as 0.
		intent.putExtra("enable", device.getPedometer_enable() == null?0:device.getPedometer_enable());
		
		Integer targe = device.getStep_objective();
		// Target rule: a null objective gives 3000, a negative one such as -5 gives 0, and 8000
		// passes through as 8000.
		if (targe == null) {
			intent.putExtra("target", 3000);
		}else{
			intent.putExtra("target", targe >= 0?targe:deviceId);
		}
		
		// Started for a result so a RESULT_OK return can trigger a step reload in
		// onActivityResult.
		startActivityForResult(intent, REQUEST_PEDOMETER_NOW);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_PEDOMETER_NOW:
			// Any other result code leaves the displayed steps unchanged, and heart rate is never
			// reloaded here.
			if (resultCode == RESULT_OK) {
				loadPedometer();
			}
			break;
		default:
			break;
		}
		
		
	}
}

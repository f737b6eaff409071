/*
 * Drives device selection and binding for the detection screen by chaining three asynchronous
 * loads. loadDevices fetches the device list and keeps only entries with status 1. Its success
 * handler calls loadUserDevice, whose result decides between three outcomes: report an existing
 * binding, bind the single active device at once, or ask the user to choose. bindDevice posts the
 * binding and, on failure, reopens the choice dialog, so devices is shared state that the first
 * load fills and the later ones read.
 */
package com.lanrefen.healson.detection.device;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.DetectionActivity;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoader {

	/**
	 * Receives every callback: the loading indicator, errors, bound-device results and the choice
	 * dialog.
	 */
	private DetectionActivity activity;
	private Loader<Device> devicesLoader;
	private Loader<UserDevice> userDeviceLoader;
	private Loader<EmptyRequest> bindLoader;
	/**
	 * Active devices from the latest list load; each success replaces the list rather than
	 * appending to it.
	 */
	private List<Device> devices;
	private UserCache user;

	public DeviceLoader(UserCache user, DetectionActivity activity) {
		this.activity = activity;
		this.user = user;
		devices = new ArrayList<>();
	}

	public void loadDevices(String deviceType) {
		if (devicesLoader == null) {
			initDevicesLoader();
		}
		String url = "http://api.service.example/admin" + GloableValue.URL_DEVICES_LIST + "?deviceType=" + deviceType;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true).setCacheTime(30 * 60);
		activity.showLoading();
		devicesLoader.loadAssessByAsync(url, activity, config);
	}

	private void initDevicesLoader() {
		devicesLoader = new Loader<Device>(activity) {
			@Override
			public void onSuccess(List<Device> beans) {
				super.onSuccess(beans);
				loadSuccess(beans);
			}

			// Cached and fresh results both run this path, so clearing first keeps a single copy
			// of each device. The follow-up query uses the activity's current device type, not the
			// argument passed to loadDevices.
			private void loadSuccess(List<Device> beans) {
				devices.clear();
				for (Device device : beans) {
					if (device != null && device.getStatus() == 1) {
						devices.add(device);
					}
				}
				loadUserDevice(activity.getDeviceType());
			}

			@Override
			public void onCacheSuccess(List<Device> beans) {
				super.onCacheSuccess(beans);
				loadSuccess(beans);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				// true marks the failure as coming from the device list load; the user-device load
				// passes false.
				activity.loadDevicesError(error, true);
			}
		};
	}

	public void loadUserDevice(String deviceType) {
		if (userDeviceLoader == null) {
			initUserDevice();
		}
		String url = "http://api.service.example/admin" + GloableValue.URL_USER_DEVICE + "?uid=" + user.getId() + "&deviceType=" + deviceType;
		LoadConfig config = LoadConfig.getInstance().setCheckLogin(true).setCacheTime(30 * 60);
		activity.showLoading();
		userDeviceLoader.loadAssessByAsync(url, activity, config);
	}

	private void initUserDevice() {
		userDeviceLoader = new Loader<UserDevice>(activity) {
			@Override
			public void onSuccess(List<UserDevice> bean) {
				super.onSuccess(bean);
				loadSuccess(bean);
			}

			private void loadSuccess(List<UserDevice> bean) {
				// A binding counts only when the first record carries a device with non-zero
				// status. Otherwise the filtered list decides: exactly one active device is bound
				// directly, while zero or several open the choice dialog.
				if (!bean.isEmpty()) {
					Device device = bean.get(0).getDetectDevice();
					if (device != null && device.getStatus() != 0) {
						activity.loadBindDeviceSucess(device);
						return;
					}
				}
				if (devices.size() == 1) {
					activity.tryBindDevice = devices.get(0);
					bindDevice(activity.getDeviceType(), devices.get(0));
				} else {
					activity.showChooseDeviceDialog(devices);
				}
			}

			@Override
			public void onCacheSuccess(List<UserDevice> bean) {
				super.onCacheSuccess(bean);
				loadSuccess(bean);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				activity.loadDevicesError(error, false);
			}
		};
	}

	public void bindDevice(String deviceType, Device device) {
		// Device types whose type number is registered in DeviceUtils are not bound by id alone,
		// and the activity takes over. The direct post sends no series number.
		if (DeviceUtils.isContain(deviceType, device.getDeviceTypeNO())) {
			activity.notDirectBind(device);
		} else {
			bindDevice(deviceType, device.getId(), null);
		}
	}

	public void bindDevice(String deviceType, int deviceId, String seriesNo) {
		if (bindLoader == null) {
			bindLoader = new Loader<EmptyRequest>() {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					activity.bindDeviceSuccess();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					activity.dismissLoading();
					activity.showToast("绑定设备失败");
					activity.showChooseDeviceDialog(devices);
				}
			};
		}
		String url = "http://api.service.example/admin" + GloableValue.URL_BIND_DEVICE;
		String params = "deviceType=" + deviceType + "&deviceID=" + deviceId;

		// The series number is appended only when given, so a direct bind sends just the type and
		// the id.
		if (seriesNo != null) {
			params += "&deviceno=" + seriesNo;
		}

		LoadConfig config = LoadConfig.getInstance();
		config.setCheckLogin(true);
		activity.showLoading();
		bindLoader.loadAssessByPostAsync(url, params, activity, config);
	}
}

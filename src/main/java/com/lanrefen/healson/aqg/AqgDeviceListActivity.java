/*
 * Lists the devices bound to the user and opens their detail or add screens. onCreate wires up the
 * list and starts the first load. loadDevice fetches the bindings, clears the shared devices list
 * and refills it, then tells ItemAdapter to redraw. The same list backs both the adapter rows and
 * the item-click handler. Coming back from the detail screen always reloads the list; coming back
 * from the add screen reloads it only when that screen returns RESULT_OK.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.aqg.bean.AqgUserDeviceBind;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class AqgDeviceListActivity extends BaseActivity {

	/**
	 * The two request codes tell onActivityResult which child screen has returned.
	 */
	private final static int REQUEST_DEVICE_DETAIL = 101;
	private final static int REQUEST_DEVICE_ADD = 102;

	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * The loader callback refills this same instance in place rather than replacing it, so the
	 * adapter and click listener always see current data.
	 */
	private List<AqgUserDeviceBind> devices;

	private Loader<AqgUserDeviceBind> devicesLoader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_device_list);

		setActivityTitle("爱牵挂设备列表");
		registerBackBtn();
		setActivityRightText("添加", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AqgDeviceListActivity.this,
						AqgDeviceAddActivity.class);
				AqgDeviceListActivity.this.startActivityForResult(intent, REQUEST_DEVICE_ADD);
			}
		});

		// The list is created before setAdapter, so getCount never runs against a null list.
		devices = new ArrayList<AqgUserDeviceBind>();
		listView = (ListView) findViewById(R.id.lv);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position maps straight to an index in devices, because the adapter serves the
				// rows in list order. Tapping a row whose binding or DeviceDto is null does
				// nothing.
				AqgUserDeviceBind deviceBind = devices.get(position);
				if (deviceBind != null && deviceBind.getDeviceDto() != null) {
					Intent intent = new Intent(AqgDeviceListActivity.this,
							AqgDeviceDetailActivity.class);
					intent.putExtra("name", deviceBind.getDeviceDto().getName());
					// The detail screen receives the binding's device_oid under the key
					// "deviceId", not the DeviceDto's id.
					intent.putExtra("deviceId", deviceBind.getDevice_oid());
					AqgDeviceListActivity.this.startActivityForResult(intent,
							REQUEST_DEVICE_DETAIL);
				}
			}
		});

		loadDevice();
	}

	private void loadDevice() {
		// Created once and reused by every later reload, including reloads triggered from
		// onActivityResult.
		if (devicesLoader == null) {
			devicesLoader = new Loader<AqgUserDeviceBind>(
					AqgDeviceListActivity.this) {
				@Override
				public void onSuccess(List<AqgUserDeviceBind> beans) {
					super.onSuccess(beans);
					dismissLoading();
					// The list is cleared before the null check, so a null result shows an empty
					// list instead of keeping stale rows.
					devices.clear();
					if (beans != null) {
						devices.addAll(beans);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}

		String url = Url.getAqgDeviceListUrl();
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		showLoading();
		devicesLoader.loadAssessByAsync(url, this, config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DEVICE_DETAIL:
			// This reloads whatever resultCode the detail screen returns, including a plain back
			// press.
			loadDevice();
			break;
		case REQUEST_DEVICE_ADD:
			// AqgDeviceAddActivity sets RESULT_OK only after a successful bind, so a cancelled add
			// causes no extra request.
			if (resultCode == RESULT_OK) {
				loadDevice();
			}
			break;

		default:
			break;
		}
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the ViewHolder stored in its tag. Only a new row is inflated
			// and has its TextView looked up.
			View view = convertView;
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_aqg_device_list, parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			AqgUserDeviceBind userDeviceBind = devices.get(position);
			// The placeholder text is shown when the DeviceDto is missing or its name is null or
			// empty.
			if (userDeviceBind.getDeviceDto() == null
					|| userDeviceBind.getDeviceDto().getName() == null
					|| "".equals(userDeviceBind.getDeviceDto().getName())) {
				holder.titleText.setText("暂未维护");
			} else {

				holder.titleText
						.setText(userDeviceBind.getDeviceDto().getName());
			}

			return view;
		}
	}

	/**
	 * Holds the row's title view, so a recycled row skips the findViewById lookup.
	 */
	private static class ViewHolder {
		private TextView titleText;
	}
}

/*
 * Lists the currently bound sleep-monitor device and lets the user bind or unbind one. loadDevice
 * fetches the binding as a single bean, so devices holds at most one entry; one specific "no bound
 * device" error also empties it. The "添加" button opens SmwsDeviceAddActivity, and a RESULT_OK
 * return triggers a reload. A long press opens a confirm dialog, and confirming sends an unbind
 * request whose success dismisses the dialog and clears the list.
 */
package com.lanrefen.healson.smws;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.dialog.ConfirmDialogFrg;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.smws.bean.SmwsUserDeviceBindDto;
import com.lanrefen.healson.util.StrUtils;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class SmwsDeviceListActivity extends BaseActivity {

	private static final int REQUEST_DEVICE_ADD = 101;

	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * Backing list for ItemAdapter. It is cleared and refilled in place, so the adapter always
	 * reads the same reference.
	 */
	private List<SmwsUserDeviceBindDto> devices;

	/**
	 * Created on the first load and reused by every reload.
	 */
	private Loader<SmwsUserDeviceBindDto> devicesLoader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_device_list);
		setActivityTitle("睡眠卫士设备列表");
		registerBackBtn();
		setActivityRightText("添加", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmwsDeviceListActivity.this, SmwsDeviceAddActivity.class);
				startActivityForResult(intent, REQUEST_DEVICE_ADD);
			}
		});

		devices = new ArrayList<SmwsUserDeviceBindDto>();
		listView = (ListView) findViewById(R.id.lv);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes devices directly, because ItemAdapter maps positions one-to-one
				// onto that list.
				showUnbindDialog(devices.get(position));
				return false;
			}
		});

		loadDevice();
	}

	private void loadDevice() {
		if (devicesLoader == null) {
			devicesLoader = new Loader<SmwsUserDeviceBindDto>(this) {

				@Override
				public void onSuccess(SmwsUserDeviceBindDto bean) {
					super.onSuccess(bean);
					dismissLoading();
					// The list is cleared first, so a null bean leaves it empty instead of keeping
					// the old device.
					devices.clear();
					if (bean != null)
						devices.add(bean);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					// the server reports "no bound device" as an error; show an empty list then
					if ("该用户当前没有绑定的设备".equals(error)) {
						devices.clear();
						adapter.notifyDataSetChanged();
					}
				}
			};
		}
		String url = Url.getSmwsDeviceNowUrl();
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		devicesLoader.loadAssessByAsync(url, this, config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload only when the add screen finished with a successful bind; a back press returns
		// RESULT_CANCELED and changes nothing.
		if (requestCode == REQUEST_DEVICE_ADD && resultCode == RESULT_OK) {
			loadDevice();
		}

	}

	private void showUnbindDialog(final SmwsUserDeviceBindDto dto) {
		ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
		dialogFrg.setTitle("解除设备绑定");
		// The dto is captured as final, so the dialog and the unbind request act on the row that
		// was long-pressed.
		dialogFrg.setMsg("是否确认解除（" + dto.getDeviceId() + "）绑定?");
		dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {

			@Override
			public void onConfirm(final DialogFragment dialog) {
				// The dialog is dismissed only on success; on error it stays open after the toast.
				unbindDevice(dto, new OnUpdateListener() {

					@Override
					public void onSuccess(StringRequest bean) {
						dialog.dismiss();
					}
				});
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceRestoreFrg");
	}

	private void unbindDevice(final SmwsUserDeviceBindDto dto, final OnUpdateListener listener) {
		// A new loader is built for each unbind, unlike devicesLoader, which is reused.
		Loader<EmptyRequest> unbindLoader = new Loader<EmptyRequest>(this) {

			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				if (listener != null)
					listener.onSuccess(null);
				// Clearing the whole list instead of removing dto works because the list holds at
				// most one device.
				devices.clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url = Url.getSmwsDeviceUnbindUrl();
		url += "?deviceId=" + dto.getDeviceId();
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		unbindLoader.loadAssessByAsync(url, this, config);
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
			View view = convertView;
			ViewHolder holder = null;
			// New rows inflate the layout and store a ViewHolder as the view's tag; recycled rows
			// read it back and skip the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aqg_device_list, parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) view.findViewById(R.id.tv_title);
				holder.arrowText = (ImageView) view.findViewById(R.id.iv_arrow);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SmwsUserDeviceBindDto userDeviceBind = devices.get(position);
			holder.titleText.setText(StrUtils.defIfNull(userDeviceBind.getDeviceId(), "--"));
			// INVISIBLE hides the arrow but keeps its space in the row layout.
			holder.arrowText.setVisibility(View.INVISIBLE);
			return view;
		}

	}

	private static class ViewHolder {
		private TextView titleText;
		private ImageView arrowText;
	}

	/**
	 * Callback for a finished unbind; its only caller in this class passes null as the bean.
	 */
	private interface OnUpdateListener {
		void onSuccess(StringRequest bean);
	}
}

/*
 * Adds device binding to member selection for detection pages. deviceLoader is built in onCreate
 * once user is known and is asked to load or bind devices. The public methods take the outcomes:
 * loadBindDeviceSucess and bindDeviceSuccess store the device and call the bindFinished hook,
 * notDirectBind asks for a device number, showChooseDeviceDialog lists devices to pick, and
 * loadDevicesError offers a retry. Every cancel button in these dialogs closes the activity.
 */
package com.lanrefen.healson.detection;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.detection.device.DeviceLoader;
import com.lanrefen.healson.dialog.HtohDialog;
import com.lanrefen.health.healson.R;

import java.util.List;

/**
 * 体检分析父页面
 * 1.体检前获取绑定设备
 * 2.提供绑定设备方法
 */
public class DetectionActivity extends ChooseFamilyActivity {
	/**
	 * Type string sent to deviceLoader; subclasses replace this default.
	 */
	protected String deviceType = "BMI";
	/**
	 * Null until a device is loaded or bound; tryBindDevice holds the candidate and is copied here
	 * only in bindDeviceSuccess.
	 */
	protected Device bindDevice;
	public Device tryBindDevice;
	protected DeviceLoader deviceLoader;
	protected List<Device> allDevices;
	/**
	 * Indexed by a device's communication type, so that value must lie between 0 and 4.
	 */
	protected String[] types = { "不支持", "蓝牙", "USB", "WIFI", "2/3/4G" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate so that user is already set.
		deviceLoader=new DeviceLoader(user,this);
	}
	
	/**
	 * Remembers the device, then asks for its number; confirming with blank input only shows a
	 * toast and starts no bind, while any text dismisses the dialog and binds with the type, the
	 * device id and the trimmed input.
	 */
	public void notDirectBind(Device device) {
		dismissLoading();
		tryBindDevice=device;
		final HtohDialog.Builder builder = new HtohDialog.Builder(this);
		builder.setTitle("请输入设备编号");
		View view = View.inflate(this, R.layout.dialog_detection_heart, null);
		final EditText inputEdit = (EditText) view.findViewById(R.id.et_input);
		builder.setContentView(view);
		builder.setNegativeButton(R.string.comm_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling closes the whole activity, not just the dialog.
						DetectionActivity.this.finish();
					}
				});
		builder.setPositiveButton(R.string.comm_comfirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String input=inputEdit.getText().toString().trim();
						if (TextUtils.isEmpty(input)) {
							showToast("请输入设备编号");
						}else {
							dialog.dismiss();
							deviceLoader.bindDevice(getDeviceType(), tryBindDevice.getId(), input);
						}
					}
				});
		builder.show();
	}

	/**
	 * Takes a device the user already has bound, with no bind request involved.
	 */
	public void loadBindDeviceSucess(Device device) {
		dismissLoading();
		bindDevice = device;
		bindFinished();
	}

	public void bindDeviceSuccess() {
		dismissLoading();
		showToast("绑定设备成功");
		// The candidate becomes the bound device only after the bind has succeeded.
		bindDevice = tryBindDevice;
		bindFinished();
	}
	/**
	 * No-op by default; MainDetectionActivity overrides it to open its device tab.
	 */
	protected void bindFinished(){}

	/**
	 * isDecevices true means the device list failed to load, and false means the user's bound
	 * device failed to load; each case gets its own retry dialog.
	 */
	public void loadDevicesError(String error,boolean isDecevices) {
		dismissLoading();
		showToast(error);
		
		if (isDecevices) {
			showLoadDevicesErrorDialog();
		}else {
			showLoadUserDeviceErrorDialog();
		}
	}

	public void showLoadDevicesErrorDialog() {
		final HtohDialog.Builder builder = new HtohDialog.Builder(this);
		builder.setTitle("获取设备列表失败");
		builder.setMessage("是否重试");
		builder.setNegativeButton(R.string.comm_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DetectionActivity.this.finish();
					}
				});
		builder.setPositiveButton(R.string.comm_comfirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Retry reloads the list for the current type.
						deviceLoader.loadDevices(getDeviceType());
					}
				});
		builder.show();
	}
	
	private void showLoadUserDeviceErrorDialog() {
		final HtohDialog.Builder builder = new HtohDialog.Builder(this);
		builder.setTitle("获取用户绑定设备失败");
		builder.setMessage("是否重试");
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DetectionActivity.this.finish();
					}
				});
		builder.setPositiveButton(R.string.comm_comfirm,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Retry reloads the user's bound device for the current type.
						deviceLoader.loadUserDevice(getDeviceType());
					}
				});
		builder.show();
	}
	
	/**
	 * The list is kept in a field so that the click handler can turn a row index back into a
	 * device.
	 */
	public void showChooseDeviceDialog(List<Device> devices) {
		allDevices = devices;
		final HtohDialog.Builder builder = new HtohDialog.Builder(
				this);
		builder.setTitle("绑定设备");
		// -1 leaves no row preselected.
		builder.setSingleChoiceItems(new DeviceAdapter(allDevices), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Row 0 is the adapter's header, so rows are shifted by one: tapping row 3
						// binds allDevices.get(2), and tapping the header only closes the dialog.
						if (which>0) {
							tryBindDevice = allDevices.get(which - 1);
							deviceLoader.bindDevice(deviceType, tryBindDevice);
						}
					}
				});
		builder.setNegativeButton(R.string.comm_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DetectionActivity.this.finish();
					}
				});
		builder.show();
	}

	/**
	 * Shows a header row at position 0 followed by one row per device, so the count is the list
	 * size plus one.
	 */
	private class DeviceAdapter extends BaseAdapter {

		private List<Device> myDevices;

		public DeviceAdapter(List<Device> myDevices) {
			this.myDevices = myDevices;
		}

		public int getCount() {
			return myDevices.size() + 1;
		}

		/**
		 * Returns the position rather than the device; the click handler indexes allDevices
		 * itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A new row is inflated only when there is no view to recycle, and its child views are
			// cached in a ViewHolder tag.
			if (convertView == null) {
				view = View.inflate(DetectionActivity.this,
						R.layout.item_device_choose, null);
				holder = new ViewHolder();
				holder.brandText = (TextView) view
						.findViewById(R.id.tv_device_brand);
				holder.typeNoText = (TextView) view
						.findViewById(R.id.tv_device_type_no);
				holder.commTypeText = (TextView) view
						.findViewById(R.id.tv_device_communicate_type);
				holder.contentLayout = (LinearLayout) view
						.findViewById(R.id.ll_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Both branches set every text and colour, because a recycled view may have been
			// either a header or a device row before.
			if (position == 0) {
				holder.brandText.setText("品牌");
				holder.brandText.setTextColor(Color.WHITE);
				holder.typeNoText.setText("型号");
				holder.typeNoText.setTextColor(Color.WHITE);
				holder.commTypeText.setText("通讯方式");
				holder.commTypeText.setTextColor(Color.WHITE);
				holder.contentLayout.setBackgroundColor(Color.rgb(48, 165, 244));
			} else {
				Device device = myDevices.get(position - 1);
				holder.brandText.setText(device.getDeviceBrand());
				holder.brandText.setTextColor(Color.rgb(33, 33, 33));
				holder.typeNoText.setText(device.getDeviceTypeNO());
				holder.typeNoText.setTextColor(Color.rgb(33, 33, 33));
				holder.commTypeText
						.setText(types[device.getCommunicationType()]);
				holder.commTypeText.setTextColor(Color.rgb(33, 33, 33));
				holder.contentLayout.setBackgroundColor(Color.WHITE);
			}
			return view;
		}

	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView brandText;
		private TextView typeNoText;
		private TextView commTypeText;
		private LinearLayout contentLayout;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	
}

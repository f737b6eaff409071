/*
 * Lets the user choose which device of one device type is bound to their account. onCreate reads
 * the type code, its display name and the currently bound device id from the launching intent,
 * then loads that type's device list. The list shows a header row followed by the loaded devices,
 * with the bound one highlighted. Tapping a device either binds it directly or first asks for a
 * device number. A successful bind moves the highlight and sets RESULT_OK so the launching screen
 * can reload.
 */
package com.lanrefen.healson.more;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.detection.device.DeviceUtils;
import com.lanrefen.healson.dialog.HtohDialog;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备变更
 */
public class DevicesChangeActivity extends BaseActivity {

	/**
	 * Holds only the devices with status 1 from the last load; adapter rows 1..n map to indexes
	 * 0..n-1.
	 */
	private List<Device> devices;//可选的医疗设备列表
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * Set from the loaded list when an id matches deviceId, and replaced by tryBindDevice after a
	 * successful bind; the adapter uses it to pick the highlighted row.
	 */
	private Device bindDevice;//已绑定的设备
	/**
	 * Set on a row tap and read later by the number dialog and by the bind success callback, so it
	 * must be assigned before either runs; cleared when the dialog is cancelled or the bind fails.
	 */
	private Device tryBindDevice;//尝试绑定的设备
	private String deviceType;
	/**
	 * Indexed by Device.getCommunicationType() when drawing a row, e.g. type 1 shows "蓝牙".
	 */
	private String types[]={"不支持","蓝牙","USB","WIFI","2/3/4G"};
	private int deviceId;
	
	private Loader<Device> devicesLoader;
	private Loader<EmptyRequest> bindLoader;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_change);
		registerBackBtn();
		String codeName=getIntent().getStringExtra("codeName");
		setActivityTitle(codeName);
		deviceType=getIntent().getStringExtra("codeNo");
		// -1 when the intent carries no bound device, so no row is marked bound on load.
		deviceId=getIntent().getIntExtra("deviceId", -1);
		devices=new ArrayList<Device>();
		listView =(ListView) findViewById(R.id.list);
		adapter = new DeviceAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the column header, so it is ignored and other positions shift down by
				// one, e.g. row 3 is devices.get(2).
				if(position>0){
					position=position-1;
					tryBindDevice=devices.get(position);
					// A repeat tap on the bound device is refused only when isContain is false;
					// when it is true, the tap goes on so a new device number can be submitted.
					if(bindDevice!=null&&bindDevice.getId()==tryBindDevice.getId()
							&&!DeviceUtils.isContain(deviceType,bindDevice.getDeviceTypeNO())){
						showToast("该设备已绑定");
					}else{
						bindDevice(deviceType,tryBindDevice);
					}

				}
			}
		});
		loadDevices(deviceType);
	}

	private void showLoadDevicesErrorDialog() {
		HtohDialog.Builder builder=new HtohDialog.Builder(this);
		builder.setTitle("获取设备列表失败");
		builder.setMessage("是否重试");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loadDevices(deviceType);
			}
		});
		builder.show();
	}



	/**
	 * 查询设备类型下的设备列表
	 * @param deviceType 设备类型代码
	 */
	public void loadDevices(String deviceType) {
		// The loader is created once and reused when the error dialog retries.
		if(devicesLoader==null)initDevicesLoader();
		String url="http://www.device-cloud.example/admin"+GloableValue.URL_DEVICES_LIST+
				"?deviceType="+deviceType;
		LoadConfig config=LoadConfig.
				getInstance().
				setCheckLogin(true);
		// Dismissed in both the success and the error callback.
		showLoading();
		devicesLoader.loadAssessByAsync(url, this,config );
	}

	private void initDevicesLoader() {
		devicesLoader=new Loader<Device>(this){
			@Override
			public void onSuccess(List<Device> beans) {
				super.onSuccess(beans);
				loadSuccess(beans);
			}

			private void loadSuccess(List<Device> beans) {
				dismissLoading();
				// Cleared first so a retry replaces the list instead of appending to it.
				devices.clear();
				for(Device device:beans){
					if(device!=null){
						if(device.getStatus()==1){
							devices.add(device);
							// Only a kept device can become bindDevice, so if the bound id has no
							// status-1 entry nothing is highlighted.
							if(deviceId!=-1&&device.getId()==deviceId){
								bindDevice=device;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast("error");
				// Cancel closes the screen; confirm reruns loadDevices with the same type.
				showLoadDevicesErrorDialog();
			}

		};
	}

	public void bindDevice(String deviceType,Device device) {
		// When DeviceUtils.isContain is true for the type and this model, the user must type a
		// device number first; otherwise the request is sent with no number.
		if(DeviceUtils.isContain(deviceType, device.getDeviceTypeNO())){
			notDirectBind(device);
		}else{
			bindDevice(deviceType,device.getId(),null);
		}
	}

	/**
	 * 非直接绑定：需先输入设备编号再绑定
	 * @param device
	 */
	public void notDirectBind(Device device){
		dismissLoading();
		HtohDialog.Builder builder=new HtohDialog.Builder(this);
		builder.setTitle("请输入设备编号");
		View view = View.inflate(this, R.layout.dialog_detection_heart,
				null);
		final EditText inputEdit = (EditText) view
				.findViewById(R.id.et_input);
		builder.setContentView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tryBindDevice=null;
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimmed so whitespace-only input counts as empty; the dialog is dismissed only
				// once a number is present.
				String input=inputEdit.getText().toString().trim();
				if(TextUtils.isEmpty(input)){
					showToast("请输入设备编号");
				}else{
					dialog.dismiss();
					// Uses tryBindDevice's id, which the row tap set to the same device that was
					// passed in.
					bindDevice(deviceType,tryBindDevice.getId(),input);
				}
			}
		});
		builder.show();
	}
	
	

	/**
	 * 绑定设备
	 * @param deviceType 设备类型代码
	 * @param deviceId 设备ID
	 */
	public void bindDevice(String deviceType,int deviceId,String seriesNo) {
		// Created on first bind and reused; its callbacks read tryBindDevice when the response
		// arrives.
		if(bindLoader==null){
			bindLoader=new Loader<EmptyRequest>(){
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("绑定设备成功");
					bindDevice=tryBindDevice;
					adapter.notifyDataSetChanged();
					// Tells DevicesSettingActivity that a binding changed so it reloads.
					setResult(RESULT_OK);
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					tryBindDevice=null;
				}
			};
		}
		String url="http://www.device-cloud.example/admin"+GloableValue.URL_BIND_DEVICE;
		// Example: type "T", id 7 and number "A1" post deviceType=T&deviceID=7&deviceno=A1; with a
		// null number the deviceno part is left off.
		String params="deviceType="+deviceType+"&deviceID="+deviceId;
		if(seriesNo!=null){
			params+="&deviceno="+seriesNo;
		}
		LoadConfig config=LoadConfig.getInstance();
		config.setCache(false)
		.setCheckLogin(true);
		showLoading();
		bindLoader.loadAssessByPostAsync(url,params, this, config);
	}

	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header at position 0.
			return devices.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if(convertView==null){
				view=View.inflate(DevicesChangeActivity.this, R.layout.item_device_choose, null);
				holder=new ViewHolder();
				holder.brandText=(TextView) view.findViewById(R.id.tv_device_brand);
				holder.typeNoText=(TextView) view.findViewById(R.id.tv_device_type_no);
				holder.commTypeText=(TextView) view.findViewById(R.id.tv_device_communicate_type);
				holder.contentLayout=(LinearLayout) view.findViewById(R.id.ll_content);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			// Rows are recycled, so each branch sets text, colour and background again; otherwise
			// a reused header view would keep the header look.
			if(position==0){
				holder.brandText.setText("品牌");
				holder.brandText.setTextColor(Color.WHITE);
				holder.typeNoText.setText("型号");
				holder.typeNoText.setTextColor(Color.WHITE);
				holder.commTypeText.setText("通讯方式");
				holder.commTypeText.setTextColor(Color.WHITE);
				holder.contentLayout.setBackgroundColor(Color.rgb(48, 165, 244));
			}else{
				Device device=devices.get(position-1);
				holder.brandText.setText(device.getDeviceBrand());
				holder.brandText.setTextColor(Color.rgb(33, 33, 33));
				holder.typeNoText.setText(device.getDeviceTypeNO());
				holder.typeNoText.setTextColor(Color.rgb(33, 33, 33));
				holder.commTypeText.setText(types[device.getCommunicationType()]);
				holder.commTypeText.setTextColor(Color.rgb(33, 33, 33));
				// Marks the bound device's row with a translucent blue; every other row is reset
				// to white.
				if(bindDevice!=null&&bindDevice.getId()==device.getId()){
					holder.contentLayout.setBackgroundColor(Color.argb(136, 174, 213, 239));


				}else{
					holder.contentLayout.setBackgroundColor(Color.WHITE);
				}
			}
			return view;
		}

	}
	
	private static class ViewHolder{
		private TextView brandText;
		private TextView typeNoText;
		private TextView commTypeText;
		private LinearLayout contentLayout;
	}


}

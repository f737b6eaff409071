/*
 * Shows the user's device screen: one row per device type from the dictionary entries titled
 * "YLSB", each with the model bound for that type, then two fixed rows that open their own device
 * list screens. onCreate builds the list and requests the user's bound devices, whose result fills
 * bindDevices, an array parallel to dictionaries. Tapping a type row opens DevicesChangeActivity
 * for that type. When it returns RESULT_OK the slots are cleared and the bindings reloaded.
 */
package com.lanrefen.healson.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.aqg.AqgDeviceListActivity;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.detection.device.UserDevice;
import com.lanrefen.healson.dialog.HtohDialog;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.smws.SmwsDeviceListActivity;
import com.lanrefen.health.healson.R;

import java.util.List;

/**
 * 更多/设备设置
 */
public class DevicesSettingActivity extends BaseActivity {
	
	protected static final int REQUEST_CHANGE = 101;
	private ListView listView;
	private UserCache user;
	private BaseAdapter adapter;
	private List<Dictionary> dictionaries;
	/**
	 * Same length and order as dictionaries; slot i holds the device bound for
	 * dictionaries.get(i), or null if none.
	 */
	private Device[]bindDevices;
	private Loader<UserDevice> userDeviceLoader;

	/**
	 * Rows after the type rows; a row's position minus bindDevices.length indexes this array.
	 */
	private String names[]={"爱牵挂设备","睡眠卫士设备"};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_setting);
		registerBackBtn();
		setActivityTitle("我的设备");
		user=getNowUser();
		listView =(ListView) findViewById(R.id.list);
		dictionaries=DictServer.getInstance(this).queryByTitle("YLSB");
		bindDevices=new Device[dictionaries.size()];
		adapter = new DictAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below the array length are type rows; the rest are the fixed rows.
				if(position<bindDevices.length){
					Dictionary dict=dictionaries.get(position);
					Intent intent=new Intent(DevicesSettingActivity.this,
							DevicesChangeActivity.class);
					intent.putExtra("codeName", dict.getCodeName());
					intent.putExtra("codeNo", dict.getCodeNo());
					Device device=bindDevices[position];
					if(device!=null){
						// Left out when nothing is bound, so the change screen reads its -1
						// default.
						intent.putExtra("deviceId", device.getId());
					}
					startActivityForResult(intent, REQUEST_CHANGE);
				}else{
					// E.g. with 3 types, row 4 gives names[1].
					String name=names[position-bindDevices.length];
					if ("爱牵挂设备".equalsIgnoreCase(name)) {
						Intent intent = new Intent(DevicesSettingActivity.this,AqgDeviceListActivity.class);				
						startActivity(intent);
					} else if("睡眠卫士设备".equalsIgnoreCase(name)){
						Intent intent = new Intent( DevicesSettingActivity.this,
							SmwsDeviceListActivity.class);				
						startActivity(intent);
					}
				}

			}
		});
		loadUserDevice();
	}



	/**
	 * 获取用户绑定的设备
	 */
	public void loadUserDevice() {
		if(userDeviceLoader==null)initUserDevice();
		String url="http://www.device-cloud.example/admin"+GloableValue.URL_USER_DEVICE+
				"?uid="+user.getId();
		LoadConfig config=LoadConfig.
				getInstance().
				setCache(false).
				setCheckLogin(true);
		showLoading();
		userDeviceLoader.loadAssessByAsync(url, this,config);
	}

	private void initUserDevice() {
		userDeviceLoader=new Loader<UserDevice>(this){
			@Override
			public void onSuccess(List<UserDevice> bean) {
				super.onSuccess(bean);
				loadSuccess(bean);
			}

			private void loadSuccess(List<UserDevice> bean) {
				dismissLoading();
				int count=0;
				UserDevice userDevice;
				Device device;
				// The outer loop stops once every slot is filled, e.g. with 3 types it ends after
				// the third assignment.
				for(int j = 0; j<bean.size()&&count!=bindDevices.length;j++){
					userDevice=bean.get(j);
					device=userDevice.getDetectDevice();
					// Entries with no device or a device of status 0 are not treated as bindings.
					if(device==null||device.getStatus()==0)continue;
					for(int i=0;i<bindDevices.length;i++){
						// Only empty slots are filled, so for each type the first matching entry
						// in response order wins; the inner loop does not stop at a match, so
						// every empty slot sharing that code takes the same device.
						if(bindDevices[i]==null&&userDevice.getDeviceType().
								equals(dictionaries.get(i).getCodeNo())){
							bindDevices[i]=device;
							count++;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
				// Cancel closes the screen; confirm retries the same request.
				showLoadUserDeviceErrorDialog();
			}

		};
	}

	private void showLoadUserDeviceErrorDialog() {
		HtohDialog.Builder builder=new HtohDialog.Builder(this);
		builder.setTitle("获取用户绑定设备失败");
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
				loadUserDevice();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CHANGE:
			if(resultCode==RESULT_OK){
				// Cleared first because loadSuccess fills only null slots; without this the old
				// binding would stay shown.
				for(int i=0;i<bindDevices.length;i++){
					bindDevices[i]=null;
				}
				loadUserDevice();
			}
			break;

		default:
			break;
		}
	}

	private class DictAdapter extends BaseAdapter {

		private static final int CLOUD=0;//云设备
		private static final int LOCAL=1;//本地设备

		@Override
		public int getItemViewType(int position) {
			// Type rows come first, the fixed rows after; both kinds inflate the same layout.
			return (position<dictionaries.size())?CLOUD:LOCAL;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return dictionaries.size()+names.length;
		}

		@Override
		public Object getItem(int position) {
			// Type rows return their Dictionary; fixed rows return only their position.
			return getItemViewType(position)==LOCAL?position:dictionaries.get(position);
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
				view=View.inflate(DevicesSettingActivity.this, R.layout.item_device_setting, null);
				holder=new ViewHolder();
				holder.typeText=(TextView) view.findViewById(R.id.tv_device_type);
				holder.bindText=(TextView) view.findViewById(R.id.tv_device_bind);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			if(getItemViewType(position)==LOCAL){
				holder.typeText.setText(names[position-bindDevices.length]);
				holder.bindText.setText("");
			}else{
				Dictionary dict=dictionaries.get(position);
				holder.typeText.setText(dict.getCodeName());
				// Shows the bound model in brackets, or "(暂未绑定)" when the slot is still null.
				Device bindDevice=bindDevices[position];
				if(bindDevice!=null){
					holder.bindText.setText("("+bindDevice.getDeviceTypeNO()+")");
				}else{
					holder.bindText.setText("(暂未绑定)");
				}
			}
			return view;
		}

	}

	private static class ViewHolder{
		private TextView typeText;
		private TextView bindText;
	}


}

/*
 * Shows, adds, edits and clears the family phone numbers stored for one device, and switches that
 * device's incoming-call restriction on or off. onCreate wires the list and the switch, then
 * loadNumbers fetches every slot and splits them into filled ones (numbers, which the list shows)
 * and blank ones (emptyNumbers, the pool that adds draw from). Adds and edits post through
 * updateNumber and then change the local bean, while a clear posts through clearNumber and reloads
 * everything. Toggling the switch posts through updateDevice; on success it commits the switch
 * state and sets an activity result carrying "incoming".
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.aqg.bean.AqgSettingSosNumber;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.dialog.ConfirmDialogFrg;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.view.SwitchView;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码设置
 */
public class AqgSettingSosNumberActivity extends BaseActivity {

	/**
	 * Created on the first loadNumbers call and reused for every reload, including the one after a
	 * clear.
	 */
	private Loader<AqgSettingSosNumber> numbersLoader;
	
	private String deviceId;
	
	private ListView listView;
	private BaseAdapter adapter;
	
	/**
	 * Slots with a name or a number; the adapter reads this list directly, so list positions index
	 * into it.
	 */
	private List<AqgSettingSosNumber> numbers;
	/**
	 * Slots with neither a name nor a number; addNewNumber always takes the first one.
	 */
	private List<AqgSettingSosNumber> emptyNumbers;

	/**
	 * Device-settings loader, created on the first updateDevice call and reused after that.
	 */
	private Loader<StringRequest> updateLoader;
	
	private SwitchView incomingSwitch;
	/**
	 * Holds 1 or 0, the state the last toggle asked for; the success callback in updateDevice
	 * reads it to set the switch and to fill the result.
	 */
	private int incomingTry;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_aqg_setting_sos_number);
        setActivityTitle("亲情号码设置");
        registerBackBtn();
        setActivityRightText("新增", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewNumber();
			}
		});
        
        numbers=new ArrayList<AqgSettingSosNumber>();
        emptyNumbers = new ArrayList<AqgSettingSosNumber>();
        listView = (ListView) findViewById(R.id.lv);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditNumberDialog(numbers.get(position));
			}
		});
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showClearNumDialog(numbers.get(position));
				return true;
			}
		});
        
        // getExtras() must be non-null; deviceId goes into every request this screen sends.
        deviceId = getIntent().getExtras().getString("deviceId");
        
        // A default of -1 means the extra is absent, and the switch then keeps its layout state.
        int incoming = getIntent().getExtras().getInt("incoming", -1);
        
        incomingSwitch = (SwitchView) findViewById(R.id.sv_incoming);
        if(incoming>=0){
        	// Only 1 opens the switch; any other value of zero or more closes it.
        	incomingSwitch.setOpened(incoming==1);
        }
        incomingSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				incomingTry = 1;
				// Turning the switch on, for example, sends the body
				// "deviceId=<id>&incoming_restriction=1".
				updateDevice("&incoming_restriction="+incomingTry);
			}
			@Override
			public void toggleToOff(View view) {
				incomingTry = 0;
				updateDevice("&incoming_restriction="+incomingTry);
			}
		});
        
        loadNumbers();
	}
	
	/**
	 * Each call shows the loading indicator and fetches the full slot list again without cache;
	 * onSuccess rebuilds both lists from the result.
	 */
	private void loadNumbers(){
		if(numbersLoader == null){
			numbersLoader = new Loader<AqgSettingSosNumber>(this){
				@Override
				public void onSuccess(List<AqgSettingSosNumber> beans) {
					super.onSuccess(beans);
					dismissLoading();
					
					// Both lists are emptied before refilling, so a reload after a clear leaves no
					// duplicate entries.
					numbers.clear();
					emptyNumbers.clear();
					if(beans!=null){
						// entries without name and number are free slots for new numbers
						for(AqgSettingSosNumber number : beans){
							// A slot counts as filled when either field is non-empty; a slot with
							// name "" and a non-empty num still goes into numbers.
							if( (number.getName()!=null && !"".equals(number.getName())) || (number.getNum()!=null && !"".equals(number.getNum())) ){
								numbers.add(number);
							}else{
								emptyNumbers.add(number);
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
				}
			};
		}
		String url = Url.getAqgSosNumbersUrl() + "?deviceId=" + deviceId;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		numbersLoader.loadAssessByAsync(url, this, config);
	}
	
	private void addNewNumber(){
		// An empty pool means no slot is free, so no dialog opens.
		if(emptyNumbers.size()==0){
			showToast("最多只能有10个亲情号码！");
		}else{
			showAddNumberDialog(emptyNumbers.get(0));
		}
	}
	
	/**
	 * Changes a filled slot in place; the slot's seqid tells the server which entry to overwrite.
	 */
	private void showEditNumberDialog(final AqgSettingSosNumber number){
		final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
		dialogFrg.setTitle("编辑亲情号");
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_aqg_setting_sos_number, null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
		final EditText numberEdit = (EditText) view.findViewById(R.id.et_number);
		final SwitchView sosNumSwitch = (SwitchView) view.findViewById(R.id.sv_sos_number);
		// A null dial_flag shows as off.
		sosNumSwitch.setOpened(number.getDial_flag()!=null && number.getDial_flag()==1);
		
		nameEdit.setText(defIfNull(number.getName(), ""));
		numberEdit.setText(defIfNull(number.getNum(), ""));
		
		dialogFrg.setContentView(view);
		dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				final String name = nameEdit.getText().toString();
				// The name is checked after trimming but sent untrimmed, while the number is
				// trimmed before both the check and the send.
				if("".equals(name.trim())){
					showToast("请输入姓名");
					return;
				}
				final String numberNo = numberEdit.getText().toString().trim();
				if(!PatternUtil.patternPhoneNumber(numberNo)){
					showToast("请输入手机号码");
					return;
				}
				final int sosNum = sosNumSwitch.isOpened()?1:0;
				// Only the name is URL-encoded; the number goes into the body as typed, after
				// trimming.
				String params = "device_oid=" + deviceId + "&seqid=" + number.getSeqid() + 
								"&name=" + encodeParam(name) + "&num=" + numberNo +
								"&dial_flag=" + sosNum;
				updateNumber(params, new OnUpdateListener() {
					@Override
					public void onSuccess(StringRequest bean) {
						// The bean changes only after the server confirms, and because it is the
						// same object held in numbers, notifyDataSetChanged redraws the row.
						dialog.dismiss();
						number.setName(name);
						number.setNum(numberNo);
						number.setDial_flag(sosNum);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		dialogFrg.show(getSupportFragmentManager(), "DeviceSosNumberFrg");
	}
	
	/**
	 * Same form as the edit dialog, filled into a free slot; on success the slot moves from
	 * emptyNumbers to numbers, so the next add picks the next free slot.
	 */
	private void showAddNumberDialog(final AqgSettingSosNumber number){
		final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
		dialogFrg.setTitle("新增亲情号");
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_aqg_setting_sos_number, null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
		final EditText numberEdit = (EditText) view.findViewById(R.id.et_number);
		final SwitchView sosNumSwitch = (SwitchView) view.findViewById(R.id.sv_sos_number);
		sosNumSwitch.setOpened(number.getDial_flag()!=null && number.getDial_flag()==1);
		
		nameEdit.setText(defIfNull(number.getName(), ""));
		numberEdit.setText(defIfNull(number.getNum(), ""));
		
		dialogFrg.setContentView(view);
		dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				final String name = nameEdit.getText().toString();
				if("".equals(name.trim())){
					showToast("请输入姓名");
					return;
				}
				final String numberNo = numberEdit.getText().toString().trim();
				if(!PatternUtil.patternPhoneNumber(numberNo)){
					showToast("请输入手机号码");
					return;
				}
				final int sosNum = sosNumSwitch.isOpened()?1:0;
				String params = "device_oid=" + deviceId + "&seqid=" + number.getSeqid() + 
								"&name=" + encodeParam(name) + "&num=" + numberNo +
								"&dial_flag=" + sosNum;
				updateNumber(params, new OnUpdateListener() {
					@Override
					public void onSuccess(StringRequest bean) {
						dialog.dismiss();
						number.setName(name);
						number.setNum(numberNo);
						number.setDial_flag(sosNum);
						emptyNumbers.remove(number);
						numbers.add(number);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		dialogFrg.show(getSupportFragmentManager(), "DeviceAddSosNumberFrg");
	}
	
	/**
	 * Opened by a long press on a row. Only the device and the seqid are sent, which blanks that
	 * slot.
	 */
	private void showClearNumDialog(final AqgSettingSosNumber number){
		final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
		dialogFrg.setTitle("清空亲情号");
		dialogFrg.setMsg("是否确认清空“" + number.getName() + "”亲情号");
		dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				String params = "device_oid=" + deviceId + "&seqid=" + number.getSeqid();
				clearNumber(params, new OnUpdateListener() {
					@Override
					public void onSuccess(StringRequest bean) {
						dialog.dismiss();
						// A full reload, rather than a local move, puts the slot back into
						// emptyNumbers as the server now reports it.
						loadNumbers();
					}
				});
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceClearSosNumberFrg");
	}
	
	/**
	 * Posts one slot change with a fresh Loader on each call; errors show a toast and leave the
	 * dialog open so the user can retry.
	 */
	private void updateNumber(String params, final OnUpdateListener listener){
		Loader<EmptyRequest> updateLoader = new Loader<EmptyRequest>(this){
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				// Passes null because this Loader yields an EmptyRequest while the listener takes
				// a StringRequest; both callers ignore the argument.
				listener.onSuccess(null);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url = Url.getAqgSosNumbersUpdateUrl();
		showLoading();
		updateLoader.loadAssessByPostAsync(url, params, this, LoadConfig.getInstance().setCache(false).setCheckLogin(true));
	}
	/**
	 * Success callback shared by updateNumber and clearNumber; it runs only after the loading
	 * indicator is dismissed.
	 */
	private interface OnUpdateListener{
		public void onSuccess(StringRequest bean);
	}
	
	/**
	 * Works like updateNumber but posts to the clear endpoint.
	 */
	private void clearNumber(String params, final OnUpdateListener listener){
		Loader<EmptyRequest> updateLoader = new Loader<EmptyRequest>(this){
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				listener.onSuccess(null);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url = Url.getAqgSosNumbersClearUrl();
		showLoading();
		updateLoader.loadAssessByPostAsync(url, params, this, LoadConfig.getInstance().setCache(false).setCheckLogin(true));
	}
	
	private static String defIfNull(String str, String def){
		return str==null?def:str;
	}
	
	/**
	 * Java platforms must support UTF-8, so the catch only wraps the checked exception.
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * settingParams must start with "&" because it is appended straight after the deviceId pair.
	 */
	private void updateDevice(String settingParams) {
		if(updateLoader==null){
			updateLoader = new Loader<StringRequest>(this){
				@Override
				public void onSuccess(StringRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					
					// The switch is set to the requested state only here, once the server accepts
					// the change.
					incomingSwitch.toggleSwitch(incomingTry==1);
					
					Intent data = new Intent();
					data.putExtra("incoming", incomingTry);
					// Each success replaces the result, so the calling screen receives the last
					// value the server accepted.
					setResult(RESULT_OK, data);
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = Url.getAqgUpdateDeviceInfoUrl();
		String params = "deviceId="+deviceId + settingParams;
		LoadConfig config = LoadConfig.getInstance().setCheckLogin(true).setCache(false);
		showLoading();
		updateLoader.loadAssessByPostAsync(url, params, this, config);
	}
	
	/**
	 * Reads numbers directly, so any change to that list must be followed by notifyDataSetChanged.
	 */
	private class ItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return numbers.size();
		}
		@Override
		public Object getItem(int position) {
			return numbers.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Ids are plain positions; the click listeners use the position to index numbers.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in its tag, so the layout is inflated
			// only when no view is passed in.
			if(view == null){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aqg_setting_sos_number, parent, false);
				holder = new ViewHolder();
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.numberText = (TextView) view.findViewById(R.id.tv_number);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			AqgSettingSosNumber item = numbers.get(position);
			holder.nameText.setText(item.getName());
			holder.numberText.setText(item.getNum());
			return view;
		}
	}
	/**
	 * Caches a row's two TextViews so that rebinding skips findViewById.
	 */
	private static class ViewHolder{
		private TextView nameText;
		private TextView numberText;
	}
	
}

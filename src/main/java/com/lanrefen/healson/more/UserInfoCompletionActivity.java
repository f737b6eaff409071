/*
 * Asks the current user to fill in their profile: name, sex, birthday, level and height, with
 * height always starting empty. It uses the same layout and validation as the edit screen, but the
 * level list is read straight from the local dictionary table. A successful save goes on to the
 * add-relation screen when the launching intent carried relations, or to the main screen
 * otherwise. Leaving by the title back button or the hardware back key instead clears the login
 * state and returns to the login screen.
 */
package com.lanrefen.healson.more;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.main.AddRelationActivity;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人资料完善
 */
public class UserInfoCompletionActivity extends BaseActivity{
	private EditText nameEdit,hgtEdit;
	private RadioButton maleRadio,femaleRadio;
	private TextView birthdayText;
	private TextView saveText;
	private Spinner levelSpinner;
	private Loader<EmptyRequest> comletionLoader;
	private Loader<Dictionary> codeLoader;
	private Calendar calendar;
	private String level;
	private UserCache user;
	
	private List<Dictionary> levels;
	
	/**
	 * Relations passed in under the "relations" extra; after a save they decide whether the
	 * relation page or the main page opens next.
	 */
	private ArrayList<RelationBean> relationBeans;
	
	private CommonLoadDlg mLoadDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzil);
		setActivityTitle(R.string.geren_ziliao);
		// The title back button runs clearDatas rather than only closing, the same as the hardware
		// back key in onKeyDown.
		registerBackBtn(new BaseActivity.OnBackListener(){

			@Override
			public void onBack() {
				clearDatas();
			}
			
		});
		
		Intent intent = getIntent();
		relationBeans = intent.getParcelableArrayListExtra("relations");
		
		calendar = Calendar.getInstance();
		user = getNowUser();
		
		initCalendar();
		
		initView();
		loadCodeDictionary();
		
		setListenter();
	}

	/**
	 * Turns auto-login off, removes the stored user key and clears application-wide state before
	 * opening the login screen, so this user is not logged in automatically next time.
	 */
	private void clearDatas() {
		SharedPreferences sp = SharedData.getShared(this);
		SharedData.setAutoLogin(sp, false);
		SharedData.removeForUserKey(sp);
		HealsonApplication.clear();
		
		Intent intent = new Intent(this, LoginTwoActivity.class);
		startActivity(intent);
		close();
	}

	private void initCalendar() {
		calendar = Calendar.getInstance();
		int year = 1980;
		int month = 5;
		int day = 15;
		try {
			if(user != null){
				// This is the same parsing as the edit screen: "1990-11-02" yields year 1990,
				// month index 10 and day 2. After an exception, any field not yet parsed keeps its
				// default.
				String[] birthdays = user.getBrithday().split("-");
				year = Integer.parseInt(birthdays[0]);
				month = Integer.parseInt(birthdays[1]) - 1;
				day = Integer.parseInt(birthdays[2]);
			}
		}catch (Exception e) {}
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month);
		calendar.set(Calendar.DAY_OF_MONTH,day);
	}

	private void setListenter() {
		birthdayText.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						UserInfoCompletionActivity.this, 
						DateSet, 
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				try {
					DatePicker datePicker = datePickerDialog.getDatePicker();
					// This local Calendar shadows the field, so only the picker's lower limit is
					// set to 1 January 1900.
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, 1900);
					calendar.set(Calendar.MONTH, 0);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					datePicker.setMinDate(calendar.getTimeInMillis());
				}catch (Exception e) {
					e.printStackTrace();
				}
				datePickerDialog.show();
			}
		});
		
		levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView v = (TextView)view;
				v.setTextColor(Color.parseColor("#646464"));
				// The code is taken from levels at the spinner position, which lines up because
				// setSpinnerAdapter keeps list order.
				level = levels.get(position).getCodeNo(); 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		saveText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
	}
	
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked date is stored back so the dialog reopens on it, and the formatted label
			// becomes the birthday that gets sent.
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			String str = CalendarUtils.getCalendarDayFormart(calendar);
			birthdayText.setText(str);
		}
	};
	
	protected void saveInfo() {
		final String nickName = nameEdit.getText().toString().trim();
		// 0 means male and 1 means anything else, the same encoding initView reads back.
		int dsex = (maleRadio.isChecked() ? 0 : 1);
		final String birthday = birthdayText.getText().toString().trim();
		final String height = hgtEdit.getText().toString().trim();
		
		if("".equals(nickName)){
			showToast(R.string.userinfo_complete_nickname_empty);
		}else if("".equals(birthday)){
			showToast(R.string.userinfo_complete_birthday_empty);
		}else if(level == null || "".equals(level)){
			showToast(R.string.userinfo_complete_levle_empty);
		}else if("".equals(height)){
			showToast(R.string.userinfo_complete_height_empty);
		}else {
			try {
				int hgt = Integer.parseInt(height);
				// Only whole numbers from 50 to 260 pass: "175" is accepted, while "261" or "abc"
				// shows the height error.
				if(hgt < 50 || hgt > 260){
					showToast(R.string.userinfo_complete_height_error);
					return;
				}
			}catch (NumberFormatException e) {
				showToast(R.string.userinfo_complete_height_error);
				return;
			}
			
			
			final int sex = dsex;
			comletionLoader = new Loader<EmptyRequest>(){
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast(R.string.userinfo_complete_upade_success);

					//增加本地缓存的数据
					UserServer userServer = UserServer.getInstance(UserInfoCompletionActivity.this);
					ContentValues values = new ContentValues();
					values.put("brithday", birthday);
					values.put("height", height);
					values.put("nickname", nickName);
					values.put("sex", sex);
					values.put("level", level);
					userServer.update(user.getId(), values);
					
					// After the local user row is updated, a non-empty relation list opens
					// AddRelationActivity with that list; otherwise the main screen opens.
					if(relationBeans.size() > 0){
						goRelationPage(relationBeans);
					}else{
						goMainPage();
					}
					
					close();
				}
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
			String url = "http://www.sample-host.example/admin" + GloableValue.ADD_USER_INFO;
			StringBuilder post = new StringBuilder();
			// Free-text fields are URL-encoded as UTF-8, while uid, sex and the validated height
			// go in unencoded.
			post.append("uid=").append(user.getId());
			post.append("&nickname=").append(encodeParam(nickName));
			post.append("&sex=").append(sex);
			post.append("&brithday=").append(encodeParam(birthday));
			post.append("&level=").append(encodeParam(level));
			post.append("&height=").append(height);
			showLoading();
			comletionLoader.loadAssessByPostAsync(url, post.toString());
		}
	}
	
	private static String encodeParam(String value) {
		try {
			// UTF-8 is always available on the Java platform, so the checked exception is only
			// wrapped as unchecked.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void goRelationPage(ArrayList<RelationBean> relationList) {
		Intent intent = new Intent(this, AddRelationActivity.class);
		// Hands the list on under the same "relations" key that onCreate read it from.
		intent.putParcelableArrayListExtra("relations", relationList);
		startActivity(intent);
		
		finish();
	}

	private void goMainPage() {
		Intent intent = new Intent(this, HealsonTwo.class);
		startActivity(intent);
		
		finish();
	}

	private void initView() {
		saveText = (TextView) findViewById(R.id.tv_add_user);
		
		nameEdit = (EditText) findViewById(R.id.et_name);
		if (user.getNickname() != null && !"".equals(user.getNickname().trim())) {
			nameEdit.setText(user.getNickname());
		}
		
		maleRadio = (RadioButton) findViewById(R.id.man_rb);
		femaleRadio = (RadioButton) findViewById(R.id.woman_rb);
		if( user.getSex() == 0){
			maleRadio.setChecked(true);
		}else{
			femaleRadio.setChecked(true);
		}
		
		birthdayText = (TextView) findViewById(R.id.et_birthday);
		String birthday = user.getBrithday();
		// The birthday is shown only if PatternUtil.isBirthdayValue accepts it; otherwise the
		// field stays empty and saveInfo asks for it.
		if(birthday != null && PatternUtil.isBirthdayValue(birthday)){
			birthdayText.setText(birthday);
		}
		
		levelSpinner = (Spinner) findViewById(R.id.et_jibie);
		
		// Height is not prefilled here, so the user must type it before saving.
		hgtEdit = (EditText) findViewById(R.id.et_high);
	}
	
	private void loadCodeDictionary() {
		// Reads the level entries synchronously from the local dictionary table without a network
		// request, so the list holds whatever an earlier load stored.
		DictServer server = DictServer.getInstance(this);
		levels = server.queryByTitle("YHJB");
		setSpinnerAdapter(levels, levelSpinner);
	}
	
	private void setSpinnerAdapter(List<Dictionary> list,Spinner spinner) {
		// Unlike the edit screen, no entry is preselected, so the spinner starts at the first
		// level.
		String[] items = new String[list.size()];
		Dictionary codeDictionary;
		for (int i = 0; i < list.size(); i++) {
			codeDictionary = list.get(i);
			items[i] = codeDictionary.getCodeName();
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,items);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(adapter);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// A back press runs clearDatas and returns true, consuming the event so the default back
		// handling does not also run; other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			clearDatas();
			onKeyDown = true;
		}else{
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}

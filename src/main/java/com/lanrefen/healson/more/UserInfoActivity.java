/*
 * Shows and edits the current user's profile: name, sex, birthday, level and height. onCreate
 * reads the cached user first, because initCalendar and initView take their starting values from
 * it. It then builds the views and starts the level dictionary load, and only after that wires the
 * listeners that use those views. The level spinner is filled once the dictionary arrives, and
 * each selection stores the entry's code in level. Saving validates the fields and posts them; on
 * success it writes the same values to the local user table and finishes with
 * RESULT_UPDATE_USER_INOF.
 */
package com.lanrefen.healson.more;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity{
	
	/**
	 * Result code 201, passed to setResult after a successful save so the calling screen can tell
	 * that the profile changed.
	 */
	public static final int RESULT_UPDATE_USER_INOF = 201; 
	
	private EditText nameEdit,hgtEdit;
	private RadioButton maleRadio,femaleRadio;
	private TextView birthdayText;
	private TextView saveText;
	private Spinner levelSpinner;
	private Loader<EmptyRequest> comletionLoader;
	private Loader<Dictionary> codeLoader;
	private Calendar calendar;
	/**
	 * Code number of the selected level; it stays null until the spinner reports a selection, and
	 * saveInfo refuses to post while it is null or empty.
	 */
	private String level;
	private DictServer dictServer;
	private UserCache user;
	
	/**
	 * Level entries in spinner order, so a spinner position indexes straight into this list.
	 */
	private List<Dictionary> levels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzil);
		setActivityTitle(R.string.geren_ziliao);
		registerBackBtn();
		
		calendar = Calendar.getInstance();
		dictServer = DictServer.getInstance(this);
		
		user = getNowUser();
		
		initCalendar();
		
		initView();
		loadCodeDictionary();
		
		setListenter();
	}

	private void initCalendar() {
		calendar = Calendar.getInstance();
		// Fallback date, used when there is no user or the stored birthday cannot be parsed;
		// Calendar months are zero-based, so 5 is June.
		int year = 1980;
		int month = 5;
		int day = 15;
		try {
			if(user != null){
				// The birthday is expected as year-month-day: "1985-03-20" gives year 1985, month
				// index 2 and day 20. Any failure is swallowed; fields parsed before the failure
				// keep their new values, and the rest keep the defaults.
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
			
			@Override
			@SuppressLint("NewApi") 
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						UserInfoActivity.this, 
						DateSet, 
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				try {
					DatePicker datePicker = datePickerDialog.getDatePicker();
					// This local Calendar shadows the field, so setting the lower limit of 1
					// January 1900 leaves the user's chosen date untouched.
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
				// The code is looked up in levels at the same position, which lines up because
				// setSpinnerAdapter builds the items in list order.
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
			// Writing the picked date back to the field makes the next dialog open on it; the
			// label text is what saveInfo later sends as the birthday.
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			String str = CalendarUtils.getCalendarDayFormart(calendar);
			birthdayText.setText(str);
		}
	};
	
	protected void saveInfo() {
		final String nickName = nameEdit.getText().toString().trim();
		// Sex is sent as 0 for male and 1 otherwise, matching the check initView uses to tick the
		// radio buttons.
		int dsex = (maleRadio.isChecked() ? 0 : 1);
		final String birthday = birthdayText.getText().toString().trim();
		final String height = hgtEdit.getText().toString().trim();
		
		// The checks run in this order, and only the first failing one is shown as a toast.
		if("".equals(nickName)){
			showToast("昵称不能为空!");
		}else if("".equals(birthday)){
			showToast("生日不能为空!");
		}else if(level == null || "".equals(level)){
			showToast("请选择级别!");
		}else if("".equals(height)){
			showToast("请输入身高!");
		}else {
			try {
				int hgt = Integer.parseInt(height);
				// Height must parse as an integer from 50 to 260 inclusive: "170" passes, while
				// "49" or "170.5" is rejected.
				if(hgt < 50 || hgt > 260){
					showToast("请输入正确的身高!");
					return;
				}
			}catch (NumberFormatException e) {
				showToast("请输入正确的身高!");
				return;
			}
			
			
			final int sex = dsex;
			comletionLoader = new Loader<EmptyRequest>(){
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("修改个人资料成功");

					//增加本地缓存的数据
					UserServer userServer = UserServer.getInstance(UserInfoActivity.this);
					// The local row gets the same values that were posted, so the cached user
					// matches the server without another fetch.
					ContentValues values = new ContentValues();
					values.put("brithday", birthday);
					values.put("height", height);
					values.put("nickname", nickName);
					values.put("sex", sex);
					values.put("level", level);
					userServer.update(user.getId(), values);
					
					setResult(RESULT_UPDATE_USER_INOF);
					
					UserInfoActivity.this.finish();
				}
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
			String url = "http://www.sample-host.example/admin" + GloableValue.ADD_USER_INFO;
			// The body is form-encoded. The free-text fields go through encodeParam, so nickname
			// "A B" becomes "A+B", while uid, sex and the already checked height are appended as
			// they are.
			StringBuilder post = new StringBuilder();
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
			// Every Java platform supports UTF-8, so the checked exception is only rethrown as
			// unchecked to satisfy the compiler.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void initView() {
		saveText = (TextView) findViewById(R.id.tv_add_user);
		saveText.setText("保存");
		
		nameEdit = (EditText) findViewById(R.id.et_name);
		// A null or blank nickname leaves the field as the layout defines it.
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
		birthdayText.setText(user.getBrithday());
		
		levelSpinner = (Spinner) findViewById(R.id.et_jibie);
		
		hgtEdit = (EditText) findViewById(R.id.et_high);
		// The stored height is cast to int, so it is shown as a whole number.
		int hgt = (int) user.getHeight();
		hgtEdit.setText(hgt + "");
	}
	
	private void loadCodeDictionary() {
		codeLoader = new Loader<Dictionary>(this){
			public void onSuccess(List<Dictionary> beans) {
				super.onSuccess(beans);
				// A fresh network result replaces the local dictionary: a delete with no
				// selection, then an insert of the new list, and only then are the level entries
				// read back from the table.
				dictServer.delete(null, null);
				dictServer.insert(beans);
				
				levels = dictServer.queryByTitle("YHJB");
				dismissLoading();
				setSpinnerAdapter(levels, levelSpinner);
			}
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
			
			// A cached result is already in the local table, so only the level entries are read
			// back.
			public void onCacheSuccess(List<Dictionary> beans) {
				super.onCacheSuccess(beans);
				levels = dictServer.queryByTitle("YHJB");
				dismissLoading();
				setSpinnerAdapter(levels, levelSpinner);
			};
		};
		showLoading();
		// Results are cached and reused for 3 * 3600, that is 10800, in LoadConfig's cache-time
		// unit, with login checking turned on.
		LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true).setCheckLogin(true).setCacheTime(3 * 3600);
		codeLoader.loadAssessByAsync("http://www.sample-host.example/admin" + GloableValue.URL_CODEDIC_LIST_ALL, UserInfoActivity.this, config);
	}
	
	private void setSpinnerAdapter(List<Dictionary> list,Spinner spinner) {
		String[] items = new String[list.size()];
		Dictionary codeDictionary;
		int position = 0;
		for (int i = 0; i < list.size(); i++) {
			codeDictionary = list.get(i);
			items[i] = codeDictionary.getCodeName();
			// Preselects the entry whose code equals the user's saved level; if several match, the
			// last one wins, and if none match, the first entry stays selected.
			if(user.getLevel().equals(codeDictionary.getCodeNo())){
				position = i;
			}
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,items);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
	}
}

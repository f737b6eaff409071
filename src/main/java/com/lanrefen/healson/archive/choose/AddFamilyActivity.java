/*
 * Collects a new family member's name, sex, height, birthday, level and relation, validates them,
 * and posts them for the account given by the "uid" intent extra. onCreate loads both dictionary
 * lists before initView and setListener, because setListener fills the spinners from those lists
 * and the spinner listeners index into them by position. A spinner selection stores the entry's
 * code name in level or relation. The save handler maps those names back to code numbers by
 * scanning the same lists, and addUserLoader then posts a form body asynchronously. On success the
 * activity returns ADD_FAMILY_RESULT to its caller and finishes.
 */
package com.lanrefen.healson.archive.choose;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.List;

public class AddFamilyActivity extends BaseActivity {
	private EditText nameEdit;
	private RadioButton manRadio;
	private RadioButton femaleRadio;
	private EditText heightEdit;
	private TextView birthdayText;
	private Spinner levelSpinner;
	private Spinner relationSpinner;
	private Button saveBtn;
	private Loader<AddFamilyBean> addLoader;
	/**
	 * Result code passed to setResult after a successful add, so the launching screen can tell
	 * this outcome apart.
	 */
	protected static final int ADD_FAMILY_RESULT = 100;
	private List<Dictionary> familyDicts;
	private List<Dictionary> levelDicts;
	/**
	 * Code name of the current level choice; it stays null until the spinner reports a selection,
	 * and the save check treats null as empty.
	 */
	private String level;
	private String relation;
	/**
	 * Account id from the launching intent, or -1 when the extra is absent; it is sent unchanged
	 * as the uid form field.
	 */
	private int uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_family_add);
		setActivityTitle("添加家庭成员");
		registerBackBtn();
		// Runs before any click can open the date picker, which reads calendar for its starting
		// date.
		initCalendar();
		uid = getIntent().getIntExtra("uid", -1);
		
		DictServer dictServer = DictServer.getInstance(this);
		// Both lists must be loaded before setListener, which builds the spinner adapters from
		// them.
		familyDicts = dictServer.queryByTitleByDesc("JTCYGX");
		levelDicts = dictServer.queryByTitle("YHJB");
		initView();
		setListener();
	}

	private void initView() {
		nameEdit = (EditText) findViewById(R.id.et_name);
		heightEdit = (EditText) findViewById(R.id.et_shengao);
		manRadio = (RadioButton) findViewById(R.id.sex_nan);
		femaleRadio = (RadioButton) findViewById(R.id.sex_nv);
		saveBtn = (Button) findViewById(R.id.btn_save);
		birthdayText = (TextView) findViewById(R.id.et_birthday);
		levelSpinner = (Spinner) findViewById(R.id.spinner_jibie);
		relationSpinner = (Spinner) findViewById(R.id.spinner_guanxi);
	}
	
	/**
	 * Holds the last chosen birthday: the picker opens on it, and DateSet writes each picked date
	 * back into it.
	 */
	private Calendar calendar;
	private void initCalendar() {
		calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1980);
		// Calendar months are zero-based, so 5 is June and the picker first opens on 15 June 1980.
		calendar.set(Calendar.MONTH, 5);
		calendar.set(Calendar.DAY_OF_MONTH, 15);
	}
	
	/**
	 * Copies the picked date into calendar so the next opening starts there. It also shows the
	 * formatted date in birthdayText, which the save handler reads back as the birthday value.
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String str = CalendarUtils.getCalendarDayFormart(calendar);
			birthdayText.setText(str);
		}
	};
	
	private void setListener() {
		birthdayText.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						AddFamilyActivity.this, DateSet,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				// If getting the picker or setting its minimum date throws, the exception is
				// logged and the dialog still opens without a lower bound.
				try{
					DatePicker datePicker = datePickerDialog.getDatePicker();
					Calendar c = Calendar.getInstance();
					// Lower bound is 1 January 1900; only year, month and day are set, so the time
					// of day comes from getInstance.
					c.set(Calendar.YEAR, 1900);
					c.set(Calendar.MONTH, 0);
					c.set(Calendar.DAY_OF_MONTH, 1);
					datePicker.setMinDate(c.getTimeInMillis());
				}catch(Exception e){
					e.printStackTrace();
				}
				datePickerDialog.show();	
			}
		});
		
		levelSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The cast holds because setSpinnerAdapter uses simple_spinner_item, whose
						// root view is a TextView.
						TextView v = (TextView) view;
						v.setTextColor(Color.parseColor("#646464"));
						// Position maps straight into levelDicts because setSpinnerAdapter builds
						// the adapter array from that list in the same order.
						level = levelDicts.get(position).getCodeName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		relationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						TextView v = (TextView) view;
						v.setTextColor(Color.parseColor("#646464"));
						relation = familyDicts.get(position).getCodeName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			// These are fields of the listener rather than locals, so they start null and are
			// filled by the lookups below.
			private String levelNo, relationNo;

			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String sex;
				// Any state other than manRadio checked, including neither button checked, sends
				// "1".
				if(manRadio.isChecked()){
					sex = "0";
				}else{
					sex = "1";
				}
				String birthday = birthdayText.getText().toString().trim();
				String height = heightEdit.getText().toString().trim();
				// level and relation are null until a spinner reports a selection;
				// TextUtils.isEmpty treats null as empty.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)
						|| TextUtils.isEmpty(level)
						|| TextUtils.isEmpty(height)
						|| TextUtils.isEmpty(relation)) {
					showToast("所有信息不能为空!");
					return;
				}
				try {
					// Height must be a whole number from 50 to 260 inclusive. For example, "175"
					// passes, while "49", "261" or "17.5" shows the height toast and stops.
					int hgt = Integer.parseInt(height);
					if (hgt < 50 || hgt > 260) {
						showToast("请输入正确的身高!");
						return;
					}
				} catch (NumberFormatException e) {
					showToast("请输入正确的身高!");
					return;
				}
				//find the relation no.
				for (Dictionary d : familyDicts) {
					if (relation.equalsIgnoreCase(d.getCodeName())) {
						relationNo = d.getCodeNo();
					}
				}
				//find the level no.
				for (Dictionary d : levelDicts) {
					if (level.equalsIgnoreCase(d.getCodeName())) {
						levelNo = d.getCodeNo();
					}
				}
				if (relationNo == null || levelNo == null) {
					showToast("数据错误");
					return;
				}
				addUserLoader(name, sex, birthday,height, levelNo,
						relationNo);
			}
		});
		// Setting an adapter makes a spinner select its first entry, which fires the listeners
		// above, so level and relation are normally filled without a tap.
		setSpinnerAdapter(familyDicts, relationSpinner);
		setSpinnerAdapter(levelDicts, levelSpinner);
	}

	private void setSpinnerAdapter(List<Dictionary> list, Spinner spinner) {
		// The array keeps list order so that spinner positions equal list indexes; an empty list
		// gives an empty spinner.
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Dictionary d = list.get(i);
			array[i] = d.getCodeName();
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		aa.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(aa);
	}

	/**
	 * Builds a new Loader for each submit, whose callbacks handle the success and error paths, and
	 * posts the fields as a form-encoded body.
	 */
	private void addUserLoader(String name, String sex, String birthday,
			String height, String levelNo, String relationNo) {
		addLoader = new Loader<AddFamilyBean>() {
			@Override
			public void onSuccess(AddFamilyBean bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("添加成员成功");
				Intent i = new Intent();
				setResult(ADD_FAMILY_RESULT, i);
				finish();
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				dismissLoading();
				showToast(msg);
			}
		};
		String url = "http://www.api-host.example/admin"
				+GloableValue.URL_ADD_FAMAILY_USER;
		StringBuilder sb = new StringBuilder();
		// The name goes through Uri.encode so that spaces, & and non-ASCII characters cannot split
		// the form body.
		sb.append("uid=").append(uid)
		.append("&fusername=").append(Uri.encode(name))
		.append("&fusersex=").append(sex)
		.append("&fuserbrithday=").append(birthday)
		.append("&fuserlevel=").append(levelNo)
		.append("&fuserheight=").append(height)
		.append("&relationtype=").append(relationNo);
		// Both onSuccess and onError dismiss this loading indicator.
		showLoading("正在提交");
		addLoader.loadAssessByPostAsync(url, sb.toString());
	}
	
}

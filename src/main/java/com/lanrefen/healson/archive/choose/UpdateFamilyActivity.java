/*
 * Edits an existing family member: it reads the member's current values from the launching intent,
 * fills the form and the two dictionary-backed spinners, checks the input on save, maps the chosen
 * names back to dictionary codes and posts the update. The shared calendar holds the birthday that
 * the date picker opens at. The spinner listeners keep level and relation as code names, which the
 * save handler turns into code numbers. On success the activity returns UPDATE_FAMILY_RESULT and
 * closes.
 */
package com.lanrefen.healson.archive.choose;

import android.annotation.SuppressLint;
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
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpdateFamilyActivity extends BaseActivity {
	/**
	 * Result code passed to setResult after a successful update, so the caller can tell that its
	 * list needs reloading.
	 */
	protected static final int UPDATE_FAMILY_RESULT = 300;
	private EditText nameEdit;
	private String name;
	private int sex;
	private TextView birthdayText;
	private String birthday;
	/**
	 * Starts as the code number from the intent, used only to preselect the level spinner; after
	 * any selection it holds the chosen code name.
	 */
	private String level;
	private Spinner levelSpinner;
	private EditText heightEdit;
	private int height;
	private DatePickerDialog.OnDateSetListener DateSet;
	private RadioButton manRadio;
	private RadioButton femaleRadio;
	private Button saveBtn;
	private Spinner relationSpinner;
	private String relation;
	private List<Dictionary> familyDicts;
	/**
	 * Shared by the date dialog and its listener: it starts at today, moves to the parsed
	 * birthday, and then to each picked date.
	 */
	private Calendar calendar;
	private List<Dictionary> levelDicts;
	private int uid;
	private Loader<AddFamilyBean> updateLoader;
	private int fid;
	/**
	 * Relation code number from the intent, used only to preselect the relation spinner.
	 */
	private String realtion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_family_add);
		setActivityTitle("修改家庭成员");
		registerBackBtn();
		
		calendar = Calendar.getInstance();
		DictServer dictServer = DictServer.getInstance(this);
		// 家庭关系
		familyDicts = dictServer.queryByTitleByDesc("JTCYGX");
		// 用户级别
		levelDicts = dictServer.queryByTitle("YHJB");
		
		uid = getIntent().getIntExtra("uid", -1);
		fid = getIntent().getIntExtra("fid", -1);
		name = getIntent().getStringExtra("name");
		birthday = getIntent().getStringExtra("birthday");
		level = getIntent().getStringExtra("level");
		// The float extra is cut to an int, so 172.8 becomes 172; a missing extra gives -1.
		height = (int) getIntent().getFloatExtra("height", -1);
		realtion = getIntent().getStringExtra("realtion");
		sex = getIntent().getIntExtra("sex", 0);
		
		// A literal "null" string is treated like an empty birthday, and the calendar stays at
		// today.
		if (!TextUtils.isEmpty(birthday) && !"null".equalsIgnoreCase(birthday)) {
			// 转换生日为Date类型
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date birthdayDate = format.parse(birthday);
				calendar.setTime(birthdayDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DateSet = new BirthdayDateSetListener(); 
		
		initView();
		setListener();

	}

	// 获取界面上控件对象，初始化界面控件
	private void initView() {
		nameEdit = (EditText) findViewById(R.id.et_name);
		heightEdit = (EditText) findViewById(R.id.et_shengao);
		manRadio = (RadioButton) findViewById(R.id.sex_nan);
		femaleRadio = (RadioButton) findViewById(R.id.sex_nv);
		saveBtn = (Button) findViewById(R.id.btn_save);
		birthdayText = (TextView) findViewById(R.id.et_birthday);
		levelSpinner = (Spinner) findViewById(R.id.spinner_jibie);
		relationSpinner = (Spinner) findViewById(R.id.spinner_guanxi);
		nameEdit.setText(name);
		heightEdit.setText(height + "");
		// Sex 0 checks male; any other value checks female.
		if (sex == 0) {
			manRadio.setChecked(true);
		} else {
			femaleRadio.setChecked(true);
		}
		if (!TextUtils.isEmpty(birthday)) {
			// Keeps only the date part, so "1980-05-02 00:00:00" shows as "1980-05-02".
			birthdayText.setText(birthday.split(" ")[0]);
		}

	}

	// 设置事件监听
	private void setListener() {
		birthdayText.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						UpdateFamilyActivity.this, DateSet,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				// Setting the minimum date is wrapped so that a failure only logs and the dialog
				// still shows.
				try {
					DatePicker datePicker = datePickerDialog.getDatePicker();
					Calendar minCalendar = Calendar.getInstance();
					// Lower bound is 1 January 1900; MONTH is zero-based, so 0 is January.
					minCalendar.set(Calendar.YEAR, 1900);
					minCalendar.set(Calendar.MONTH, 0);
					minCalendar.set(Calendar.DAY_OF_MONTH, 1);
					datePicker.setMinDate(minCalendar.getTimeInMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
				datePickerDialog.show();
			}
		});

		levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The selected view is cast to TextView to gray the shown item; it assumes
				// simple_spinner_item rows.
				TextView v = (TextView) view;
				v.setTextColor(Color.parseColor("#646464"));
				Dictionary dictionary = levelDicts.get(position);
				// Positions match the dictionary list because setSpinnerAdapter builds the items
				// in list order.
				level = dictionary.getCodeName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				TextView v = (TextView) view;
				v.setTextColor(Color.parseColor("#646464"));
				Dictionary dictionary = familyDicts.get(position);
				relation = dictionary.getCodeName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = nameEdit.getText().toString().trim();
				// Mirrors the encoding read from the intent: male is 0, female is 1.
				sex = manRadio.isChecked() ? 0 : 1;
				birthday = birthdayText.getText().toString().trim();
				String hgtStr = heightEdit.getText().toString().trim();
				// level and relation are only set by the spinner callbacks, so an empty value here
				// means no selection has been delivered yet.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)
						|| TextUtils.isEmpty(level) || TextUtils.isEmpty(hgtStr)
						|| TextUtils.isEmpty(relation)) {
					showToast("所有信息不能为空!");
					return;
				}

				try {
					// Accepts whole numbers from 50 to 260 inclusive: "170" passes, while "45",
					// "261" and "1.7e2" all show the same toast.
					height = Integer.parseInt(hgtStr);
					if (height < 50 || height > 260) {
						showToast("请输入正确的身高!");
						return;
					}
				} catch (NumberFormatException e) {
					showToast("请输入正确的身高!");
					return;
				}
				
				// 根据codeName查找对应的codeNo
				String relationNo = null;
				String levelNo = null;
				// Matching ignores case, and if names repeat the last match wins.
				for (Dictionary dictionary : familyDicts) {
					if (relation.equalsIgnoreCase(dictionary.getCodeName())) {
						relationNo = dictionary.getCodeNo();
					}
				}

				for (Dictionary dictionary : levelDicts) {
					if (level.equalsIgnoreCase(dictionary.getCodeName())) {
						levelNo = dictionary.getCodeNo();
					}
				}
				// Either code is null when the selected name has no entry in its dictionary.
				if (relationNo == null || levelNo == null) {
					showToast("数据错误");
					return;
				}
				updateUserLoader(levelNo,relationNo);
			}
		});

        // Called after the listeners are registered, so the initial selection passes through them
        // and fills relation and level.
        setSpinnerAdapter(familyDicts, relationSpinner, realtion);
        setSpinnerAdapter(levelDicts, levelSpinner, level);
	}
	
    // 设置下拉默认选中值
    private void setSpinnerAdapter(List<Dictionary> list,Spinner spinner,String codeNo) {
        int selectPosition = 0;
        // 根据codeNo找到对应的下拉菜单位置，作为默认选中项
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Dictionary dictionary = list.get(i);
            items[i] = dictionary.getCodeName();// 下拉列表名称
            // If no code number matches, including a null codeNo, position 0 stays selected.
            if (dictionary.getCodeNo().equals(codeNo)) {
                selectPosition = i;
            }
        }
        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        gradeAdapter.setDropDownViewResource(R.layout.spinner_item); // 设置下拉样式
        spinner.setAdapter(gradeAdapter);
        spinner.setSelection(selectPosition, true); // 设置当前选中项
    }
	

    /**
     * 网络修改成员信息
     * @param levelNo 级别编号
     * @param relationNo 关系编号
     */
	private void updateUserLoader(String levelNo, String relationNo) {
		updateLoader = new Loader<AddFamilyBean>() {
			@Override
			public void onSuccess(AddFamilyBean result) {
				super.onSuccess(result);
				showToast("修改成员成功");
				// The loading indicator shown before the request is dismissed on both success and
				// error.
				dismissLoading();
				//更新主页列表数据
				Intent intent = new Intent();
				// The intent carries no data; only the result code matters to the caller.
				setResult(UPDATE_FAMILY_RESULT,intent);
				finish();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		
		String url = "http://www.service.example/admin/familyhealth/updateMember/";
		// Builds a form-encoded body, for example "id=5&fusername=...&fusersex=0&...". Text values
		// are URL-encoded, while ids and numbers are appended as they are.
		StringBuilder sb = new StringBuilder();
		sb.append("id=");
		sb.append(fid);
		sb.append("&fusername=").append(encodeParam(name));
		sb.append("&fusersex=").append(sex);
		sb.append("&fuserbrithday=").append(encodeParam(birthday));
		sb.append("&fuserlevel=").append(encodeParam(levelNo));
		sb.append("&fuserheight=").append(height);
		sb.append("&relationtype=").append(encodeParam(relationNo));
		
		showLoading("正在更新");
		updateLoader.loadAssessByPostAsync(url, sb.toString());
		
	}

	/**
	 * Returns "" for null so a missing value becomes an empty parameter. UTF-8 is a charset every
	 * Java platform must support, so the exception branch is not expected.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the picked date into the shared calendar, so the next dialog reopens at that date,
	 * then shows it formatted in the birthday field.
	 */
	private class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(android.widget.DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String str = CalendarUtils.getCalendarDayFormart(calendar);
			birthdayText.setText(str);
		}
	}

}

/*
 * Collects a new family member's name, birthday, height, sex, level and relation, and submits them
 * for the logged-in user. On start, the two spinners are filled from two code dictionaries fetched
 * one after the other. getData requests "YHJB", and when that answer has status "success" it
 * increments tag and calls itself to request "JTCYGX". Each spinner keeps parallel name and code
 * arrays, and the selection listeners copy the chosen code into mJibeiNo or mGuanXi for the save
 * handler to check and send.
 */
package com.lanrefen.healson;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.AddFimalyUserLoader;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFamilyUserActivity extends BaseActivity implements
		AddFimalyUserLoader.addFimalyUserListener, View.OnClickListener {

	private int uid;
	private Button btn_save, btn_cancle;
	private TextView et_birthday;
	private RadioButton mNanRb;
	private RadioButton mNvRb;
	private EditText et_name, et_shengao;

	private Spinner mSpinnerJieBie;
	private Spinner mSpinnerGuanXi;
	// 级别srping
	private ArrayAdapter<String> adapter;
	private String[] strJiBieName;
	private String[] strJiBieNo;
	private String[] strGuanXiName;
	private String[] strGuanXiNo;
	private JiBieBean bean;
	private JiBieBean beanGuanXi;
	private String mJibeiNo = "";
	private String mGuanXi = "";

	private DBServer dbServer;

	private CommonLoadDlg mLoadDlg;

	// -1: loading levels (YHJB), 0: loading relations (JTCYGX)
	private int tag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_addfamilyuser);
		setActivityTitle("添加家庭成员");
		registerBackBtn();
		initView();
		getData();
	}

	/**
	 * The dialog is created on first use and reused afterwards, so the second dictionary request
	 * in the chain shows the same dialog again rather than a new one.
	 */
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_load);
		}

		mLoadDlg.show();
	}

	/**
	 * The dictionary is chosen by the current tag, and the callback reads tag again when the
	 * answer arrives. tag only changes inside that callback, so each answer is handled as the
	 * dictionary that was requested.
	 */
	private void getData() {
		showLoading();
		GetCodeLoader loader = new GetCodeLoader(this,
				new GetCodeLoader.SubmitCommentListener() {
					@Override
					public void SubmitCommentSuccess(String record) {
						Gson gson = new Gson();
						// Each entry's code name goes into the display array and its code number
						// into the array at the same index, so a spinner position maps straight to
						// the code sent to the server.
						if (tag == -1) {
							Log.d("tag", "获取的字典 成功record--------》" + record);
							bean = gson.fromJson(record, JiBieBean.class);
							if (bean != null && bean.getResults() != null) {
								strJiBieName = new String[bean.getResults().length];
								strJiBieNo = new String[bean.getResults().length];
								for (int i = 0; i < bean.getResults().length; i++) {
									strJiBieName[i] = bean.getResults()[i]
											.getCodeName();
									strJiBieNo[i] = bean.getResults()[i]
											.getCodeNo();
								}
								adapter = new ArrayAdapter<String>(
										AddFamilyUserActivity.this,
										android.R.layout.simple_spinner_item,
										strJiBieName);
								adapter.setDropDownViewResource(R.layout.spinner_item);
								mSpinnerJieBie.setAdapter(adapter);
							}
						} else if (tag == 0) {
							Log.d("tag", "record--------->" + record);
							beanGuanXi = gson.fromJson(record, JiBieBean.class);
							if (beanGuanXi != null
									&& beanGuanXi.getResults() != null) {
								strGuanXiName = new String[beanGuanXi
										.getResults().length];
								strGuanXiNo = new String[beanGuanXi.getResults().length];
								for (int i = 0; i < beanGuanXi.getResults().length; i++) {
									strGuanXiName[i] = beanGuanXi.getResults()[i]
											.getCodeName();
									strGuanXiNo[i] = beanGuanXi.getResults()[i]
											.getCodeNo();
								}
								adapter = new ArrayAdapter<String>(
										AddFamilyUserActivity.this,
										android.R.layout.simple_spinner_item,
										strGuanXiName);
								adapter.setDropDownViewResource(R.layout.spinner_item);
								mSpinnerGuanXi.setAdapter(adapter);
							}
						}

						// Only a successful level load moves on: with tag -1 and status "success",
						// tag becomes 0 and the relation dictionary is requested. After the
						// relation answer, or after a level answer without "success", the dialog
						// is closed.
						if (tag == -1 && bean != null && "success".equals(bean.getStatus())) {
							tag++;
							getData();
						} else {
							// The chain ends here, so the dialog is dismissed.
							mLoadDlg.dismiss();
						}

					}

					@Override
					public void SubmitCommentFailed(String record) {
						// A failure on either request ends the chain, so if the level request
						// fails the relation spinner is never filled.
						Log.d("tag", "获取的字典 失败record--------》" + record);
						mLoadDlg.dismiss();
					}
				});
		if (tag == -1) {
			loader.loadSubmitCommentByAsync("YHJB");
		} else if (tag == 0) {
			loader.loadSubmitCommentByAsync("JTCYGX");
		}
	}

	private void initView() {
		dbServer = new DBServer(this);
		// uid is taken from the user stored in the local database and is sent with every save.
		uid = dbServer.getUserUid().getId();

		// The calendar is set here because the birthday picker reads its initial date from it, and
		// DateSet writes the chosen date back into it.
		calendar = Calendar.getInstance();
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_birthday = (TextView) this.findViewById(R.id.et_birthday);
		et_shengao = (EditText) this.findViewById(R.id.et_shengao);
		mSpinnerJieBie = (Spinner) this.findViewById(R.id.spinner_jibie);
		mSpinnerGuanXi = (Spinner) this.findViewById(R.id.spinner_guanxi);
		mNanRb = (RadioButton) this.findViewById(R.id.sex_nan);
		mNvRb = (RadioButton) this.findViewById(R.id.sex_nv);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_cancle = (Button) this.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);

		this.et_birthday.setOnClickListener(this);

		mSpinnerJieBie
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view;
						tv.setTextColor(Color.parseColor("#646464"));
						// strJiBieNo was filled in the same order as the adapter's names, so the
						// position gives the matching code.
						mJibeiNo = strJiBieNo[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mSpinnerGuanXi
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view;
						tv.setTextColor(Color.parseColor("#646464"));
						mGuanXi = strGuanXiNo[position];

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	@Override
	public void addFimalyUserSuccess(String record) {
		Log.i("wxf", "添加家庭成员  成功::" + record);

		try {
			JSONObject jsonObj = new JSONObject(record);
			// The server's errMsg is shown for every status, but the screen closes only on
			// "success". A missing key throws JSONException, which is printed and lets the user
			// save again.
			showToast(jsonObj.getString("errMsg"));
			if (jsonObj.getString("status").equals("success")) {
				finish();
			} else {
				btn_save.setEnabled(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			btn_save.setEnabled(true);
		}
	}

	@Override
	public void addFimalyUserFailed(String record) {
		Log.i("wxf", "添加家庭成员  失败::" + record);
		btn_save.setEnabled(true);
	}

	Calendar calendar;

	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			final String set;
			// Calendar months are 0-based, so one is added, and single-digit months and days get a
			// leading zero. For example, year 1990, monthOfYear 2 and dayOfMonth 5 give
			// "1990-03-05".
			if ((monthOfYear + 1) < 10 && dayOfMonth < 10)
				set = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
			else if ((monthOfYear + 1) < 10 && dayOfMonth >= 10)
				set = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
			else if ((monthOfYear + 1) >= 10 && dayOfMonth < 10)
				set = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
			else
				set = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

			System.out.println("set is " + set);
			et_birthday.setText(set);
		}
	};

	private String strJiBieNo_ = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_birthday:
			// The picker opens on today's date until a date is chosen, and after that on the last
			// chosen date.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					DateSet, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;
		case R.id.btn_save:
			AddFimalyUserLoader addFimalyUserLoader = new AddFimalyUserLoader(
					this, this);
			String name = et_name.getText().toString();
			String birthday = et_birthday.getText().toString();
			String shengao = et_shengao.getText().toString();
			// The checks run in order and only the first failing one is shown; nothing is sent
			// until all of them pass.
			if (name.equals("")) {
				showToast("姓名不能为空！");
			} else if (birthday.equals("")) {
				showToast("出生年月不能为空！");
			} else if (mJibeiNo.equals("")) {
				showToast("级别不能为空！");
			} else if (mGuanXi.equals("")) {
				showToast("关系不能为空！");
			} else if (shengao.length() == 0) {
				showToast("身高不能为空！");
			} else if (shengao.length() > 3
					|| Integer.valueOf(shengao).intValue() > 300) {
				showToast("身高不能超过300厘米！");
			} else if (mNanRb.isChecked()) {
				// Disabled while the request is pending to block repeat submits. It is
				// enabled again unless the save succeeds.
				btn_save.setEnabled(false);
				// Sex is sent as "0" when mNanRb is checked and "1" when mNvRb is checked. If
				// neither is checked, no request is made and no message is shown.
				addFimalyUserLoader.loadaddFimalyUserByAsync(uid, name, "0",
						birthday, mJibeiNo, shengao, mGuanXi);
			} else if (mNvRb.isChecked()) {
				Log.d("tag", "birthday--->=" + birthday);
				btn_save.setEnabled(false);
				addFimalyUserLoader.loadaddFimalyUserByAsync(uid, name, "1",
						birthday, mJibeiNo, shengao, mGuanXi);
			}
			Log.i("wxf", "aa");
			break;
		case R.id.btn_cancle:
			finish();
			break;
		}

	}
}

/*
 * Collects a phone number, a name and a code picked from a server-supplied dictionary, then
 * submits them through AddShareLoader. On creation the views are bound first, then getDataGuanXi
 * shows the loading dialog and asks GetCodeLoader for the dictionary. Its success callback parses
 * the JSON with Gson into two parallel arrays: names for the spinner, and codes kept by the same
 * index. Picking a spinner row copies the matching code into mGuanXiNo, which onClick requires
 * before submitting, and SubmitCommentSuccess reports the outcome and closes the screen once a
 * reply bean is parsed.
 */
package com.lanrefen.healson;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.bean.AddSharePersonBean;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.neth.AddShareLoader;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

/*
 *添加一个分享接收人,保存到应用服务器
 */
public class AddSharePersonActivity extends BaseActivity implements
		View.OnClickListener, AddShareLoader.SubmitCommentListener {
	/**
	 * Stays empty until a spinner row is selected; onClick treats empty as nothing chosen.
	 */
	private String mGuanXiNo = "";// 关系编号
	private Button OkBtn;// 确认按钮
	private EditText phoneEdit, nameEdit;// 手机号、姓名
	private Spinner mSpinnerGuanxi;
	private ArrayAdapter<String> adapter;// 关系的适配器
	/**
	 * Parallel to strGuanXiNo: index i of both arrays comes from the same dictionary entry, so a
	 * spinner position maps straight to a code.
	 */
	private String[] strGuanXiName;// 关系名数组
	private String[] strGuanXiNo;// 关系代码集合
	private JiBieBean guanXiBean;
	/**
	 * Created lazily by showLoading and reused on every later call.
	 */
	private CommonLoadDlg mLoadDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_share_person);
		initViews();
		setActivityTitle("添加医生");
		registerBackBtn();
		// Runs after initViews so mSpinnerGuanxi already exists when the dictionary arrives and
		// receives its adapter.
		getDataGuanXi();

	}

	/**
	 * 获得 关系 的字典
	 */
	private void getDataGuanXi() {
		showLoading();
		GetCodeLoader mGetCodeLoader = new GetCodeLoader(this,
				new GetCodeLoader.SubmitCommentListener() {

					@Override
					public void SubmitCommentSuccess(String record) {
						Gson gson = new Gson();
						Log.d("tag", "record--------->" + record);
						// Gson returns null for a null or empty record, hence the check below; in
						// that case the spinner gets no adapter and mGuanXiNo stays empty.
						guanXiBean = gson.fromJson(record, JiBieBean.class);
						if (guanXiBean != null && guanXiBean.getResults() != null) {
							// Both arrays are sized from the same results array, e.g. three
							// entries fill names[0..2] and codes[0..2] in matching order.
							strGuanXiName = new String[guanXiBean.getResults().length];
							strGuanXiNo = new String[guanXiBean.getResults().length];
							for (int i = 0; i < guanXiBean.getResults().length; i++) {
								strGuanXiName[i] = guanXiBean.getResults()[i]
										.getCodeName();
								strGuanXiNo[i] = guanXiBean.getResults()[i]
										.getCodeNo();
							}
							adapter = new ArrayAdapter<String>(
									AddSharePersonActivity.this,
									android.R.layout.simple_spinner_item,
									strGuanXiName);
							// The closed spinner uses the platform item layout while the open list
							// uses the app's spinner_item layout.
							adapter.setDropDownViewResource(R.layout.spinner_item);
							mSpinnerGuanxi.setAdapter(adapter);

						}
						// Dismissed on failure as well, and also when parsing yields no results.
						mLoadDlg.dismiss();
					}

					@Override
					public void SubmitCommentFailed(String record) {
						Log.d("tag", "获取的字典 失败" + "record--------》" + record);
						mLoadDlg.dismiss();

					}
				});
		// Asynchronous: the dictionary arrives later through the listener above.
		mGetCodeLoader.loadSubmitCommentByAsync( // 获取关系的字典参数
				"JTCYGX");
	}

	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_load);
		}
		mLoadDlg.show();

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		OkBtn = (Button) findViewById(R.id.ok_btn);
		phoneEdit = (EditText) findViewById(R.id.addshareperson_strlogin);
		nameEdit = (EditText) findViewById(R.id.addshareperson_name);
		mSpinnerGuanxi = (Spinner) findViewById(R.id.spinner_share_guanxi);
		mSpinnerGuanxi
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// simple_spinner_item renders a TextView, so the row can be cast to set
						// its text color.
						TextView v = (TextView) view;
						v.setTextColor(Color.parseColor("#646464"));
						// position follows the order used to fill strGuanXiName, e.g. selecting
						// row 2 copies strGuanXiNo[2].
						mGuanXiNo = strGuanXiNo[position];
						Log.d("tag", "mGuanXiNo=" + mGuanXiNo
								+ "---------position=" + position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		OkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// A new loader is built on each click, even when a check below then fails.
			AddShareLoader load = new AddShareLoader(this, this);
			String phone = phoneEdit.getText().toString().trim();
			String name = nameEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty phone, PatternUtil's format
			// check, empty name, then no code chosen.
			if (phone.equals("")) {
				showToast("分享接收人手机号不能为空！");
			} else if (!PatternUtil.patternPhoneNumber(phone)) {
				showToast("请填写正确的11位手机号！");
			} else if (name.equals("")) {
				showToast("姓名不能为空！");
			} else if (mGuanXiNo.equals("")) {
				showToast("关系不能为空！");
			} else {
				Log.d("ddd", "本机电话===" + Constant.USERNAME);
				// Rejects a number equal to Constant.USERNAME, the value the log line above labels
				// as this device's phone.
				if (!phone.equals(Constant.USERNAME)) {
					load.loadSubmitCommentByAsync(phone, name, mGuanXiNo);
				} else {
					Toast.makeText(getApplicationContext(), "不能分享给本人!",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}

	}

	@Override
	public void SubmitCommentSuccess(String record) {
		Gson gson = new Gson();
		AddSharePersonBean bean = gson.fromJson(record,
				AddSharePersonBean.class);
		// If Gson yields null nothing is shown and the screen stays open; otherwise it closes
		// whether the status was success or not, after toasting a fixed text or the server's
		// getErrMsg.
		if (bean != null) {
			if ("success".equals(bean.getStatus())) {
				Toast.makeText(getApplicationContext(), "添加成功",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), bean.getErrMsg(),
						Toast.LENGTH_LONG).show();
			}
			this.finish();
		}
	}

	@Override
	public void SubmitCommentFailed(String record) {
		// Failure is only logged; the screen stays open and the user sees no message.
		Log.d("tag", "增加分享的联系人失败----->" + record);
	}
}

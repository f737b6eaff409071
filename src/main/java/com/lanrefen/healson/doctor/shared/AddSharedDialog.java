/*
 * Shows a form dialog for sharing with another person: a phone number, a display name and a
 * relation picked from dictionary entries loaded under the title "JTCYGX". The relation spinner
 * writes the chosen entry into the shared field code, and the OK button later reads it in
 * addRelation. The inputs are checked in a fixed order, then sent as a URL-encoded POST body. On
 * success the dialog closes and an optional listener is notified.
 */
package com.lanrefen.healson.doctor.shared;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseDialog;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AddSharedDialog extends BaseDialog {

	private EditText nameEdit;
	private EditText phoneEdit;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	private List<Dictionary> dicts;
	/**
	 * Dictionary entry last chosen in the spinner; it stays null until a selection event fires,
	 * and a null value stops addRelation at the relation check.
	 */
	private Dictionary code;
	private String phone;
	private String name;
	private String familyCode;
	private UserCache user;
	private HandleListener handleListener;
	private Loader<EmptyRequest> addRelationLoader;

	public AddSharedDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialog();
	}

	public AddSharedDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	public AddSharedDialog(Context context) {
		super(context);
		initDialog();
	}

	/**
	 * Every constructor calls this after super. The user and the dictionary list are read first,
	 * because the spinner labels and the own-number check depend on them.
	 */
	public void initDialog() {
		user = UserServer.getInstance(context).queryNowUser();
		dicts = DictServer.getInstance(context).queryByTitle("JTCYGX");
		View view = CtxUtils.inflate(R.layout.dilog_add_share_doc);
		Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		Button okBtn = (Button) view.findViewById(R.id.btn_ok);
		phoneEdit = (EditText) view.findViewById(R.id.et_phone);
		nameEdit = (EditText) view.findViewById(R.id.et_name);
		spinner = (Spinner) view.findViewById(R.id.spinner_relation);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addRelation();
			}
		});

		// Labels are built in the same order as dicts, so label i belongs to dicts.get(i) and a
		// spinner position can index dicts directly.
		String[] familyNames = new String[dicts.size()];
		for (int i = 0; i < dicts.size(); i++) {
			Dictionary dict = dicts.get(i);
			familyNames[i] = dict.getCodeName();
		}
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, familyNames);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView v = (TextView) view;
				v.setTextColor(Color.parseColor("#646464"));
				// For example, picking the third label gives position 2, which sets code to
				// dicts.get(2).
				code = dicts.get(position);
				v.setText(code.getCodeName());
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		setView(view);
	}

	/**
	 * Checks run in order, and the first failing check shows a toast and returns before any
	 * request is built; a valid form reaches the loader.
	 */
	private void addRelation() {
		phone = phoneEdit.getText().toString().trim();
		name = nameEdit.getText().toString().trim();
		// familyCode is null when no relation was ever selected, which the last check treats as
		// empty.
		familyCode = code == null ? null : code.getCodeNo();

		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			return;
		}
		if (!PatternUtil.patternPhoneNumber(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		// Compared with the logged-in account's username, so an account cannot add its own number.
		if (phone.equals(user.getUsername())) {
			showToast("不能输入本账户号码");
			return;
		}
		if (TextUtils.isEmpty(name)) {
			showToast("分享名称不能为空");
			return;
		}
		// The limit is on UTF-16 chars after trimming: a 10-char name passes, an 11-char name is
		// rejected.
		if (name.length() > 10) {
			showToast("分享名称的长度不能超过10位");
			return;
		}
		if(TextUtils.isEmpty(familyCode)){
			showToast("请选择关系");
			return;
		}

		// Both callbacks hide the loading indicator. Only success closes the dialog and notifies
		// the listener, so on error the typed input stays for a retry.
		addRelationLoader = new Loader<EmptyRequest>() {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("添加成功");
				dismiss();
				if(handleListener != null){
					handleListener.onSuccess();
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url = "http://www.service.example/admin/share/add";
		// Produces receiverAccount=...&receiverName=...&relationtype=... with each value encoded,
		// so an & or = inside the name cannot split a field.
		StringBuilder sb = new StringBuilder();
		sb.append("receiverAccount=").append(encodeParam(phone)).append("&receiverName=")
				.append(encodeParam(name)).append("&relationtype=").append(encodeParam(familyCode));
		showLoading("正在加载");
		// The login check is on and caching is off, so every add goes to the server.
		LoadConfig config = LoadConfig.getInstance().setCheckLogin(true)
				.setCache(false);
		addRelationLoader.loadAssessByPostAsync(url, sb.toString(),
				getContext(), config);
	}
	
	/**
	 * Form-encodes as UTF-8, turning spaces into + and non-ASCII into %XX bytes. The catch is
	 * needed for the checked exception, and it falls back to the raw value.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Optional; when none is set, a successful add only closes the dialog.
	 */
	public void setHandleListener(HandleListener handleListener) {
		this.handleListener = handleListener;
	}

	public interface HandleListener {
		void onSuccess();
	}
}

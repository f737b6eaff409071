/*
 * A glucose detection screen that takes values from an external measuring activity instead of
 * manual entry. On start it shows the newest stored record read-only. The begin button launches
 * FourSetpActivity, and its result creates glucoseBean and unlocks the condition list and the pill
 * radios. Saving checks the pill choice, the condition and the value range, then uploadData sends
 * the bean with the bound device; uploadSuccess and cancel return the view to its locked state.
 */
package com.lanrefen.healson.detection.glucose;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.FourSetpActivity;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.bean.BloodGlucoseSimpleBean;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.widget.HotFixRecyclerView;
import com.lanrefen.health.healson.R;

import java.util.List;

public class GlucoseAutoDetectionThreeFrg extends GlucoseDetectionFrg implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to pick out the measuring activity's result.
	 */
	private static final int REQUEST_GLUCOSE_AUTO = 101;
	private HotFixRecyclerView frv;
	private Button beginBtn;
	private LinearLayout saveLayout;
	private Button saveBtn;
	private Button cancelBtn;

	private GlucoseView glucoseView;
	private TextView showText;
	private TextView timeText;

	/** 是否服药的标志 */
	private RadioGroup pillGroup;
	private RadioButton noPillRadio;
	private RadioButton pillRadio;
	private BloodGlucoseSimpleBean glucoseBean;
	private DictServer dictServer;
	private Loader<GlucoseByPage> lastRecdLoader;
	/**
	 * Device sent along with every upload of a measurement.
	 */
	private Device binDevice;

	public GlucoseAutoDetectionThreeFrg(UserCache user, RelationBean relation, UrlCacheServer urlCacheServer, DictServer dictServer, Device binDevice) {
		super(user, relation, urlCacheServer);
		this.dictServer = dictServer;
		this.binDevice = binDevice;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_detectioin_glucose_auto_three;
	}

	@Override
	public void initView(View view) {
		glucoseView = (GlucoseView) view.findViewById(R.id.glucose_view);
		pillGroup = (RadioGroup) view.findViewById(R.id.rg_pill);
		noPillRadio = (RadioButton) view.findViewById(R.id.rb_no_pill);
		pillRadio = (RadioButton) view.findViewById(R.id.rb_take_pill);
		timeText = (TextView) view.findViewById(R.id.tv_detection_time);
		beginBtn = (Button) view.findViewById(R.id.btn_begin);
		showText = (TextView) view.findViewById(R.id.tv_show);
		saveLayout = (LinearLayout) view.findViewById(R.id.ll_save_cancel);
		saveBtn = (Button) view.findViewById(R.id.btn_save);
		cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		frv = (HotFixRecyclerView) view.findViewById(R.id.frv);
	}

	@Override
	public void fillData() {
		super.fillData();
		// Inputs start locked because the view first shows a stored record, not a new measurement.
		adapter.setItemClickable(false);
		pillGroup.setClickable(false);
		noPillRadio.setClickable(false);
		pillRadio.setClickable(false);
		timeText.setVisibility(View.INVISIBLE);
		beginBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// -1 means no condition is chosen; save refuses to go on until a list item sets it.
		checkedPos = -1;
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		frv.setLayoutManager(layoutManager);
		frv.setAdapter(adapter);

		loadLastRecd();
	}

	/**
	 * Resets the display to the begin state. isClickable true (after a measurement) unlocks the
	 * condition list and the pill radios, and false (cancel or a rejected value) keeps them
	 * locked. Both radios are unchecked either way, but the group's check is cleared only when
	 * unlocked.
	 */
	private void clearDatas(boolean isClickable) {
		beginBtn.setVisibility(View.VISIBLE);
		saveLayout.setVisibility(View.GONE);
		timeText.setVisibility(View.INVISIBLE);
		glucoseView.setValue(0);
		showText.setText("");
		checkedPos = -1;
		adapter.setItemClickable(isClickable);
		adapter.notifyDataSetChanged();
		pillGroup.setClickable(isClickable);
		pillRadio.setClickable(isClickable);
		noPillRadio.setClickable(isClickable);
		if (isClickable) {
			pillGroup.clearCheck();
		}
		noPillRadio.setChecked(false);
		pillRadio.setChecked(false);
	}

	/**
	 * 初始化加载记录
	 * */
	private void loadLastRecd() {
		lastRecdLoader = new Loader<GlucoseByPage>() {
			@Override
			public void onSuccess(GlucoseByPage bean) {
				super.onSuccess(bean);
				dismissLoading();
				List<BloodGlucoseSimpleBean> datas = bean.getDatas();
				// An empty page means there is no stored record, so the view stays blank.
				if (datas == null || datas.isEmpty()) {
					return;
				}
				BloodGlucoseSimpleBean data = datas.get(0);
				showText.setText(data.getGlucose() + "");
				glucoseView.setValue(data.getGlucose());
				// initCheckedPos sets checkedPos from the stored condition so the adapter can
				// highlight it.
				initCheckedPos(data.getCondition());
				adapter.notifyDataSetChanged();
				setPillCondition(data.getHavepill());
				timeText.setText(data.getCheck_date());
				timeText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast("获取数据失败，请检查网络连接");
			}
		};
		String add = getFidAndRidParams();
		// Without relation parameters the query falls back to fid=0. The page is index 0 with size
		// 1, so only one record is requested.
		if (add.equals("")) {
			add = "&fid=0";
		}
		String url = "http://api.service.example/admin/healthexam/bloodglucosedatagetbypage?pageIndex=0&pageSize=1" + add;
		LoadConfig config = LoadConfig.getInstance().setCheckLogin(true).setCacheResult(true);
		showLoading();
		lastRecdLoader.loadAssessByAsync(url, getActivity(), config);
	}

	protected void setPillCondition(String havepill) {
		// Only the codes tnot and tyes change a radio; any other value leaves both as they are.
		if ("tnot".equals(havepill)) {
			noPillRadio.setChecked(true);
		} else if ("tyes".equals(havepill)) {
			pillRadio.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			clearDatas(false);
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.btn_begin:
			beginAutoDetection();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存数据
	 * */
	private void save() {
		// The pill choice and the condition are checked before the save button is locked; the
		// value range is checked after.
		String havePill = getPillCondition(pillGroup);
		if (havePill == null) {
			showToast("请选择是否服药");
			return;
		}
		glucoseBean.setHavepill(havePill);
		if (checkedPos == -1) {
			showToast("请选择测量条件");
			return;
		}
		glucoseBean.setCondition(dictionaries.get(checkedPos).getCodeNo());

		saveBtn.setEnabled(false);
		// 2秒后重新启用保存按钮
		handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2000);
		// 上传
		if (glucoseBean != null) {
			// Accepts values with 0 < value ≤ 30. For example, 5.6 is uploaded, while 0 or 31.2 is
			// rejected and the form is reset in its locked state.
			if (glucoseBean.getGlucose() <= 0 || glucoseBean.getGlucose() > 30) {
				showToast("检测数值错误，请重新测量");
				clearDatas(false);
				return;
			}
			uploadData(glucoseBean, binDevice);
		} else {
			clearDatas(false);
		}
	}

	@Override
	protected void unlock() {
		// Re-enables the save button that save() disabled.
		super.unlock();
		saveBtn.setEnabled(true);
	}

	@Override
	protected void uploadSuccess() {
		super.uploadSuccess();
		beginBtn.setVisibility(View.VISIBLE);
		saveLayout.setVisibility(View.GONE);
		// Clearing the bean means a new measurement is needed before the next save.
		glucoseBean = null;
		adapter.setItemClickable(false);
		adapter.notifyDataSetChanged();
		pillGroup.setClickable(false);
		pillRadio.setClickable(false);
		noPillRadio.setClickable(false);
	}

	private void beginAutoDetection() {
		Intent intent = new Intent(getActivity(), FourSetpActivity.class);
		// fid is the relation's id, or 0 when no relation is set.
		intent.putExtra("fid", relation == null ? 0 : relation.getId());
		startActivityForResult(intent, REQUEST_GLUCOSE_AUTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GLUCOSE_AUTO && resultCode == Activity.RESULT_OK) {
			// The measuring activity returns the value as a string under the extra shuju. A value
			// that does not parse only shows a toast and leaves the screen unchanged.
			String valStr = data.getStringExtra("shuju");
			try {
				float value = Float.parseFloat(valStr);
				showToast("血糖数据：" + value);
				// Reset with inputs unlocked before the new bean is filled, so the user must
				// choose a condition and a pill status for this measurement.
				clearDatas(true);
				glucoseBean = new BloodGlucoseSimpleBean();
				glucoseBean.setGlucose(value);
				glucoseBean.setCheck_date(CalendarUtils.getFormatNowTime());
				timeText.setText(glucoseBean.getCheck_date());
				timeText.setVisibility(View.VISIBLE);
				glucoseView.setValue(value);
				showText.setText(value + "");
				beginBtn.setVisibility(View.GONE);
				saveLayout.setVisibility(View.VISIBLE);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast("数据错误");
			}
		}
	}
}

/*
 * Fragment for the automatic blood-pressure screen. When filled, it clears the shared back flag
 * and fetches one stored record to show its values, level, condition and pill answers. The begin
 * button opens the measurement activity. On resume, a positive back flag makes it read the
 * app-wide value map into autoDetectionBean and open the condition dialog. Confirming the dialog
 * swaps the begin button for save and cancel, and save hands the bean to the inherited uploadData.
 * autoDetectionBean and isCondition are the shared state: uploadSucess and clearRecdInfo reset
 * both to null and false.
 */
package com.lanrefen.healson.detection.pressure;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.XueYaJianCe1Activity;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.bean.BloodPressureSimpleBean;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.dialog.HtohDialog;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PressureAutoDectionTwoFrg extends PressureDetectionFrg implements
		View.OnClickListener {
	/**
	 * Hosting activity, passed to the loader as its context.
	 */
	private BaseActivity activity;
	private DictServer dictServer;
	private Button beginBtn, cancelBtn, saveBtn;

	private TextView sbpText, dbpText, pulseRateText, timeText;
	private TextView conditionText, pillText;

	/**
	 * Device handed to uploadData together with the measured bean on save.
	 */
	private Device bindDevice;
	/**
	 * 自动测量上次结果展示
	 */
	private Loader<PressureInfoByPage> lastRecdLoader;

	/**
	 * 自动测量获取的数据
	 */
	private BloodPressureSimpleBean autoDetectionBean;

	private LinearLayout btnLayout, timeLayout, conditionLayout;

	/**
	 * Only a fresh, parsed reading sets isCondition to true, so it starts as false here.
	 */
	public PressureAutoDectionTwoFrg(BaseActivity activity, UserCache user,
			RelationBean relation, UrlCacheServer cacheServer,
			DictServer dictServer, Device bindDevice) {
		super(user, relation, cacheServer);
		this.activity = activity;
		this.dictServer = dictServer;
		this.bindDevice = bindDevice;
		isCondition= false;
	}

	/**
	 * 是否需要填写环境
	 */
	private boolean isCondition;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_detection_pressure_auto;
	}

	@Override
	public void initView(View rootView) {
		sbpText = (TextView) rootView.findViewById(R.id.tv_sbp);
		dbpText = (TextView) rootView.findViewById(R.id.tv_dbp);
		pulseRateText = (TextView) rootView.findViewById(R.id.tv_pulse_rate);
		timeText = (TextView) rootView.findViewById(R.id.tv_detection_time);
		timeLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_detection_time);
		conditionText = (TextView) rootView.findViewById(R.id.tv_condition);
		pillText = (TextView) rootView.findViewById(R.id.tv_take_pill);
		cancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);
		beginBtn = (Button) rootView.findViewById(R.id.btn_begin);
		saveBtn = (Button) rootView.findViewById(R.id.btn_save);
		btnLayout = (LinearLayout) rootView.findViewById(R.id.ll_save_cancel);

		pcv = (PressureCircleView) rootView.findViewById(R.id.pc_view);
		levelPartOneText = (TextView) rootView
				.findViewById(R.id.tv_pressure_level);
		levelPartTwoText = (TextView) rootView
				.findViewById(R.id.tv_pressure_level_part_two);
		hintLayout = (LinearLayout) rootView.findViewById(R.id.ll_hint);
		conditionLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_condition);
	}

	@Override
	public void fillData() {
		// Resetting the back flag to -1 means setDetectionData ignores any flag stored before this
		// point and only reacts to a positive value written later.
		SharedpreferenceUtil.setBackFlag(getActivity(), -1);
		beginBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		conditionLayout.setOnClickListener(this);
		// 加载自动测量的最后一次结果
		loadLastRecord();
	}

	private void loadLastRecord() {
		// The loader shows only element 0 of the returned page, since the request asks for a
		// single record.
		lastRecdLoader = new Loader<PressureInfoByPage>() {
			@Override
			public void onSuccess(PressureInfoByPage bean) {
				super.onSuccess(bean);
				dismissLoading();
				List<BloodPressureSimpleBean> datas = bean.getDatas();
				// A null or empty list falls back to the "00" placeholders, just as an error does.
				if (datas != null && !datas.isEmpty()) {
					BloodPressureSimpleBean lastRecd = datas.get(0);
					sbpText.setText(lastRecd.getSbp() + "");
					dbpText.setText(lastRecd.getDbp() + "");
					pulseRateText.setText(lastRecd.getHeart_rate() + "");
					timeText.setText(lastRecd.getCheck_date());
					timeLayout.setVisibility(View.VISIBLE);
					// 血压等级的判断
					judge(lastRecd.getSbp() + "", lastRecd.getDbp() + "");

					// 测量条件的显示
					setConditionName(lastRecd.getCondition(),
							lastRecd.getHavepill());
				} else {
					clearRecdInfo();
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
				clearRecdInfo();
			}
		};
		// The query asks for page 0 with size 1, and fid is the relation id, or 0 when no relation
		// was given.
		String url = "https://www.healthcloud.example/admin/healthexam/bloodpressuredatagetbypage?pageIndex=0&pageSize=1&fid="
				+ (relation == null ? 0 : relation.getId());
		// Caching is off, so every fill asks the server again; login checking is on for this
		// request.
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		showLoading();
		lastRecdLoader.loadAssessByAsync(url, activity, config);

	}

	/**
	 * Stored codes are turned into display names through the XYCLTJ and XYSFCY dictionaries. When
	 * a lookup returns null, that text view keeps its previous text and visibility, which is
	 * INVISIBLE after clearRecdInfo.
	 */
	private void setConditionName(String condition, String pillCondition) {
		// 测量条件名称回显
		String conditionCodeName = dictServer.queryCodeName("XYCLTJ", condition);
		if (conditionCodeName != null) {
			conditionText.setText(conditionCodeName);
			conditionText.setVisibility(View.VISIBLE);
		}
		// 是否服药
		String pillCodeName = dictServer.queryCodeName("XYSFCY", pillCondition);
		if (pillCodeName != null) {
			pillText.setText(pillCodeName);
			pillText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:// 取消
			clearRecdInfo();
			break;
		case R.id.btn_save:// 保存
			save();
			break;
		case R.id.btn_begin:// 开始测量
			beginDetection();
			break;
		case R.id.ll_condition:// 显示条件
			showCondition();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog reopens only while an unsaved reading is pending; otherwise a tap just forces
	 * isCondition back to false.
	 */
	private void showCondition() {
		// 如果需要展示条件窗口
		if (isCondition && autoDetectionBean != null) {
			showChooseCoditionDialog();
		} else {
			isCondition = false;
		}
	}

	/**
	 * 保存
	 */
	private void save() {
		// With no pending reading, save does not upload and only resets the display.
		if (autoDetectionBean != null) {
			// The button stays disabled so repeated taps cannot upload twice; MSG_SAVE_UNLOCKED is
			// queued on the inherited handler 2000 ms later, and unlock re-enables the button.
			saveBtn.setEnabled(false);
			// 还原等待标识
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SAVE_UNLOCKED), 2000);
			uploadData(autoDetectionBean, bindDevice);
		} else {
			clearRecdInfo();
		}
	}

	/**
	 * No result is handled here; setDetectionData picks up a new reading in onResume from the back
	 * flag and MyApp's value map.
	 */
	private void beginDetection() {
		// 开始测量
		Intent intent = new Intent(getActivity(),XueYaJianCe1Activity.class);
		startActivity(intent);
	}

	@Override
	protected void unlock() {
		// 解锁保存按钮
		saveBtn.setEnabled(true);
	}

	@Override
	protected void uploadSucess() {
		autoDetectionBean = null;
		isCondition = false;
		beginBtn.setVisibility(View.VISIBLE);
		btnLayout.setVisibility(View.GONE);
	}

	/**
	 * Resets the view to its empty state. pcv.setStatus(-1) puts the pointer at 0 degrees. The
	 * condition texts become INVISIBLE, keeping their space, while the time row becomes GONE.
	 */
	private void clearRecdInfo() {
		sbpText.setText("00");
		dbpText.setText("00");
		pulseRateText.setText("00");
		timeLayout.setVisibility(View.GONE);
		conditionText.setVisibility(View.INVISIBLE);
		pillText.setVisibility(View.INVISIBLE);
		beginBtn.setVisibility(View.VISIBLE);
		btnLayout.setVisibility(View.GONE);
		levelPartOneText.setText("");
		levelPartTwoText.setText("");
		hintLayout.setVisibility(View.GONE);
		pcv.setStatus(-1);
		autoDetectionBean = null;
		isCondition=false;
	}

	@Override
	public void onResume() {
		super.onResume();
		setDetectionData();
	}

	private void setDetectionData() {
		// Only a flag above 0 counts as a new reading. It is reset to -1 at once so that later
		// resumes do not load the same map again.
		int bigFlag = SharedpreferenceUtil.getBackFlag(getActivity());
		if (bigFlag > 0) {
			SharedpreferenceUtil.setBackFlag(getActivity(), -1);
			Map<String, String> mXueYaMap = MyApp.getmXueYaValueMap();
			// Only testSYS is checked here; a missing testDIA or testPulse makes parsing fail,
			// createPressureBean returns null, and the screen is cleared.
			if(mXueYaMap.get("testSYS") != null ){
				autoDetectionBean = createPressureBean(mXueYaMap);
				if(autoDetectionBean != null ){
					judge(autoDetectionBean.getSbp() + "", autoDetectionBean
							.getDbp() + "");
					sbpText.setText(autoDetectionBean.getSbp() + "");
					dbpText.setText(autoDetectionBean.getDbp() + "");
					pulseRateText.setText(autoDetectionBean.getHeart_rate() + "");
					timeLayout.setVisibility(View.VISIBLE);
					timeText.setText(autoDetectionBean.getCheck_date());
					isCondition=true;
					showChooseCoditionDialog();
					// The return skips the clearRecdInfo below, which otherwise runs when the flag
					// was set but no valid reading could be built.
					return;
				}
			}
			clearRecdInfo();
		}

	}

	/**
	 * Builds a random reading and sends it through the same path as a real one. For example,
	 * nextInt(200) + 40 gives systolic and diastolic values from 40 to 239.
	 */
	private void testAuto() {
		// 模拟测量数据，仅供测试
		Map<String, String> map = new HashMap<String, String>();
		Random random = new Random();
		map.put("testSYS", String.valueOf(random.nextInt(200) + 40));
		map.put("testDIA", String.valueOf(random.nextInt(200) + 40));
		map.put("testPulse", String.valueOf(random.nextInt(180) + 20));
		map.put("testDate",
				CalendarUtils.getFormatTime("yyyy-MM-dd", new Date()));
		map.put("testTime",
				CalendarUtils.getFormatTime("HH:mm:ss", new Date()));
		autoDetectionBean = createPressureBean(map);
		if (autoDetectionBean != null) {
			judge(autoDetectionBean.getSbp() + "", autoDetectionBean.getDbp()
					+ "");
			sbpText.setText(autoDetectionBean.getSbp() + "");
			dbpText.setText(autoDetectionBean.getDbp() + "");
			pulseRateText.setText(autoDetectionBean.getHeart_rate() + "");
			timeLayout.setVisibility(View.VISIBLE);
			timeText.setText(autoDetectionBean.getCheck_date());
			isCondition = true;
			showChooseCoditionDialog();
		} else {
			// 测量失败
			clearRecdInfo();
		}
	}

	private BloodPressureSimpleBean createPressureBean(
			Map<String, String> dataMap) {
		String sbp = dataMap.get("testSYS");
		String dbp = dataMap.get("testDIA");
		String pulse = dataMap.get("testPulse");
		// Date and time are joined with one space. A missing key is concatenated as the text
		// "null", for example "null 12:30:05".
		String time = dataMap.get("testDate") + " " + dataMap.get("testTime");
		BloodPressureSimpleBean bean = null;
		// Integer.parseInt throws NumberFormatException on null as well as on non-numeric text, so
		// a missing value is caught here too and yields null.
		try {
			int sbpValue = Integer.parseInt(sbp);
			int dbpValue = Integer.parseInt(dbp);
			int pulseValue = Integer.parseInt(pulse);
			bean = new BloodPressureSimpleBean();
			bean.setCheck_date(time);
			bean.setDbp(dbpValue);
			bean.setSbp(sbpValue);
			bean.setHeart_rate(pulseValue);
		} catch (NumberFormatException e) {
			// 数据不合法，表示测量失败
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 显示条件选择
	 */
	private void showChooseCoditionDialog() {
		HtohDialog.Builder builder = new HtohDialog.Builder(getActivity());
		builder.setTitle("请选择检测环境");

		View view = View.inflate(getActivity(),
				R.layout.dialog_detection_pressure_conditon, null);
		// 测量条件选择
		final RadioGroup conditionGroup = (RadioGroup) view
				.findViewById(R.id.rg_condition);
		// 是否服药
		final RadioGroup pillGroup = (RadioGroup) view.findViewById(R.id.rg_pill);
		builder.setContentView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 检测条件
				String condition = getCondition(conditionGroup);
				// 条件必选
				if (condition == null) {
					showToast("请选择测量条件");
					return;
				}

				// 是否服药
				String pillCondition = getPillCondition(pillGroup);
				// 是否服药必选
				if (pillCondition == null) {
					showToast("请选择是否服药");
					return;
				}

				// If the bean was cleared while the dialog was open, nothing is stored and this
				// handler does not dismiss the dialog.
				if (autoDetectionBean != null) {
					autoDetectionBean.setCondition(condition);
					autoDetectionBean.setHavepill(pillCondition);

					setConditionName(condition, pillCondition);
					// The begin button is hidden and save/cancel appear only after both answers
					// are attached to the bean.
					beginBtn.setVisibility(View.GONE);
					btnLayout.setVisibility(View.VISIBLE);
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

}

package com.lanrefen.healson.smws;

import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.smws.bean.SmwsAllInfo;
import com.lanrefen.health.healson.R;

/**
 * The sleep evaluation of the monitor: score and judgement, "--" while missing.
 */
public class SmwsJudgeFrg extends BaseFrg {

	private TextView scoreText;
	private TextView judgeText;

	private SmwsAllInfo data;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_detectioin_smws_judge;
	}

	@Override
	public void initView(View view) {
		scoreText = (TextView) view.findViewById(R.id.tv_score);
		judgeText = (TextView) view.findViewById(R.id.tv_judge);
	}

	@Override
	public void fillData() {
		scoreText.setText(data == null || data.getSleepScore() == null ? "--" : data.getSleepScore() + "分");
		judgeText.setText(data == null || data.getSleepJudge() == null ? "--" : data.getSleepJudge());
	}

	/**
	 * Before the view exists the data is only kept; onCreateView draws it.
	 */
	public void setData(SmwsAllInfo data) {
		this.data = data;
		if (getView() != null) {
			fillData();
		}
	}
}

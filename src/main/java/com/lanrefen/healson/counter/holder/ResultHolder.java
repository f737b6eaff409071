/*
 * Shows the headline figures of one BodyInfo (weight, body age, fat percentage and BMI) in four
 * TextViews found once in init. refresh writes them with unit suffixes, or blanks all four when
 * the data is null.
 */
package com.lanrefen.healson.counter.holder;

import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.counter.BodyInfo;
import com.lanrefen.health.healson.R;

public class ResultHolder extends BaseHolder<BodyInfo>{
	private TextView weightText;
	private TextView bodyAgeText;
	private TextView fatRateText;
	private TextView bodyMassText;


	@Override
	protected View init() {
		View view =   CtxUtils.inflate(R.layout.dayrecord_four_result);
		weightText =  (TextView) view.findViewById(R.id.tz_text);
		bodyAgeText = (TextView) view.findViewById(R.id.slnl_text);
		fatRateText =  (TextView) view.findViewById(R.id.tzfl_text);
		bodyMassText =  (TextView) view.findViewById(R.id.bmi_text);
		return view;
	}

	@Override
	public void refresh() {
		BodyInfo bodyInfo = getData();
		if (bodyInfo == null) {
			weightText.setText("");
			bodyAgeText.setText("");
			fatRateText.setText("");
			bodyMassText.setText("");
		}else {
			// For a weight of 62.5 this shows "62.5Kg"; body age and fat rate get their suffixes
			// the same way, while BMI is shown as a bare number.
			weightText.setText(bodyInfo.getWeight() + "Kg");
			bodyAgeText.setText(String.valueOf(bodyInfo.getBodyAge()) + "岁");
			fatRateText.setText(String.valueOf(bodyInfo.getFatPercentage()) + "%");
			bodyMassText.setText(String.valueOf(bodyInfo.getBmi()));
		}
	}
	
}

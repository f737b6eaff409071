/*
 * Paged query result typed as ObjectRequest of itself; its only content is the blood pressure bean
 * list, which stays null until it is filled from outside.
 */
package com.lanrefen.healson.detection.pressure;

import com.lanrefen.healson.archive.rebuild.bean.BloodPressureSimpleBean;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/** 按页查询的结果 */
public class PressureInfoByPage extends ObjectRequest<PressureInfoByPage> {

	private List<BloodPressureSimpleBean> datas;

	public List<BloodPressureSimpleBean> getDatas() {
		return datas;
	}
}

/*
 * Paged query result typed as ObjectRequest of itself; its only content is the blood glucose bean
 * list, which stays null until it is filled from outside.
 */
package com.lanrefen.healson.detection.glucose;

import com.lanrefen.healson.archive.rebuild.bean.BloodGlucoseSimpleBean;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/** 按页查询的结果 */
public class GlucoseByPage extends ObjectRequest<GlucoseByPage> {

	private List<BloodGlucoseSimpleBean> datas;

	public List<BloodGlucoseSimpleBean> getDatas() {
		return datas;
	}
}

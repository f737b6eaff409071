/*
 * Reuses the parent's monthly loading and charting, changing only the chart title and the value
 * plotted for each record, which is body_fat_rate.
 */
package com.lanrefen.healson.fragment;

import com.lanrefen.healson.bean.BeanTizhiAnalysis;

/**
 * 我的体质: 本月体脂率曲线
 */
public class FragmentTiZhilv extends FragmentZhiLiang {
	@Override
	protected String title() {
		return "体脂率";
	}

	@Override
	protected float valueOf(BeanTizhiAnalysis.resuClazz r) {
		return r.body_fat_rate;
	}
}

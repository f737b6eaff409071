/*
 * Subclasses ObjectRequest, parameterized by itself, and holds one page of BodyInfoSimpleBean
 * items.
 */
package com.lanrefen.healson.counter;

import com.lanrefen.healson.archive.rebuild.bean.BodyInfoSimpleBean;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/** 按页查询的结果 */
public class BodyInfoByPage extends ObjectRequest<BodyInfoByPage> {

	/**
	 * Null until filled.
	 */
	private List<BodyInfoSimpleBean> datas;

	public List<BodyInfoSimpleBean> getDatas() {
		return datas;
	}
}

/*
 * Base for replies whose results is one object. Loader parses results as T and sets it on an empty
 * instance, whose save or add then runs for local loads.
 */
package com.lanrefen.healson.load;

import android.content.Context;

/**
 * 返回结果为一个对象的请求,T为results的类型。
 * results不参与Gson解析(Loader只把回复中的results交给Gson)。
 */
public class ObjectRequest<T> {
	protected transient T results;

	public T getResults() {
		return results;
	}

	public void setResults(T results) {
		this.results = results;
	}

	/** 保存到本地数据库(LoadConfig.setLocal),缓存记录已写入 */
	public void save(Context ctx, LoadConfig config) {
	}

	/** 追加到本地数据库(LoadConfig.setAdd) */
	public void add(Context ctx, LoadConfig config) {
	}
}

/*
 * Base for array replies. Loader sets the parsed list on an empty instance and calls its save or
 * add for local loads; both do nothing here.
 */
package com.lanrefen.healson.load;

import android.content.Context;

import java.util.List;

/**
 * 返回结果为数组的请求,T为数组元素的类型。
 */
public class ArrayRequest<T> {
	protected transient List<T> results;

	public List<T> getResults() {
		return results;
	}

	public void setResults(List<T> results) {
		this.results = results;
	}

	public void save(Context ctx, LoadConfig config) {
	}

	public void add(Context ctx, LoadConfig config) {
	}
}

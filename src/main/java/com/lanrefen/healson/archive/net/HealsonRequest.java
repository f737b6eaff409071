/*
 * Runs one HTTP call through HttpOperation against the subclass's URL and parses the response body
 * into T with Gson. getDataGet sends a null parameter, and getDataPost sends getPostParmas.
 */
package com.lanrefen.healson.archive.net;

import com.google.gson.Gson;
import com.lanrefen.healson.net.HttpOperation;

import java.lang.reflect.ParameterizedType;

public abstract class HealsonRequest<T> {

	/**
	 * 组装返回请求需要用到的url数据
	 */
	protected abstract String getUrlPath();

	public T getDataGet() {
		return getData("GET", null);
	}

	public T getDataPost() {
		return getData("POST", getPostParmas());
	}

	public T getData(String type, String param) {

		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.getDatabyNet(type, getUrlPath(), param);
		return parseResult(result);
	}

	protected T parseResult(String result) {

		// T comes from the subclass's generic superclass, so the subclass must name a concrete
		// type, as in new HealsonRequest<Bean>(){...}. This runs before the empty check, and empty
		// bodies or parse failures return null.
		Class<T> entityClass = (Class<T>) ((ParameterizedType) (this.getClass()
				.getGenericSuperclass())).getActualTypeArguments()[0];

		if (result != null && result.length() > 0) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(result, entityClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected String getPostParmas() {
		return "";
	}
}

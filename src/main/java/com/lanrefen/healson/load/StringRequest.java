/*
 * results holds a primitive's value, or the JSON text of an object or array.
 */
package com.lanrefen.healson.load;

/**
 * results为字符串的回复
 */
public class StringRequest extends EmptyRequest {
	private String results;

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}

/*
 * Adds a results list of T to the inherited status and errMsg fields, the shape of a reply that
 * carries many items.
 */
package com.lanrefen.healson.archive.net;

import java.util.List;

/**
 * 用于Gson解析的Bean,其中results为T的数组
 */
public class ArrayRequestBean<T> extends BaseRequestBean {
    protected List<T> results;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}

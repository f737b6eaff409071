/*
 * Gson target that pairs one results object with the status and error fields HealsonLoader reads
 * from BaseRequestBean.
 */
package com.lanrefen.healson.archive.net;

/**
 * 用于Gson解析的Bean,其中T为result结构体的返回
 */
public class ObjectRequestBean<T> extends BaseRequestBean {
    protected T results;


    public T getResults() {
        return results;
    }

    public void setResults(T results) {
        this.results = results;
    }
}

/*
 * Options for one Loader call. Every setter returns this, so a config is built in one chain, as
 * getConfig in PageCacheFrg does. The defaults answer from a fresh cache row and save the reply,
 * but only when the call passes a Context. With cacheTime 0, a saved row counts as fresh only in
 * the millisecond it was written.
 */
package com.lanrefen.healson.load;

/**
 * 网络加载的配置,每次getInstance都返回一个新对象
 */
public class LoadConfig {
	/** 是否先从缓存读取 */
	private boolean cache = true;
	/** 网络失败时是否使用缓存(即使已过期) */
	private boolean cacheResult = false;
	/** 成功后是否保存到缓存 */
	private boolean saveCache = true;
	/**
	 * When a Context is passed, Loader ends the call with onError if no user is logged in.
	 */
	private boolean checkLogin = false;
	/** 结果保存到本地数据库,回调onSuccessLocal/onCacheLocal */
	private boolean local = false;
	private boolean prepared = true;
	/** 追加数据(分页加载),调用add而不是save */
	private boolean add = false;
	/**
	 * Logs the url, the form body and the raw reply at debug level.
	 */
	private boolean showLog = true;
	/** 缓存时间,秒 */
	private long cacheTime = 0;
	/**
	 * This pair is the cache key. Loader fills a null saveUrl with the request url, and a null
	 * saveParams with the form body or "".
	 */
	private String saveUrl;
	private String saveParams;

	public static LoadConfig getInstance() {
		return new LoadConfig();
	}

	public boolean isCache() {
		return cache;
	}

	public LoadConfig setCache(boolean cache) {
		this.cache = cache;
		return this;
	}

	public boolean isCacheResult() {
		return cacheResult;
	}

	public LoadConfig setCacheResult(boolean cacheResult) {
		this.cacheResult = cacheResult;
		return this;
	}

	public boolean isSaveCache() {
		return saveCache;
	}

	public LoadConfig setSaveCache(boolean saveCache) {
		this.saveCache = saveCache;
		return this;
	}

	public boolean isCheckLogin() {
		return checkLogin;
	}

	public LoadConfig setCheckLogin(boolean checkLogin) {
		this.checkLogin = checkLogin;
		return this;
	}

	public boolean isLocal() {
		return local;
	}

	public LoadConfig setLocal(boolean local) {
		this.local = local;
		return this;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public LoadConfig setPrepared(boolean prepared) {
		this.prepared = prepared;
		return this;
	}

	public boolean isAdd() {
		return add;
	}

	public LoadConfig setAdd(boolean add) {
		this.add = add;
		return this;
	}

	public boolean isShowLog() {
		return showLog;
	}

	public LoadConfig setShowLog(boolean showLog) {
		this.showLog = showLog;
		return this;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public LoadConfig setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		return this;
	}

	public String getSaveUrl() {
		return saveUrl;
	}

	public LoadConfig setSaveUrl(String saveUrl) {
		this.saveUrl = saveUrl;
		return this;
	}

	public String getSaveParams() {
		return saveParams;
	}

	public LoadConfig setSaveParams(String saveParams) {
		this.saveParams = saveParams;
		return this;
	}
}

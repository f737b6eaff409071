/*
 * Runs each request on its own thread and reports the outcome through callbacks that a subclass
 * overrides. load fills the cache key from the url and body. request then checks the login, may
 * answer from a fresh T_urlcache row, calls the network, parses the reply and writes the cache
 * row. Last it either saves the data locally or hands over the beans. Every outcome is posted to
 * the main looper and dropped while the owning activity is finishing.
 */
package com.lanrefen.healson.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.net.HttpOperation;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步加载网络数据。回复格式为 {status, errMsg, results},T由子类的泛型参数给出:
 * ArrayRequest -> onSuccess(List&lt;T&gt;),StringRequest/EmptyRequest -> 回复本身,其他 -> results解析为T。
 * 回调都在主线程。
 */
public class Loader<T> {
	private static final String TAG = "Loader";
	private static final String SUCCESS = "success";
	private static final String NET_ERROR = "访问网络失败";
	private static final String PARSE_ERROR = "数据解析失败";
	private static final String LOGIN_ERROR = "用户未登录";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	/**
	 * Null means callbacks are always delivered.
	 */
	private BaseActivity activity;
	private Class<T> entityClass;

	public Loader() {
	}

	public Loader(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * With no Context, request skips the cache and the login check.
	 */
	public void loadAssessByAsync(String url) {
		load(url, null, null, null, null);
	}

	public void loadAssessByAsync(String url, Context ctx, LoadConfig config) {
		load(url, null, null, ctx, config);
	}

	/**
	 * A null body becomes "", so this stays a POST.
	 */
	public void loadAssessByPostAsync(String url, String formBody) {
		load(url, formBody == null ? "" : formBody, null, null, null);
	}

	public void loadAssessByPostAsync(String url, String formBody, Context ctx, LoadConfig config) {
		load(url, formBody == null ? "" : formBody, null, ctx, config);
	}

	/** multipart上传,params为文本字段,files的key为字段名 */
	public void loadAssessByPostAsyncForFiles(String url, Map<String, String> params, Map<String, File> files) {
		load(url, null, new Upload(params, files), null, null);
	}

	private void load(final String url, final String formBody, final Upload upload, final Context ctx,
			LoadConfig cfg) {
		// The given config is changed in place: a missing saveUrl and saveParams default to the
		// url and body, so rows are keyed by both.
		final LoadConfig config = cfg == null ? LoadConfig.getInstance() : cfg;
		if (config.getSaveUrl() == null) {
			config.setSaveUrl(url);
		}
		if (config.getSaveParams() == null) {
			config.setSaveParams(formBody == null ? "" : formBody);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(url, formBody, upload, ctx, config);
			}
		}).start();
	}

	private void request(String url, String formBody, Upload upload, Context ctx, LoadConfig config) {
		UrlCacheServer cacheServer = ctx == null ? null : UrlCacheServer.getInstance(ctx);
		// This check needs both a Context and checkLogin; without a now-user row the request ends
		// with onError.
		if (ctx != null && config.isCheckLogin() && UserServer.getInstance(ctx).queryNowUser() == null) {
			postError(LOGIN_ERROR, false);
			return;
		}
		// Append loads skip this fresh-cache answer.
		if (cacheServer != null && config.isCache() && !config.isAdd()) {
			UrlCache row = cacheServer.query(config.getSaveUrl(), config.getSaveParams());
			// Both values are in milliseconds. A row saved at t with 60 s configured (60 000)
			// answers at t + 30 000 but not at t + 90 000. A row that cannot answer falls through
			// to the network.
			if (row != null && Math.abs(System.currentTimeMillis() - row.getOverdue()) <= row.getCacheTime()
					&& answerFromCache(row, config)) {
				return;
			}
		}

		// An upload comes first, then a form POST, else a GET.
		HttpOperation http = new HttpOperation();
		String json;
		if (upload != null) {
			json = http.uploadFiles(url, upload.params, upload.files);
		} else if (formBody != null) {
			json = http.connectPostbyForm(url, formBody);
		} else {
			json = http.getDatabyNet("GET", url, null);
		}
		if (config.isShowLog()) {
			Log.d(TAG, url + (formBody == null ? "" : " [" + formBody + "]") + " -> " + json);
		}

		// With cacheResult, a stored row answers whatever its age, and no row gives onCacheError.
		if (json == null) {
			if (cacheServer != null && config.isCacheResult()) {
				UrlCache row = cacheServer.query(config.getSaveUrl(), config.getSaveParams());
				if (row == null) {
					postError(NET_ERROR, true);
				} else if (!answerFromCache(row, config)) {
					postError(PARSE_ERROR, false);
				}
			} else {
				postError(NET_ERROR, false);
			}
			return;
		}

		Reply reply;
		try {
			// Bad JSON, a non-object reply or an unreadable type argument all end up here.
			reply = parse(json);
		} catch (RuntimeException e) {
			Log.e(TAG, "parse " + url, e);
			postError(PARSE_ERROR, false);
			return;
		}
		// errMsg may be null, and a failed status writes no cache row.
		if (!SUCCESS.equals(reply.status)) {
			postError(reply.errMsg, false);
			return;
		}

		UrlCache row = null;
		// Append loads keep an existing row as it is. Otherwise a new row is written, and save
		// keeps the _id of a row with the same key, so local data stays linked to it.
		if (cacheServer != null && config.isSaveCache()) {
			row = config.isAdd() ? cacheServer.query(config.getSaveUrl(), config.getSaveParams()) : null;
			if (row == null) {
				row = new UrlCache();
				row.setUrl(config.getSaveUrl());
				row.setParams(config.getSaveParams());
				row.setOverdue(System.currentTimeMillis());
				row.setCacheTime(config.getCacheTime() * 1000);
				row.setJson(json);
				cacheServer.save(row);
			}
		}
		// Local loads store their data through the envelope; a RuntimeException there becomes
		// onError with its message.
		if (config.isLocal()) {
			try {
				if (config.isAdd()) {
					reply.add(ctx, config);
				} else {
					reply.save(ctx, config);
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "save " + url, e);
				postError(e.getMessage(), false);
				return;
			}
			if (cacheServer != null) {
				// Read again so the callback gets the row with its _id; it stays null without a
				// Context.
				row = cacheServer.query(config.getSaveUrl(), config.getSaveParams());
			}
			postLocal(row, false);
		} else {
			postReply(reply, false);
		}
	}

	/** 用缓存回复,缓存内容无法解析时返回false */
	private boolean answerFromCache(UrlCache row, LoadConfig config) {
		if (config.isLocal()) {
			postLocal(row, true);
			return true;
		}
		try {
			Reply reply = parse(row.getJson());
			if (SUCCESS.equals(reply.status)) {
				postReply(reply, true);
				return true;
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "cache " + row.getUrl(), e);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private Class<T> getEntityClass() {
		// Reads the direct generic superclass, so the loader must be a subclass with a concrete
		// argument, as in new Loader<AdPic>() { }.
		if (entityClass == null) {
			entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
		}
		return entityClass;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Reply parse(String json) {
		Class<T> cls = getEntityClass();
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		Reply reply = new Reply();
		reply.status = string(obj.get("status"));
		reply.errMsg = string(obj.get("errMsg"));
		if (!SUCCESS.equals(reply.status)) {
			return reply;
		}
		JsonElement results = obj.get("results");
		// Parsed from the reply minus results, so Gson fills status and errMsg; a StringRequest
		// then gets results as text.
		if (EmptyRequest.class.isAssignableFrom(cls)) {
			JsonObject envelope = obj.deepCopy();
			envelope.remove("results");
			reply.bean = gson.fromJson(envelope, cls);
			if (reply.bean instanceof StringRequest) {
				((StringRequest) reply.bean).setResults(string(results));
			}
		} else if (ArrayRequest.class.isAssignableFrom(cls)) {
			// Each array element becomes one T; a missing or non-array results gives an empty
			// list.
			List<T> list = new ArrayList<T>();
			if (results != null && results.isJsonArray()) {
				for (JsonElement e : (JsonArray) results) {
					list.add(gson.fromJson(e, cls));
				}
			}
			reply.beans = list;
			// An empty instance carries the list for save and add. The list is set by hand because
			// results is transient.
			reply.envelope = gson.fromJson("{}", cls);
			((ArrayRequest) reply.envelope).setResults(list);
		} else {
			// Otherwise results itself is the bean, null when absent or JSON null; only
			// ObjectRequest types get an envelope.
			reply.bean = results == null || results.isJsonNull() ? null : gson.fromJson(results, cls);
			if (ObjectRequest.class.isAssignableFrom(cls)) {
				reply.envelope = gson.fromJson("{}", cls);
				((ObjectRequest) reply.envelope).setResults(reply.bean);
			}
		}
		return reply;
	}

	private static String string(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		// Primitives give their value, objects and arrays their JSON text.
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private boolean canCallback() {
		return activity == null || !activity.isFinishing();
	}

	private void postReply(final Reply reply, final boolean fromCache) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!canCallback()) {
					return;
				}
				// beans is set only for ArrayRequest types, even when the list is empty.
				if (reply.beans != null) {
					if (fromCache) {
						onCacheSuccess(reply.beans);
					} else {
						onSuccess(reply.beans);
					}
				} else if (fromCache) {
					onCacheSuccess(reply.bean);
				} else {
					onSuccess(reply.bean);
				}
			}
		});
	}

	private void postLocal(final UrlCache row, final boolean fromCache) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!canCallback()) {
					return;
				}
				if (fromCache) {
					onCacheLocal(row);
				} else {
					onSuccessLocal(row);
				}
			}
		});
	}

	private void postError(final String error, final boolean cacheError) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!canCallback()) {
					return;
				}
				// True only when the network failed under cacheResult and no row existed.
				if (cacheError) {
					onCacheError(error);
				} else {
					onError(error);
				}
			}
		});
	}

	/**
	 * The defaults do nothing; subclasses override the callbacks they need.
	 */
	public void onSuccess(T bean) {
	}

	public void onSuccess(List<T> beans) {
	}

	public void onCacheSuccess(T bean) {
	}

	public void onCacheSuccess(List<T> beans) {
	}

	/** setLocal(true)时,数据已保存到本地数据库 */
	public void onSuccessLocal(UrlCache urlCache) {
	}

	/** setLocal(true)时,缓存有效,直接从本地数据库读取 */
	public void onCacheLocal(UrlCache cache) {
	}

	public void onError(String error) {
	}

	/** setCacheResult(true)时网络失败且没有缓存 */
	public void onCacheError(String error) {
	}

	/**
	 * bean holds single results, beans holds arrays, and envelope is used for local save or add.
	 */
	private class Reply {
		String status;
		String errMsg;
		T bean;
		List<T> beans;
		/** 用于save/add的对象,results为解析结果 */
		Object envelope;

		@SuppressWarnings("rawtypes")
		void save(Context ctx, LoadConfig config) {
			// The envelope is null for EmptyRequest types and plain beans, so then nothing is
			// saved.
			if (envelope instanceof ObjectRequest) {
				((ObjectRequest) envelope).save(ctx, config);
			} else if (envelope instanceof ArrayRequest) {
				((ArrayRequest) envelope).save(ctx, config);
			}
		}

		@SuppressWarnings("rawtypes")
		void add(Context ctx, LoadConfig config) {
			if (envelope instanceof ObjectRequest) {
				((ObjectRequest) envelope).add(ctx, config);
			} else if (envelope instanceof ArrayRequest) {
				((ArrayRequest) envelope).add(ctx, config);
			}
		}
	}

	private static class Upload {
		final Map<String, String> params;
		final Map<String, File> files;

		Upload(Map<String, String> params, Map<String, File> files) {
			this.params = params;
			this.files = files;
		}
	}
}

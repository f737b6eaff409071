package com.lanrefen.healson.base;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.widget.MListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment version of PageCacheActivity: paged list backed by the URL cache. All pages share the cache row of saveUrl + saveParams;
 * getCacheDatas() reads the next page after last from the local tables. Loaders of subclasses
 * hand their results to loadLocalSucess, loadCloudSuccess and loadError.
 */
public abstract class PageCacheFrg<T> extends BaseFrg implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	protected MListView listView;
	protected BaseAdapter adapter;
	protected List<T> datas = new ArrayList<T>();
	/** First and last item shown, the anchors of the next refresh and load-more. */
	protected T first, last;
	/** Set before a reload: the next local result replaces the list. */
	protected boolean isRefresh;
	protected int pageSize = 10;
	/** Seconds. */
	protected long cacheTime;
	protected String saveUrl, saveParams;
	protected UrlCache urlCache;

	protected abstract List<T> getCacheDatas();

	protected abstract void initLoader();

	protected abstract void loadRefrshDatas();

	protected abstract void loadMoreDatas();

	protected abstract void loadNewDatas();

	/**
	 * The page's results are saved under saveUrl + saveParams when cache is true. The loader itself
	 * always asks the server (setCache(false)): a valid cache row is read here, in loadData and on
	 * load-more, so a reload (e.g. the refresh button) really reloads.
	 */
	protected LoadConfig getConfig(boolean cache) {
		return LoadConfig.getInstance().setSaveUrl(saveUrl).setSaveParams(getSaveParams()).setCacheTime(cacheTime)
				.setCache(false).setSaveCache(cache).setCheckLogin(true);
	}

	private String getSaveParams() {
		return saveParams == null ? "" : saveParams;
	}

	protected void initListView(boolean pullRefresh, boolean pullLoad) {
		listView.setPullRefreshEnable(pullRefresh);
		listView.setPullLoadEnable(pullLoad);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (first == null) {
					isRefresh = true;
					loadNewDatas();
				} else {
					loadRefrshDatas();
				}
			}

			@Override
			public void onLoadMore() {
				if (last == null || urlCache == null) {
					isRefresh = true;
					loadNewDatas();
					return;
				}
				List<T> more = getCacheDatas();
				if (more != null && !more.isEmpty()) {
					datas.addAll(more);
					last = datas.get(datas.size() - 1);
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
				} else {
					loadMoreDatas();
				}
			}
		});
	}

	/**
	 * Shows the first page from a valid cache row, otherwise loads it.
	 */
	protected void loadData() {
		initLoader();
		urlCache = UrlCacheServer.getInstance(getActivity()).query(saveUrl, getSaveParams());
		if (BaseActivity.isOverdue(urlCache)) {
			loadNewDatas();
		} else {
			loadLocalSucess(urlCache);
		}
	}

	/**
	 * The row is read again by its key, because a caller may hand in the row it held before the
	 * load saved a new one.
	 */
	protected void loadLocalSucess(UrlCache cache) {
		urlCache = UrlCacheServer.getInstance(getActivity()).query(saveUrl, getSaveParams());
		if (isRefresh) {
			isRefresh = false;
			datas.clear();
			first = null;
			last = null;
		}
		if (urlCache != null) {
			List<T> list = getCacheDatas();
			if (list != null) {
				datas.addAll(list);
			}
		}
		if (!datas.isEmpty()) {
			first = datas.get(0);
			last = datas.get(datas.size() - 1);
		}
		adapter.notifyDataSetChanged();
		stopListView();
		dismissLoading();
	}

	/**
	 * Newer items from the server go to the top.
	 */
	protected void loadCloudSuccess(List<T> list) {
		if (list != null && !list.isEmpty()) {
			datas.addAll(0, list);
			first = datas.get(0);
			if (last == null) {
				last = datas.get(datas.size() - 1);
			}
		}
		adapter.notifyDataSetChanged();
		stopListView();
		dismissLoading();
	}

	protected void loadError(String error) {
		stopListView();
		dismissLoading();
		if (getActivity() != null) {
			showToast(error);
		}
	}

	private void stopListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}

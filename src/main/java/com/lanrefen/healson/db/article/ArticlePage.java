/*
 * Holds one page of articles with its paging counts and, on save or add, writes those articles to
 * the local article store linked to the url cache row of the request. Each override runs its
 * ObjectRequest step first and then insertDatas, which finds the row by the config's save url and
 * params. Apart from the super call, save differs from add only by removing the row's articles
 * before inserting.
 */
package com.lanrefen.healson.db.article;

import android.content.Context;

import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/**
 * One page of articles. save replaces the articles cached under the page's url, add appends to
 * them.
 */
public class ArticlePage extends ObjectRequest<ArticlePage> {
	private int size;
	private int offset;
	private int total;
	private List<Article> datas;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Article> getDatas() {
		return datas;
	}

	public void setDatas(List<Article> datas) {
		this.datas = datas;
	}

	@Override
	public void save(Context ctx, LoadConfig config) {
		super.save(ctx, config);
		insertDatas(ctx, config, true);
	}

	@Override
	public void add(Context ctx, LoadConfig config) {
		super.add(ctx, config);
		insertDatas(ctx, config, false);
	}

	/**
	 * Nothing is written without a context or when no url cache row matches. The articles come
	 * from getResults(), not from this object's datas field. Each one is stamped with the row's
	 * _id before insertion, and that same _id is what delete is given on a save.
	 */
	private void insertDatas(Context ctx, LoadConfig config, boolean isSave) {
		if (ctx != null) {
			UrlCache urlCache = BaseDBServer.getInstance(ctx).queryUrl(config.getSaveUrl(), config.getSaveParams());
			if (urlCache != null) {
				ArticleServer server = ArticleServer.getInstance(ctx);
				List<Article> articles = getResults().getDatas();
				for (Article article : articles) {
					article.setCacheUrlId(urlCache.get_id());
				}
				if (isSave) {
					server.delete(urlCache.get_id());
				}
				server.insertArticles(articles);
			}
		}
	}
}

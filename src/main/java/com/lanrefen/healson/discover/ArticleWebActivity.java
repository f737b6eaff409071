/*
 * Shows one stored article in full: onCreate reads the "aid" and "cacheUrlId" extras, looks the
 * article up through ArticleServer, binds the views and then fills them, so the lookup and
 * initView must both run before fillData.
 */
package com.lanrefen.healson.discover;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.article.Article;
import com.lanrefen.healson.db.article.ArticleServer;
import com.lanrefen.health.healson.R;

public class ArticleWebActivity extends BaseActivity
{
	private TextView				titleText, timeText, originText;
	private WebView					webView;

	private Article					article;
	private ArticleServer			articleServer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		registerBackBtn();

		int aid = getIntent().getIntExtra("aid", 0);
		int cacheUrlId = getIntent().getIntExtra("cacheUrlId", 0);
		articleServer = ArticleServer.getInstance(this);
		// Both extras default to 0 when absent; if no article is found, fillData sees null and
		// leaves every view unfilled.
		article = articleServer.queryArticleByCacheUrlId(cacheUrlId, aid);

		initView();
		fillData();
	}

	private void initView()
	{
		titleText = (TextView) findViewById(R.id.tv_title);
		timeText = (TextView) findViewById(R.id.tv_time);
		originText = (TextView) findViewById(R.id.tv_origin);
		webView = (WebView) findViewById(R.id.web_view);
	}

	private void fillData()
	{

		if (article != null)
		{
			titleText.setText(article.getTitle());
			timeText.setText(article.getPublishDate());
			if (article.getAuthor() == null)
				originText.setText("来源：xxx");
			else
				originText.setText("来源：" + article.getAuthor());

			// The article body is loaded as an HTML string, not fetched by URL, with an empty base
			// URL and UTF-8 encoding.
			webView.loadDataWithBaseURL("", article.getContent(), "text/html", "UTF-8", null);
		}
	}
}

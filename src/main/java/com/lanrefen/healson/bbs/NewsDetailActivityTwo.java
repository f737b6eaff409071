/*
 * Shows the same News item as the text-view detail screen, but renders its HTML content in a
 * WebView instead of parsing it. The item arrives as a Parcelable under "eentry". Its title and
 * publish date go into text views, and the buy button opens its reference URL through an
 * ACTION_VIEW intent.
 */
package com.lanrefen.healson.bbs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.entry.News;
import com.lanrefen.health.healson.R;

public class NewsDetailActivityTwo extends BaseActivity {

	private News mNews;

	private WebView webView;
	private TextView mTitleView;
	private Button mBtnBuy;

	public NewsDetailActivityTwo() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail_two);
		setActivityTitle(R.string.pdetail);
		registerBackBtn();
		mBtnBuy=(Button) findViewById(R.id.btn_buy);
		webView = (WebView) findViewById(R.id.web_view);
		mNews = getIntent().getParcelableExtra("eentry");
		mTitleView = (TextView) findViewById(R.id.ptitle);
		mTitleView.setText(mNews.getTitle());
		TextView timeView = (TextView) findViewById(R.id.ptime);
		timeView.setText(mNews.getPublishDate());
		mBtnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url=mNews.getRefUrl();
				Intent intent = new Intent();        
                intent.setAction("android.intent.action.VIEW");    
                Uri content_url = Uri.parse(url);   
                intent.setData(content_url);  
                startActivity(intent);
			}
		});
		// Renders the content string as UTF-8 HTML data instead of loading a page from a URL; the
		// null last argument means no history URL is set.
		webView.loadDataWithBaseURL("", mNews.getContent(), "text/html",
				"UTF-8", null);
	}

}

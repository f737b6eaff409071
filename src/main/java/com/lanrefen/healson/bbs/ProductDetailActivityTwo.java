/*
 * Shows a product's title, date and HTML content, rendering the content in a WebView rather than
 * as styled text. When the buy button is tapped it opens the product's reference URL through an
 * ACTION_VIEW intent. It expects a Product parcelable under "eentry", which ProductCommonFragment
 * supplies.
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
import com.lanrefen.healson.entry.Product;
import com.lanrefen.health.healson.R;

public class ProductDetailActivityTwo extends BaseActivity{
  
	private TextView mTitleView;
	private Button mBtnBuy;
	private Product mProduct;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_detail_two);
		setActivityTitle(R.string.pdetail);
		registerBackBtn();
		mProduct=getIntent().getParcelableExtra("eentry");
		mBtnBuy=(Button) findViewById(R.id.btn_buy);
		
		mTitleView=(TextView) findViewById(R.id.ptitle);
		mTitleView.setText(mProduct.getTitle());
		TextView timeView=(TextView) findViewById(R.id.ptime);
		timeView.setText(mProduct.getPublishDate());
		webView=(WebView) findViewById(R.id.web_view);
		// The content string is shown as UTF-8 HTML with an empty base URL and no history URL.
		webView.loadDataWithBaseURL("",  mProduct.getContent(), "text/html", "utf-8", null);  
		mBtnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				String url=mProduct.getRefUrl();
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(url);   
				intent.setData(content_url);  
				startActivity(intent);
			}
		});
		
	}
}

package com.lanrefen.healson.more;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

/**
 * 生活习惯调查问卷(网页),问卷提交后返回RESULT_OK
 */
public class LivingSurveyWebActivity extends BaseActivity {
	private static final String SURVEY_URL = "http://www.app-server.example/admin/member/livingsurvey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living_survey);
		registerBackBtn();
		setActivityTitle("生活习惯");
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 问卷表单提交到 SURVEY_URL/submit
				if (url.startsWith(SURVEY_URL + "/submit")) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		webView.loadUrl(SURVEY_URL + "?uid=" + getNowUser().getId());
	}
}

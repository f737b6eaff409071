/*
 * Lets a patient rate and comment on one doctor-patient service: onCreate binds three rating bars,
 * an anonymity box and a text field, and the submit button calls submit() only when the "dprid"
 * extra is positive. submit checks that the text is not empty, builds a URL-encoded form body and
 * posts it through a new Loader. On success the form is reset and RESULT_OK is set.
 */
package com.lanrefen.healson.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DocWriteCommentActivity extends BaseActivity
{
	private RatingBar	reRating, meRating, seRating;
	private CheckBox	anonymousCheck;
	private EditText	commEdit;
	private Button		submitBtn;

	private int			dprid;

	private Loader<EmptyRequest>	commLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_comment_write);
		setActivityTitle("提交评论");
		registerBackBtn();
		// Defaults to -1 when the extra is absent, which the submit handler rejects because only
		// values above 0 pass.
		dprid = getIntent().getIntExtra("dprid", -1);

		reRating = (RatingBar) findViewById(R.id.rb_recommend);
		meRating = (RatingBar) findViewById(R.id.rb_medical);
		seRating = (RatingBar) findViewById(R.id.rb_service);
		commEdit = (EditText) findViewById(R.id.et_comment);

		anonymousCheck = (CheckBox) findViewById(R.id.cb_anonymous);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (dprid > 0)
					submit();
				else
					showToast("评价状态错误");
			}
		});
	}

	private void submit()
	{
		// Ratings are cut to whole numbers, so a half star such as 3.5 is sent as 3.
		int recommendLevel = (int) reRating.getRating();
		int medicalLevel = (int) meRating.getRating();
		int serviceAttitude = (int) seRating.getRating();
		int isAnonymous;
		if (anonymousCheck.isChecked())
			isAnonymous = 1;
		else
			isAnonymous = 0;
		String comment = commEdit.getText().toString();
		if (TextUtils.isEmpty(comment))
			showToast("请输入评论内容");
		else
		{

			// A fresh loader is built for each submission; both callbacks dismiss the loading
			// indicator shown just before the post.
			commLoader = new Loader<EmptyRequest>() {
				@Override
				public void onSuccess(EmptyRequest bean)
				{
					super.onSuccess(bean);
					dismissLoading();
					showToast("提交成功");
					setResult(RESULT_OK);
					
					// After success the inputs are cleared, so another submission needs new text
					// before it will post.
					reRating.setRating(0);
					meRating.setRating(0);
					seRating.setRating(0);
					anonymousCheck.setChecked(false);
					commEdit.setText("");
				}

				@Override
				public void onError(String error)
				{
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
			String url = "http://www.app-host.example/" + GloableValue.URL_DOC_COMMENT;
			StringBuilder sb = new StringBuilder();
			sb.append("doctorPatientServiceID=").append(dprid);
			sb.append("&recommendLevel=").append(recommendLevel);
			sb.append("&medicalLevel=").append(medicalLevel);
			sb.append("&serviceAttitude=").append(serviceAttitude);
			try {
				// Encoding the comment as UTF-8 keeps spaces, & and = in the text from splitting
				// the form fields; the catch branch appends the raw text instead.
				sb.append("&content=").append(URLEncoder.encode(comment, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append("&content=").append(comment);
			}
			sb.append("&isAnonymous=").append(isAnonymous);

			showLoading();
			commLoader.loadAssessByPostAsync(url, sb.toString());
		}
	}
}

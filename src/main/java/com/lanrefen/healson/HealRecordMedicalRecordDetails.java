/*
 * Sets up the medical record details screen with its layout, title and back button. It also builds
 * a delete-photo loader whose success and failure callbacks only write the response text to the
 * log.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.util.Log;

import com.lanrefen.healson.neth.DeletePhotoLoader;
import com.lanrefen.health.healson.R;

/**
 * 病历详情
 */
public class HealRecordMedicalRecordDetails extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hearecordmedicalrecorddetails);
		
		setActivityTitle("病历详情");
		registerBackBtn();
	
		new DeletePhotoLoader(this, new DeletePhotoLoader.SubmitCommentListener() {
			
			@Override
			public void SubmitCommentSuccess(String record) {
				Log.d("tag", "删除照片的接口 成功record---------》" + record);
			}
			
			@Override
			public void SubmitCommentFailed(String record) {
				Log.d("tag", "删除照片的接口 失败record---------》" + record);
			}
		});
		
	}
}

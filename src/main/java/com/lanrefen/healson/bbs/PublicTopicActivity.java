/*
 * Form for posting a new forum topic. The user picks a section from the category list passed in
 * under "tabs", enters a title and content, and may attach a picture from the camera or from a
 * file. Publishing checks each field and the network in turn, then hands everything to
 * SubmitTopicLoader along with the user name and a formatted timestamp. The loader answers through
 * SubmitTopicSuccess or SubmitTopicFailed; both close the loading dialog, but only success closes
 * the screen.
 */
package com.lanrefen.healson.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.Config;
import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.healson.loader.SubmitTopicLoader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SaveBitmap;
import com.lanrefen.healson.widget.ChoosePicDlg;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.healson.widget.TopicSectionDlg;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PublicTopicActivity extends BaseActivity implements SubmitTopicLoader.SubmitTopicListener { 
	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=100;
	private final int FILE_IMAGE_ACTIVITY_REQUEST_CODE=101;
	private Button mSectionView;
	private EditText mTitleView;
	private EditText mContentView;
	private ImageView mImgView;
	private SubmitTopicLoader mLoader;
	private CommonLoadDlg mLoadDlg;
	private ArrayList<TabCategory> mSections;
	/**
	 * -1 means no section has been chosen yet; publishing is refused until the section dialog sets
	 * a real id.
	 */
	private int mSectionId=-1;
	/**
	 * Picture to attach, or null when none was picked. A camera shot points at the saved file
	 * path, and a file pick points at the returned content URI.
	 */
	private Uri mImgUrl=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_topic);
		setActivityTitle(R.string.public_topic);
		registerBackBtn(); 
		mSections=getIntent().getParcelableArrayListExtra("tabs");
		mImgView=(ImageView) findViewById(R.id.pic);
		mSectionView=(Button) findViewById(R.id.tsection);
		mTitleView=(EditText) findViewById(R.id.ttitle);
		mContentView=(EditText) findViewById(R.id.tcontent);
		if(mLoader==null){
			mLoader=new SubmitTopicLoader(getApplicationContext(),this);
		}
		mSectionView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				showSectionDlg();
			}
		});
		
		mImgView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				showChooseDlg();
			}
		});
		
		Button pBtn=(Button) findViewById(R.id.btn_public);
		pBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first problem, each with its own toast:
				// section, then title, then content, then network.
				if(mSectionId==-1){
					Toast.makeText(getApplicationContext(), R.string.hint_topic, Toast.LENGTH_SHORT).show();
				}else{
					String title=mTitleView.getText().toString();
					if(TextUtils.isEmpty(title)){
						Toast.makeText(getApplicationContext(), R.string.title_null, Toast.LENGTH_SHORT).show();
					}else{
						String conent=mContentView.getText().toString();
						if(TextUtils.isEmpty(conent)){
							Toast.makeText(getApplicationContext(), R.string.content_null, Toast.LENGTH_SHORT).show();
						}else{
							if(!HttpOperation.isNetworkAvailable(getApplicationContext())){
								Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
							}else{
								// The post time is local time formatted as year-month-day and
								// 24-hour time to the second.
								long ongDate=System.currentTimeMillis();
								SimpleDateFormat sdm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String dateStr=sdm.format(new Date(ongDate));
								// The loading dialog stays up until one of the loader callbacks
								// dismisses it.
								showLoading();
								mLoader.loadSubmitTopicByAsync(mSectionId, title, conent, mImgUrl, Config.getInstance(getApplicationContext()).getUsrName(), dateStr);
							}
						}
					}
				}
				 
			}
		});
	}

	@Override
	public void SubmitTopicSuccess() { 
		dismissLoading();
		Toast.makeText(getApplicationContext(), R.string.public_ok, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void SubmitTopicFailed() {
		 dismissLoading();
		 Toast.makeText(getApplicationContext(), R.string.public_failed, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() { 
		// Closes a loading dialog that may still be showing, for example when the screen is left
		// before the loader answers.
		dismissLoading();
		super.onDestroy();
	}

	private void showChooseDlg(){
		ChoosePicDlg dlg=new ChoosePicDlg(this);
		dlg.setCameraButton(new ChoosePicDlg.OnChooseBtnClickListener() { 
			@Override
			public void onClick(ChoosePicDlg dlg) {
				// The camera is started without an output URI, so its result arrives as a small
				// bitmap in the "data" extra.
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				dlg.dismiss();
			}
		}); 
		dlg.setFileButton(new ChoosePicDlg.OnChooseBtnClickListener() {
			@Override
			public void onClick(ChoosePicDlg dlg) {
				Intent intent = new Intent();  
				intent.setType("image/*");  
				intent.setAction(Intent.ACTION_GET_CONTENT);  
				startActivityForResult(intent, FILE_IMAGE_ACTIVITY_REQUEST_CODE);
				dlg.dismiss();
			}
		});
		dlg.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored and leave the previous picture in place.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode==CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					Bitmap bitmap = (Bitmap) bundle.get("data");
					// The bitmap is saved under "topicPic" plus a timestamp down to milliseconds
					// and ".jpg", so repeated shots get distinct names. The returned path becomes
					// mImgUrl.
					Date date=new Date();
    				SimpleDateFormat formatter   =   new   SimpleDateFormat( "yyyyMMddHHmmssSSS");         
    				String picFileName="topicPic" + formatter.format(date)+".jpg";
					String picPath=SaveBitmap.saveBitmap(picFileName,bitmap);   
					mImgUrl=Uri.parse(picPath);
					mImgView.setImageURI(mImgUrl);
				}
			}else if(requestCode==FILE_IMAGE_ACTIVITY_REQUEST_CODE){
				mImgUrl=data.getData(); 
				// inSampleSize 2 halves each side, so a 1600x1200 file is shown as 800x600. The
				// file path is resolved from the content URI by the loader.
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inSampleSize=2;
				Bitmap bmPic=BitmapFactory.decodeFile(mLoader.getFilePath(mImgUrl),options);
				mImgView.setImageBitmap(bmPic);
			}
		}	
	}
	
	private void showSectionDlg(){
		final TopicSectionDlg dlg=new TopicSectionDlg(this, mSections); 
		dlg.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				 // Reads the tapped category from the dialog's adapter and stores its id, which
				 // allows publishing.
				 TabCategory tab=dlg.getAdapter().getItem(position);
				 String name=tab.getName();
				 mSectionId=tab.getId();
				 mSectionView.setText(name);
				 dlg.dismiss();
			}
		});  
		dlg.show(); 
	}
}

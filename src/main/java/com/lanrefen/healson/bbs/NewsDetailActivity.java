/*
 * Shows one News item passed in the intent under "eentry": its title, publish date, a picture
 * loaded by ImageLoader, and HTML content parsed on a background thread. That thread converts the
 * HTML using an ImageGetter that downloads each embedded image and scales it to the text view's
 * width. It then hands the result to a Handler on the main thread, which sets it as the text. The
 * buy button opens the item's reference URL through an ACTION_VIEW intent.
 */
package com.lanrefen.healson.bbs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.entry.News;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NewsDetailActivity extends BaseActivity {

	private News mNews;

	private TextView mTitleView;

	private TextView mContentView;

	private ImageView mImgView;

	private Button mBtnBuy;

	private Handler imgHandler;

	public NewsDetailActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		setActivityTitle(R.string.pdetail);
		registerBackBtn();
		mBtnBuy=(Button) findViewById(R.id.btn_buy);
		mContentView = (TextView) findViewById(R.id.pdetail);
		mNews = getIntent().getParcelableExtra("eentry");
		mTitleView = (TextView) findViewById(R.id.ptitle);
		mTitleView.setText(mNews.getTitle());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.heal_ic_main)
				.showImageForEmptyUri(R.drawable.heal_ic_main)
				.showImageOnFail(R.drawable.heal_ic_main).cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true)
				.delayBeforeLoading(1000).build();
		mImgView = (ImageView) findViewById(R.id.pimg);
		ImageLoader.getInstance().displayImage(mNews.getPicUrl(), mImgView,
				options);
		
		// Created in onCreate, so it is bound to the main thread's looper and handleMessage runs
		// where views may be updated.
		imgHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 257 is the code the parsing thread sets when the parsed content is ready.
				case 257:
					// onDestroy sets mContentView to null, so a result that arrives after the
					// activity has closed is dropped.
					if (mContentView != null) {
						mContentView.setText((CharSequence) msg.obj);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		final Thread t=new Thread(new Runnable() {
			
			// Obtained once when the Runnable is created and sent once at the end of run.
			private Message msg=Message.obtain();
			@Override
			public void run() {
				SystemClock.sleep(100);
				Html.ImageGetter imageGetter = new Html.ImageGetter() {  
					  
		            // Called on the parsing thread for each image tag, which keeps the blocking
		            // download off the main thread.
		            public Drawable getDrawable(String source) {  
		                Drawable drawable = null;  
		                URL url;  
		                InputStream in=null;
		                try {  
		                    url = new URL(source);  
		                    in = url.openStream();
		                    drawable = Drawable.createFromStream(in, null);
		                    
							int wid=drawable.getIntrinsicWidth();//真实的宽度尺寸
							// Scale factor that makes the image fill the view width: a 600 by 400
							// px image in a 300 px wide view gives k = 2 and bounds of 300 by 200.
							float k=(float)((wid*1.0)/mContentView.getWidth());//图片宽度与文本框宽度之比
							drawable.setBounds(0,0,
									mContentView.getWidth(),(int)(drawable.getIntrinsicHeight()/k));  
					
		                } catch (Exception e) {  
		                    e.printStackTrace();  
		                }finally
		                {
		                	// The stream is closed whether decoding succeeded or threw.
		                	if(in!=null)
		                	{
		                		try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
		                	}
		                }  
		                  
		                return drawable;  
		            }  
		        };   
				
				CharSequence contentSeq=Html.fromHtml(mNews.getContent(), imageGetter, null);
				msg.what=257;
				msg.obj=contentSeq;
				imgHandler.sendMessage(msg);
			}
		});
		// Start parsing only after the text view has been laid out, so its width is known.
		mContentView.post(new Runnable() {
			@Override
			public void run() {
				t.start();
			}
		});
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContentView.setText("");
		mContentView=null;
		System.gc();
	}

}

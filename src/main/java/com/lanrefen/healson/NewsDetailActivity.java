/*
 * Shows one news item handed over as a Parcelable extra: title, rounded header image, publish date
 * and a button that opens the item's reference URL elsewhere. The HTML body is converted on a
 * worker thread, where an ImageGetter downloads each inline image and scales it to the text view's
 * width. The resulting text goes back to the main thread through imgHandler. The worker is started
 * from a post on the text view, and onDestroy clears and nulls that view so a late result is
 * dropped.
 */
package com.lanrefen.healson;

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

import com.lanrefen.healson.entry.News;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseActivity {
	private News mNews;
	private ImageView mImgView;
	private TextView mTitleView;
	private Button mBtnBuy;
	private TextView mContentView;
	private Handler imgHandler;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		setActivityTitle(R.string.pdetail);
		registerBackBtn();
		mBtnBuy=(Button) findViewById(R.id.btn_buy);
		mContentView = (TextView) findViewById(R.id.pdetail);
		// Assumes the launching intent carried a News under "eentry"; the calls below dereference
		// it directly.
		mNews = getIntent().getParcelableExtra("eentry");
		
		// 文章标题
		mTitleView = (TextView) findViewById(R.id.ptitle);
		mTitleView.setText(mNews.getTitle());
		
		// 文章图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.heal_ic_main) // resource or drawable
		.showImageForEmptyUri(R.drawable.heal_ic_main) // resource or drawable
		.showImageOnFail(R.drawable.heal_ic_main) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.delayBeforeLoading(1000)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		mImgView = (ImageView) findViewById(R.id.pimg);
		ImageLoader.getInstance().displayImage(mNews.getPicUrl(), mImgView,options);
		
		// Runs on the main thread, the only place the converted text may be set on the view; the
		// null check drops results that arrive after onDestroy.
		imgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 257) {
					//load success   刷新ui
					if (mContentView != null) {
						mContentView.setText((CharSequence) msg.obj);
					}
				}
				super.handleMessage(msg);
			}
		};

        // Threading enable
        final Thread t = new Thread(new Runnable() {
            // Obtained once when the Runnable is created and sent once, at the end of run.
            Message msg = Message.obtain();
			
            @Override
            public void run() {
                SystemClock.sleep(100);
                
                // Html.fromHtml calls this on the worker thread for each img tag, so the blocking
                // network read stays off the main thread.
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        URL url;
                        InputStream in = null;
                        try {
                        
                           url = new URL(source);
    					   in = url.openStream();
                           
    					   drawable = Drawable.createFromStream(in, null);
                            
 
                            int wid = drawable.getIntrinsicWidth();
    						// Scales to the view width and keeps the aspect ratio: an 800x600
    						// image in a 400-pixel-wide view gives k = 2 and bounds of 400x300.
    						float k = (float) (wid*1.0 / mContentView.getWidth());
    					
    						drawable.setBounds(0, 0,mContentView.getWidth(),(int) (drawable.getIntrinsicHeight() / k)); //根据TextView的宽度变换图图片的大小

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally{
				        	 if(in!=null){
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
                // Html convert to Spanned
                
                CharSequence contentSeq = Html.fromHtml(mNews.getContent(), imageGetter, null);
                msg.what = 257;
                msg.obj = contentSeq;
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
		
		// 文章时间
		TextView timeView = (TextView) findViewById(R.id.ptime);
		timeView.setText(mNews.getPublishDate());

		// 购买
		mBtnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = mNews.getRefUrl();
				Intent intent = new Intent();
				// An implicit VIEW intent, so the system chooses which app opens the reference
				// URL.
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
    	// With the view nulled, the handler's null check discards a result that is still in
    	// flight.
    	mContentView.setText("");
    	mContentView = null;
    	System.gc();
    }
    

}

/*
 * Shows a product's title, picture, date and HTML content, and opens its purchase link in whatever
 * app can view it. The HTML is parsed on a background thread, which starts only after the content
 * view is laid out. On that thread an image getter downloads each embedded image and scales it to
 * the view's width. The parsed text is posted as message 257 to a static handler that holds the
 * content view weakly and sets the text on the main thread.
 */
package com.lanrefen.healson.bbs;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.lanrefen.healson.entry.Product;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ProductDetailActivity extends BaseActivity {
	/**
	 * Sent when parsing yields null; the handler's default branch ignores it, so the content view
	 * stays empty.
	 */
	private final static int MSG_ERROR_NULL=102;
	private TextView mContentView;
	private TextView mTitleView;
	private ImageView mImgView;
	private Button mBtnBuy;
	private Product mProduct;
	
	private static Handler imgHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_detail);
		setActivityTitle(R.string.pdetail);
		registerBackBtn();
		mProduct=getIntent().getParcelableExtra("eentry");
		mBtnBuy=(Button) findViewById(R.id.btn_buy);
		mContentView=(TextView) findViewById(R.id.pdetail);
		mTitleView=(TextView) findViewById(R.id.ptitle);
		// The handler is created on the main thread, so handleMessage runs there and may touch the
		// view.
		imgHandler = new HtmlHandle(mContentView);
		final Handler handler = imgHandler;
		
		final Thread t = new Thread(new Runnable() {
			Message msg = Message.obtain();
			public void run() {
				SystemClock.sleep(100);
				Html.ImageGetter imageGetter = new Html.ImageGetter() {
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						InputStream in = null;
						try {
							// Called on the parsing thread for each embedded image, and downloads
							// it synchronously. Any failure, including a null drawable, is caught
							// and yields null.
							url = new URL(source);
							in= url.openStream();
							drawable = Drawable.createFromStream(in, null);
							// scale the image to the width of the content view
							int wid=drawable.getIntrinsicWidth();
							// Scale factor example: an 800x600 image in a 400-pixel-wide view
							// gives k=2 and bounds 0,0,400,300, keeping the aspect ratio.
							float k=(float) (wid*1.0/mContentView.getWidth());
							drawable.setBounds(0, 0, mContentView.getWidth(), (int) (drawable.getIntrinsicHeight() / k));							
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(in != null){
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
				CharSequence contentSeq = Html.fromHtml(mProduct.getContent(),imageGetter, null);
				if(contentSeq==null){
					handler.sendEmptyMessage(MSG_ERROR_NULL);
				}else{
					msg.what = 257;
					msg.obj = contentSeq;
					handler.sendMessage(msg);
				}
			}
		});
		// Start parsing only after the text view has been laid out, so its width is known.
		mContentView.post(new Runnable() {
			@Override
			public void run() {
				t.start();
			}
		});
		mTitleView.setText(mProduct.getTitle());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.heal_ic_main) 
		.showImageForEmptyUri(R.drawable.heal_ic_main) 
		.showImageOnFail(R.drawable.heal_ic_main) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.delayBeforeLoading(1000)
		.displayer(new RoundedBitmapDisplayer(20))
		.build(); 
		mImgView=(ImageView) findViewById(R.id.pimg);
		// The header picture loads after a 1000 ms delay, and the default icon is shown while
		// loading, for an empty URL and on failure.
		ImageLoader.getInstance().displayImage(mProduct.getPicUrl(), mImgView, options); 
		TextView timeView=(TextView) findViewById(R.id.ptime);
		timeView.setText(mProduct.getPublishDate());
		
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
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Clears the parsed content, which may hold downloaded image drawables, before dropping
		// the view reference.
		mContentView.setText("");
		mContentView=null;
		System.gc();
	}

	/**
	 * Picks a decode sample size from the bounds in options. It is 1 when the image fits;
	 * otherwise it is the shorter side divided by its requested size, rounded. For example, a
	 * 2000x1000 image with a 500x500 request gives round(1000/500)=2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }    
	    }
	    return inSampleSize;
	} 
	
	private static class HtmlHandle extends Handler{
		/**
		 * Held weakly so that a pending message does not keep the view, and through it the
		 * activity, from being collected.
		 */
		private WeakReference<TextView> viewReference;
		public HtmlHandle(TextView view){
			viewReference=new WeakReference<TextView>(view);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TextView view = viewReference.get();
			if (view != null) {
				switch (msg.what) {
				case 257: 
					view.setText((CharSequence) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}
	
}

/*
 * Pages through the Attach list from the intent, starting at the given position. The delete button
 * removes the current page's attachment, rebuilds the pager and sets the result to every
 * attachment deleted so far. Attachments with a positive id load from the server by path; others
 * load from a local file.
 */
package com.lanrefen.healson.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 逐张查看photo_attachs,从position开始;删除的照片在返回时以del_attachs交回。
 */
public class ShowPhotoActivity extends BaseActivity {
	private ArrayList<Attach> attachs;
	private ArrayList<Attach> delAttachs = new ArrayList<Attach>();
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		registerBackBtn();
		attachs = getIntent().getParcelableArrayListExtra("photo_attachs");
		viewPager = (ViewPager) findViewById(R.id.vp_photos);
		viewPager.setAdapter(new PhotoAdapter());
		// Starts on the "position" extra, or on the first photo if it is absent.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setActivityRightText("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no photos left, delete does nothing.
				if (attachs.isEmpty()) {
					return;
				}
				// The attachment at the current page leaves the shown list and joins the deleted
				// list.
				delAttachs.add(attachs.remove(viewPager.getCurrentItem()));
				// A new adapter rebuilds all pages, so the removed photo disappears and the pager
				// matches the shorter list.
				viewPager.setAdapter(new PhotoAdapter());
				Intent data = new Intent();
				data.putParcelableArrayListExtra("del_attachs", delAttachs);
				// The result is reset after each deletion and holds the whole deleted list. With
				// no deletion, no result is set.
				setResult(RESULT_OK, data);
			}
		});
		setActivityTitle("查看照片");
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return attachs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowPhotoActivity.this);
			Attach attach = attachs.get(position);
			// An id above 0 means the attachment is stored on the server, so its path is appended
			// to the server address; otherwise the path is a local file.
			String uri = attach.getId() > 0 ? "http://www.app-server.example" + attach.getPath() : "file://" + attach.getPath();
			ImageLoader.getInstance().displayImage(uri, imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

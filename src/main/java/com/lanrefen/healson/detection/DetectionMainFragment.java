/*
 * Builds the detection home screen: an optional ad pager on top and a grid of detection tiles
 * below. initView finds the views and fillData uses them, so initView has to run first. The grid's
 * tile keys come from DetectionIndexItemFactory.getPages(). The grid adapter and the click handler
 * both index that same pages array, so a position maps to the same key when it is drawn and when
 * it is clicked. The ad pager only reads the adPics list given to the constructor.
 */
package com.lanrefen.healson.detection;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.login.AdPic;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 检测首页:上方广告图片轮播,下方各检测项的格子,点击进入对应检测页面。
 */
public class DetectionMainFragment extends BaseFrg implements OnItemClickListener {

	/**
	 * Set only by the second constructor; with the no-argument constructor it stays null and
	 * fillData hides the pager.
	 */
	private List<AdPic> adPics;
	private ViewPager adPager;
	private GridView gridView;
	private String[] pages;

	public DetectionMainFragment() {
	}

	public DetectionMainFragment(List<AdPic> adPics) {
		this.adPics = adPics;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_detection_main;
	}

	@Override
	public void initView(View view) {
		setFrgTitle("健康检测");
		adPager = (ViewPager) view.findViewById(R.id.vp_ad);
		gridView = (GridView) view.findViewById(R.id.gridview);
	}

	@Override
	public void fillData() {
		// A null or empty list hides the pager instead of giving it an adapter that would report
		// zero pages.
		if (adPics != null && !adPics.isEmpty()) {
			adPager.setAdapter(new AdAdapter());
		} else {
			adPager.setVisibility(View.GONE);
		}
		// Loaded before the adapter is set, because ItemAdapter.getCount reads pages.length and
		// would fail on a null array.
		pages = DetectionIndexItemFactory.getPages();
		gridView.setAdapter(new ItemAdapter());
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid has no header rows, so position indexes pages directly; the key string decides
		// which page the factory opens.
		DetectionIndexItemFactory.goDetectionPage(getActivity(), pages[position]);
	}

	private class AdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adPics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView that is added to the container and also returned as the
			// page key, which is why isViewFromObject compares the view with the object.
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(adPics.get(position).getPicUrl(), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view made in instantiateItem, so pages scrolled out of range do not pile
			// up in the container.
			container.removeView((View) object);
		}
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Object getItem(int position) {
			return pages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when no recycled view is given; a recycled cell keeps its
			// layout and is refilled below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detection_index, parent, false);
			}
			DetectionIndexItem item = DetectionIndexItemFactory.getIndexItem(pages[position]);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getIcon());
			return convertView;
		}
	}
}

/*
 * Shows a row of sliding tabs over a ViewPager, with one page per category that
 * ProductCategoryLoader fetches asynchronously using the argument "2". The widgets are looked up
 * once the view exists, the load starts in onActivityCreated, and then the loader's success or
 * failure callback either builds the pages or shows the empty text. Each page is a
 * ProductCommonFragment that is given its category id. The inner adapter reads tab titles from the
 * same cates list that produced the pages, so titles and pages match by index.
 */
package com.lanrefen.healson.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.healson.loader.ProductCategoryLoader;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.healson.widget.SlidingTabLayout;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class HealProductFragment extends Fragment implements
		ProductCategoryLoader.ProductCategoryListener {

	private ViewPager mViewPager;
	private FrgStatePageAdapter mAdapter;
	private ProductCategoryLoader mLoader;
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Copied only from the first non-empty result, and later successful loads leave it unchanged,
	 * so tab titles keep matching the pages built from it.
	 */
	private List<TabCategory> cates;
	private TextView mEmptyView;
	private LoadingLayout mloadLay;
	private ArrayList<Fragment> fragmentsList;

	public HealProductFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_healpro, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mSlidingTabLayout = (SlidingTabLayout) view
				.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setDividerColors(getResources().getColor(
				R.color.item_title));
		mloadLay = (LoadingLayout) view.findViewById(R.id.loading);
		mEmptyView = (TextView) view.findViewById(R.id.empty_text);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader is reused when the view is recreated, but a new category request is still
		// sent every time this method runs.
		if (mLoader == null) {
			mLoader = new ProductCategoryLoader(getActivity(), this);
		}
		mLoader.loadProductCategoryByAsync("2");
	}

	@Override
	public void LoadProductCategorySuccess(List<TabCategory> categories) {
		// A null activity means the fragment is detached, so the result is dropped without
		// touching any views.
		if (getActivity() != null) {

			if (categories != null && categories.size() > 0) {
				if (cates == null) {
					cates = new ArrayList<TabCategory>(categories);
				}
				mEmptyView.setVisibility(View.GONE);
				mloadLay.setVisibility(View.GONE);
				// Pages are built only once, so if the adapter already exists a later success just
				// hides the loading and empty views.
				if (mAdapter == null) {
					fragmentsList = new ArrayList<Fragment>();
					for (int i = 0; i < cates.size(); i++) {
						ProductCommonFragment pcf = new ProductCommonFragment();
						Bundle b = new Bundle();
						b.putInt("channelId", cates.get(i).getId());
						pcf.setArguments(b);
						fragmentsList.add(pcf);
					}
					// The child fragment manager ties the page fragments to this fragment's
					// lifecycle rather than the activity's.
					mAdapter = new FrgStatePageAdapter(getChildFragmentManager());
					mAdapter.setList(fragmentsList);
					mViewPager.setAdapter(mAdapter);
					mSlidingTabLayout.setViewPager(mViewPager);
				}
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
				mloadLay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void LoadProductCategoryFailed() {
		if (getActivity() != null) {
			mEmptyView.setVisibility(View.VISIBLE);
			mloadLay.setVisibility(View.GONE);
		}
	}

	class FrgStatePageAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> listFrg = new ArrayList<Fragment>();

		public FrgStatePageAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setList(ArrayList<Fragment> listFrg) {
			this.listFrg = listFrg;
		}

		@Override
		public Fragment getItem(int position) {
			return listFrg.get(position);
		}

		@Override
		public int getCount() {
			return listFrg.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes cates by pager position, which works because listFrg was built from cates in
			// the same order.
			return cates.get(position).getName();
		}
	}

}

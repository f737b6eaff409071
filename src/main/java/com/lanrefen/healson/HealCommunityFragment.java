/*
 * Loads community categories asynchronously once the activity exists and builds one pager page per
 * category, linked to a sliding tab strip. Each page is a CommunityCommonFragment that gets its
 * category id as "channelId". The loading view is hidden on every outcome, and the empty text
 * shows on failure or an empty result. The category list also supplies tab titles and is exposed
 * to the host activity through getTabs.
 */
package com.lanrefen.healson;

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
import com.lanrefen.healson.loader.CommunitryCategoryLoader;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.healson.widget.SlidingTabLayout;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class HealCommunityFragment extends Fragment implements
		CommunitryCategoryLoader.CommunitryCategoryListener {

	private SlidingTabLayout mSlidingTabLayout;
	private FrgStatePageAdapter mAdapter;
	private ViewPager mViewPager;
	private CommunitryCategoryLoader mLoader;
	/**
	 * Set from the first non-empty result and never replaced by later ones. getPageTitle reads it
	 * by the same index as the pages.
	 */
	private List<TabCategory> cates;
	private TextView mEmptyView;
	private LoadingLayout mloadLay;
	private ArrayList<Fragment> fragmentsList;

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
		mloadLay = (LoadingLayout) view.findViewById(R.id.loading);
		mEmptyView = (TextView) view.findViewById(R.id.empty_text);
	}

	public List<TabCategory> getTabs() {
		return cates;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader is created once and reused, but a load is requested every time the activity
		// is created again.
		if (mLoader == null) {
			mLoader = new CommunitryCategoryLoader(getActivity(), this);
		}
		mLoader.loadCommunitryCategoryByAsync();
	}

	@Override
	public void LoadCommunitryCategorySuccess(List<TabCategory> categories) {
		// The callback can arrive after the fragment has been detached, when its views should not
		// be touched.
		if (getActivity() != null) {
			if (categories != null && categories.size() > 0) {
				if (cates == null) {
					cates = new ArrayList<TabCategory>(categories);
				}
				mEmptyView.setVisibility(View.GONE);
				mloadLay.setVisibility(View.GONE);
				// Pages are built only on the first successful load; later successes only hide the
				// loading and empty views.
				if (mAdapter == null) {
					fragmentsList = new ArrayList<Fragment>();
					for (int i = 0; i < cates.size(); i++) {
						CommunityCommonFragment pcf = new CommunityCommonFragment();
						Bundle b = new Bundle();
						b.putInt("channelId", cates.get(i).getId());
						pcf.setArguments(b);
						fragmentsList.add(pcf);
					}
					// The child fragment manager is used because the pages are nested inside this
					// fragment.
					mAdapter = new FrgStatePageAdapter(getChildFragmentManager());
					mAdapter.setList(fragmentsList);
					mViewPager.setAdapter(mAdapter);
					// The strip is attached after the adapter is set so it can read the page count
					// and titles.
					mSlidingTabLayout.setViewPager(mViewPager);
				}
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
				mloadLay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void LoadCommunitryCategoryFailed() {
		if (getActivity() != null) {
			mEmptyView.setVisibility(View.VISIBLE);
			mloadLay.setVisibility(View.GONE);
		}
	}

	class FrgStatePageAdapter extends FragmentStatePagerAdapter {

		/**
		 * Starts empty so getCount returns 0 if setList has not been called.
		 */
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
			return cates.get(position).getName();
		}
	}
}

/*
 * Loads news categories and shows them as tabbed pages, one NewsCommonFragment per category, each
 * given the category ID as "channelId". Categories are requested when the host activity is
 * created. The success callback stores the first non-empty list in cates, hides the loading view
 * and builds the pager adapter once, taking tab titles from cates by page index. A null, empty or
 * failed result shows the empty text.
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
import com.lanrefen.healson.loader.NewsCategoryLoader;
import com.lanrefen.healson.widget.LoadingLayout;
import com.lanrefen.healson.widget.SlidingTabLayout;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class HealNewsFragment extends Fragment implements NewsCategoryLoader.NewsCategoryListener{
	
	private NewsCategoryLoader mLoader;
	/**
	 * Kept from the first non-empty result only; the pager titles are read from it.
	 */
	private List<TabCategory> cates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_healpro, container, false);
	}

	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private LoadingLayout mloadLay;
	private TextView mEmptyView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		mViewPager=(ViewPager)view.findViewById(R.id.viewpager);
		mSlidingTabLayout=(SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setDividerColors(getResources().getColor(R.color.item_title));
		mloadLay=(LoadingLayout)view.findViewById(R.id.loading);
		mEmptyView=(TextView)view.findViewById(R.id.empty_text);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mLoader == null) {
			mLoader = new NewsCategoryLoader(getActivity(), this);
		}
		
		// Issued on every onActivityCreated with the fixed argument "1"; the loader instance is
		// reused.
		mLoader.loadNewsCategoryByAsync("1");		
		
	}
	
	@Override
	public void LoadNewsCategorySuccess(List<TabCategory> categories) {
		// Skips UI work when the callback arrives while the fragment has no activity.
		if(getActivity()!=null)
		{
			if (categories != null && categories.size() > 0) {
				if (cates == null) {
					cates = new ArrayList<TabCategory>(categories);
				} 
			
				mEmptyView.setVisibility(View.GONE);
				mloadLay.setVisibility(View.GONE);
				// Pages are created only once. For three categories with IDs 2, 5 and 9, three
				// pages are added in that order, and page index 1 gets channelId 5 and the second
				// category's name as its title.
				if (mAdapter == null) {
					fragmentsList=new ArrayList<Fragment>();
					for(int i=0;i<cates.size();i++)
					{						
						NewsCommonFragment pcf=new NewsCommonFragment();
						Bundle b=new Bundle();
						b.putInt("channelId", cates.get(i).getId());
						pcf.setArguments(b);
						fragmentsList.add(pcf);
					}
					
					mAdapter = new FrgStatePageAdapter(
							getChildFragmentManager());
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
	
	/**
	 * The empty text is shown even if an earlier success already built pages.
	 */
	@Override
	public void LoadNewsCategoryFailed() {
		if(getActivity()!=null)
		{
		mEmptyView.setVisibility(View.VISIBLE);
		mloadLay.setVisibility(View.GONE);
		}
	}
	
	private ArrayList<Fragment> fragmentsList;
	private FrgStatePageAdapter mAdapter;
	class FrgStatePageAdapter extends FragmentStatePagerAdapter {
		 /**
		  * Starts empty, so getCount returns 0 until setList supplies the pages. setList keeps the
		  * caller's list rather than copying it.
		  */
		 private ArrayList<Fragment> listFrg = new ArrayList<Fragment>();
		public FrgStatePageAdapter(FragmentManager fm) {
			super(fm);
		}
		public void setList(ArrayList< Fragment> listFrg){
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

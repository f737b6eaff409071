/*
 * Shows a two-page message center: page 0 is a MsgPersonalFrg built from the doctors DocServer
 * returns for the current user, and page 1 is a MsgSystemFrg. The radio buttons and the ViewPager
 * drive each other: a click moves the pager to its page, and a page change checks the matching
 * button.
 */
package com.lanrefen.healson.msg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends BaseActivity implements OnClickListener
{
	private RadioButton	preMsgRadio, sysMsgRadio;
	private ViewPager	pager;

	private List<Fragment>	frgs;
	private DocServer	docServer;
	private UserCache user;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_center);
		// The list must exist before initView, which fills it before the adapter reads it.
		frgs = new ArrayList<Fragment>();
		docServer = DocServer.getInstance(this);
		// The user must be set before initView, because the doctor query there uses user.getId().
		user = getNowUser();
		registerBackBtn();
		initView();
	}

	private void initView()
	{
		preMsgRadio = (RadioButton) findViewById(R.id.rb_msg_per);
		sysMsgRadio = (RadioButton) findViewById(R.id.rb_msg_sys);
		preMsgRadio.setOnClickListener(this);
		sysMsgRadio.setOnClickListener(this);

		List<DoctorInfo> doctors = docServer.queryMyDocInfos(user.getId());
		frgs.add(new MsgPersonalFrg(doctors));
		frgs.add(new MsgSystemFrg());
		
		pager = (ViewPager) findViewById(R.id.vp);
		// The adapter is attached only after both fragments are added, so getCount reports 2 from
		// the start.
		pager.setAdapter(new MsgPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Any position other than 0 checks the system button; with two pages that can only
				// be position 1.
				if (position == 0)
				{
					preMsgRadio.setChecked(true);
				}
				else
				{
					sysMsgRadio.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Views with other ids fall through the switch and leave the pager unchanged.
		switch (v.getId())
		{
			case R.id.rb_msg_per:
				pager.setCurrentItem(0);
				break;
			case R.id.rb_msg_sys:
				pager.setCurrentItem(1);
				break;
		}
	}

	/**
	 * Returns the fragment instances already held in frgs instead of creating new ones, so a page
	 * position is simply an index into that list.
	 */
	private class MsgPagerAdapter extends FragmentStatePagerAdapter
	{
		public MsgPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return frgs.get(position);
		}

		@Override
		public int getCount()
		{
			return frgs.size();
		}

	}
}

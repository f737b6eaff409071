/*
 * Hosts the my-doctors screen: two child fragments in a ViewPager under a sliding tab strip, plus
 * a right-hand title action that opens the message center. initView styles the strip and finds the
 * pager, and fillData depends on both, so it must run after initView. fillData builds the fragment
 * list, attaches the adapter, and binds the strip to the pager only once the adapter is set.
 */
package com.lanrefen.healson.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.doctor.shared.DoctorSharedFrg;
import com.lanrefen.healson.msg.MsgCenterActivity;
import com.lanrefen.healson.widget.SlidingTabLayout;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的医生
 */
public class DoctorFrg extends BaseFrg implements View.OnClickListener {

    /**
     * getCount reads this array while getItem indexes frgs, so both must keep the same length and
     * order: owned doctors first, shared doctors second.
     */
    private String[] titles = {
            "注册医生", "私人医生"
    };
    private List<Fragment> frgs;
    private ViewPager pager;
    private SlidingTabLayout slidingTabLayout;

    /*
     * (non-Javadoc)
     * @see com.lanrefen.healson.base.BaseFrg#getViewLayoutId()
     */
    @Override
    public int getViewLayoutId() {
        return R.layout.frg_doctor;
    }

    /*
     * (non-Javadoc)
     * @see com.lanrefen.healson.base.BaseFrg#initView(android.view.View)
     */
    @Override
    public void initView(View view) {
        setFrgTitle("我的医生");
        setFrgRightText("消息", this);
        pager = (ViewPager) view.findViewById(R.id.pager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        slidingTabLayout.setDividerColors(Color.WHITE); // 不画中间的
        slidingTabLayout.setSelectedIndicatorColors(Color.TRANSPARENT); // 去掉下面的黑线
        slidingTabLayout.setCustomTabView(R.layout.item_doctor_tab, R.id.tv_title);
        slidingTabLayout.setTextColrs(new int[] {
                Color.rgb(17, 134, 204), Color.rgb(160, 160, 160)
        });
    }

    /*
     * (non-Javadoc)
     * @see com.lanrefen.healson.base.BaseFrg#fillData()
     */
    @Override
    public void fillData() {
        frgs = new ArrayList<Fragment>();
        frgs.add(new DoctorOwnedFrg());
        frgs.add(new DoctorSharedFrg());
        // The child fragment manager is used because the pages are nested inside this fragment.
        DoctorPagerAdapter adapter = new DoctorPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        slidingTabLayout.setViewPager(pager);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right_text:
                Intent msgIntent = new Intent(getActivity(), MsgCenterActivity.class);
                startActivity(msgIntent);
                break;
        }
    }

    private class DoctorPagerAdapter extends FragmentStatePagerAdapter {
        public DoctorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the instances built in fillData rather than new ones, so each page position
            // maps to one fixed fragment.
            return frgs.get(pos);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}

/*
 * Hosts a bottom RadioGroup that swaps one of three child fragments into the R.id.wdtz_framelayout
 * container through the child FragmentManager. A Fragment_tongyong is added there when the view is
 * first built, and each later checked change replaces the container's content with the fragment
 * for the chosen button. The three fragment fields keep each fragment once it is created, so
 * repeat selections reuse the same instance. The transaction field only holds the latest
 * transaction begun.
 */
package com.lanrefen.healson.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanrefen.health.healson.R;

/**
 * 我的体质
 */
public class FragmentWodetizhi extends Fragment {
	private RadioGroup mRadioGroup;
	private FragmentTransaction transaction;
	private Fragment_tongyong mXyfxFragment;
	private FragmentZhiLiang mFragmentZhiLiang;
	private FragmentTiZhilv mFragmentTiZhilv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only on a fresh start: after recreation the child FragmentManager restores its own
		// fragments, so adding again would put a second one in the container.
		if (savedInstanceState == null){
			transaction = getChildFragmentManager().beginTransaction();//开启一个事务
			// This instance is not stored in mXyfxFragment, so the first pick of the first button
			// replaces it with a separate, cached instance.
			transaction.add(R.id.wdtz_framelayout, new Fragment_tongyong());//向FrameLayout中添加一个新的Fragment_tongyong
			transaction.commit();
		}
		View view = inflater.inflate(R.layout.fragment_wdtzitem, container, false);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.wdtz_bottom);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //RadioGroup控件的 OnCheckedChangeListener（）函数，当选中radiobutton的时候调用
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case creates its fragment on first pick, and replace removes whatever the
				// container held, including the one added at startup.
				switch (checkedId) {
						case R.id.xyfx_RadioButton1:
							if (mXyfxFragment == null) {
								mXyfxFragment = new Fragment_tongyong();
							}//new一个Fragment_tongyong类（有Fragmeng生命周期）
								transaction = getChildFragmentManager()
										.beginTransaction();//是FragmentTransaction对象，
									      //开启一个事务
								transaction.replace(R.id.wdtz_framelayout,
										mXyfxFragment);
								//Fragment中是使用replace()方法将先前添加的父容器中的子Fragment替换掉。其实和add方法使用差不多
								transaction.commit();//提交事务
							break;
						case R.id.xyfx_RadioButton2:
							if (mFragmentZhiLiang == null) {
								mFragmentZhiLiang = new FragmentZhiLiang();
							}//new一个FragmentZhiLiang类（有Fragmeng生命周期）
								transaction = getChildFragmentManager()
										.beginTransaction();//是FragmentTransaction对象，
										//开启一个事务
								transaction.replace(R.id.wdtz_framelayout,
										mFragmentZhiLiang);
								//Fragment中是使用replace()方法将先前添加的父容器中的子Fragment替换掉。其实和add方法使用差不多
								transaction.commit();//提交事务
							break;
						case R.id.xyfx_RadioButton3:
							if (mFragmentTiZhilv == null) {
								mFragmentTiZhilv = new FragmentTiZhilv();
							}
								transaction = getChildFragmentManager()
										.beginTransaction();//是FragmentTransaction对象，
									//开启一个事务
								transaction.replace(R.id.wdtz_framelayout,
										mFragmentTiZhilv);
							//Fragment中是使用replace()方法将先前添加的父容器中的子Fragment替换掉。其实和add方法使用差不多
								transaction.commit();//提交事务
							break;

						default:
							break;
				}
			}
		});

		return view;
	}
}

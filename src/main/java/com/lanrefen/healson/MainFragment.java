/*
 * Shows the home menu of five text entries and routes taps on them. News, products and community
 * each start their own activity. Self-test and records replace the fragment in the host's
 * rl_content container and check the matching button in Healson's static mGroup, so that selection
 * follows the content shown. Views are looked up in onCreateView, and listeners are attached in
 * onActivityCreated once those views exist.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrefen.healson.bbs.HealProductActivity;
import com.lanrefen.healson.fragment.FragmentQinQingRecord;
import com.lanrefen.health.healson.R;

public class MainFragment extends Fragment {
  private TextView mBtnNews;

  private TextView mBtnHealt;

  private TextView mBtnHealmarket;

  private TextView mBtnHeartarea;

  private TextView mBtnRecord;

  private Context mContext;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // mContext is the host activity and serves as the context for the activity intents.
    mContext = this.getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main, container,
        false);
    mBtnNews = (TextView) view.findViewById(R.id.menu_news);
    mBtnHealt = (TextView) view.findViewById(R.id.menu_healt);
    mBtnHealmarket = (TextView) view.findViewById(R.id.menu_healmarket);
    mBtnHeartarea = (TextView) view.findViewById(R.id.menu_healarea);
    mBtnRecord = (TextView) view.findViewById(R.id.menu_healdoc);
    return view;
  }

  FragmentTransaction tran;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // 保健资讯
    mBtnNews.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent(mContext, HealNewsActivity.class);
        startActivity(i);
      }
    });
    // 自测
    mBtnHealt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction tran = fManager.beginTransaction();
        // replace removes whatever fragment rl_content holds, including this menu, and adds no
        // back-stack entry, so Back does not bring the menu back.
        tran.replace(R.id.rl_content, new HealTestFragment());
        tran.commit();
        Healson.mGroup.check(R.id.btn_talent);

      }
    });
    // 亲情健康
    // 档案
    mBtnRecord.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction tran = fManager.beginTransaction();
        tran.replace(R.id.rl_content, new FragmentQinQingRecord());
        tran.commit();
        Healson.mGroup.check(R.id.btn_appsort);
      }
    });

    // 产品
    mBtnHealmarket.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent(mContext, HealProductActivity.class);
        startActivity(i);
      }
    });
    // 社区
    mBtnHeartarea.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent(mContext, HealCommunityActivity.class);
        startActivity(i);
      }
    });

  }

}

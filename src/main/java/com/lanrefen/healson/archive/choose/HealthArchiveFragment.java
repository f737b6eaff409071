/*
 * Shows the health archive of either the logged-in user or a chosen family member. initView builds
 * a shared ArchiveUser from the current user, adds the header and creates the loader for the user
 * with fid and rid 0. fillData wires the loader's callbacks, places an ArchiveIndexFragment in
 * fl_show and loads. Choosing another person in FamilyChoiceActivity rewrites the ArchiveUser in
 * place, then refreshes the header and child fragment and reloads.
 */
package com.lanrefen.healson.archive.choose;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.health.healson.R;

public class HealthArchiveFragment extends BaseFrg {
	/**
	 * Compared in onActivityResult so that only results from the family chooser are handled.
	 */
	private final static int CHOOSE_FAMILY_REQUEST = 100;
	private UserCache user;
	private TextView titleText;
	private FrameLayout headLayout;
	private UserHeadHolder headHolder;
	/**
	 * A single object that is changed in place and given both to the header and to the child index
	 * fragment.
	 */
	private ArchiveUser archiveUser;
	private ArchiveItemsLoader loader;

	private void fillUIData() {
		headHolder.setData(archiveUser);
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace keeps a single index fragment in fl_show even if this runs again.
		transaction.replace(R.id.fl_show, new ArchiveIndexFragment(archiveUser));
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; a chooser closed without setting CHOOSE_FAMILY_RESULT changes
		// nothing. A missing fid or rid reads as 0, which means the user.
		if (requestCode == HealthArchiveFragment.CHOOSE_FAMILY_REQUEST && resultCode == FamilyChoiceActivity.CHOOSE_FAMILY_RESULT) {
			int fid = data.getIntExtra("fid", 0);
			int rid = data.getIntExtra("rid", 0);
			String name = data.getStringExtra("name");
			String birthday = data.getStringExtra("birthday");
			String height = data.getStringExtra("height");

			String createDate = data.getStringExtra("createDate");
			String sex = data.getStringExtra("sex");

			archiveUser.setFid(fid);
			archiveUser.setRid(rid);
			archiveUser.setName(name);
			archiveUser.setBirthday(birthday);
			archiveUser.setHeight(height);
			archiveUser.setCreateDate(createDate);
			archiveUser.setSex(sex);

			headHolder.setData(archiveUser);

			// Finds the child by its container id, so fillUIData must already have committed it.
			ArchiveIndexFragment fragment = (ArchiveIndexFragment) getChildFragmentManager().findFragmentById(R.id.fl_show);
			fragment.setInfos(archiveUser);

			// Points the loader at the chosen person before reloading.
			loader.setDatas(archiveUser.getUid(), fid, rid);
			loader.loadTimes(null);
		}
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_archive_health;
	}

	@Override
	public void initView(View v) {
		user = getNowUser();

		archiveUser = new ArchiveUser();
		archiveUser.fillData(user);

		titleText = (TextView) v.findViewById(R.id.tv_title_main);
		titleText.setText("健康档案");

		RelativeLayout choiceLayout = (RelativeLayout) v.findViewById(R.id.ll_title_right_img);
		ImageView choiceImage = (ImageView) v.findViewById(R.id.iv_title_right);
		choiceLayout.setVisibility(View.VISIBLE);
		choiceImage.setVisibility(View.VISIBLE);
		choiceImage.setImageResource(R.drawable.icon_user_choice);

		choiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FamilyChoiceActivity.class);

				intent.putExtra("uid", archiveUser.getUid());
				// Sends the current fid so the chooser can highlight the selected row.
				intent.putExtra("fid", archiveUser.getFid());

				startActivityForResult(intent, CHOOSE_FAMILY_REQUEST);
			}
		});

		headLayout = (FrameLayout) v.findViewById(R.id.fl_head);
		headHolder = new UserHeadHolder();
		headLayout.addView(headHolder.getContentView());

		// Starts with fid 0 and rid 0, which means the user's own archive.
		loader = new ArchiveItemsLoader(this, user.getId(), 0, 0);
	}

	@Override
	public void fillData() {
		loader.setArchiveItemsListener(new ArchiveItemsLoader.ArchiveItemsListener() {
			@Override
			public void onFinished() {
				// Updates the child only while this fragment is visible, because the child lookup
				// goes through this fragment's manager.
				if (HealthArchiveFragment.this.isVisible()) {
					ArchiveIndexFragment fragment = (ArchiveIndexFragment) getChildFragmentManager().findFragmentById(R.id.fl_show);
					fragment.setDatas(loader.getEaxmMap());
				}

			}

			@Override
			public void onTimesFinished() {
				if (HealthArchiveFragment.this.isVisible()) {
					ArchiveIndexFragment fragment = (ArchiveIndexFragment) getChildFragmentManager().findFragmentById(R.id.fl_show);
					fragment.setDatas(loader.getEaxmMap());
				}
			}
		});

		fillUIData();
		loader.loadTimes(null);
	}
}

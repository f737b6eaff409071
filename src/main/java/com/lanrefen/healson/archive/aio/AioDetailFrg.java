/*
 * Fragment that shows one report. fillData copies the patient's and the report's fields into the
 * views that initView located, then lists the detection results through an AioItemAdapter.
 * initView must run before fillData, because fillData writes straight into those view fields.
 * fillData does nothing when no report was given.
 */
package com.lanrefen.healson.archive.aio;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.UserUtils;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.health.healson.R;

import java.util.Date;

public class AioDetailFrg extends BaseFrg {
	private ImageView headImg;
	private TextView userNameText;
	private TextView docNameText;
	private TextView userSexText;
	private TextView userAgeText;
	private TextView orgNameText;
	private TextView deviceIdText;
	private TextView bioInfluText;
	private TextView reportTimeText;
	private Aio aio;
	private ListView listView;

	/**
	 * Used by the system when it re-creates the fragment; no report is set then.
	 */
	public AioDetailFrg() {
	}

	/**
	 * fillData shows nothing when this report is null.
	 */
	public AioDetailFrg(Aio aio) {
		this.aio = aio;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_archive_aio_detail;
	}

	@Override
	public void initView(View view) {
		headImg = (ImageView) view.findViewById(R.id.iv_user_head);
		userNameText = (TextView) view.findViewById(R.id.tv_user_name);
		docNameText = (TextView) view.findViewById(R.id.tv_doc_name);
		userSexText = (TextView) view.findViewById(R.id.tv_user_sex);
		userAgeText = (TextView) view.findViewById(R.id.tv_user_age);
		orgNameText = (TextView) view.findViewById(R.id.tv_org_name);
		deviceIdText = (TextView) view.findViewById(R.id.tv_dev_id);
		bioInfluText = (TextView) view.findViewById(R.id.tv_bio_influ);
		reportTimeText = (TextView) view.findViewById(R.id.tv_report_time);

		listView = (ListView) view.findViewById(R.id.lv);
	}

	@Override
	public void fillData() {
		if (aio == null) {
			return;
		}
		UserCache patientUser = aio.getPatientUser();
		// The head picture is chosen from sex and birthday, with the list head icon as the
		// fallback resource.
		this.headImg.setImageResource(UserUtils.getUserHeadPic(patientUser.getSex() + "",patientUser.getBrithday(), R.drawable.archive_head_list_icon));
		this.userNameText.setText(aio.getPatientUser().getShowName());
		this.docNameText.setText(aio.getDoctorName());
		// A sex code of 0 shows "男", and any other value shows "女".
		this.userSexText.setText(aio.getPatientUser().getSex() == 0 ? "男"
					: "女");
		// The report time is formatted once and used both as the displayed time and as the end
		// date for counting age. The age shown is therefore the patient's age at the report, not
		// today.
		String checkTime = CalendarUtils.getFormatTime(new Date(aio.getReportTime()));
		int age = CalendarUtils.countAge(aio.getPatientUser().getBrithday(), checkTime);
		this.userAgeText.setText(age + "");
		this.orgNameText.setText(aio.getOrganizationName());
		this.deviceIdText.setText(aio.getDeviceId());
		this.bioInfluText.setText(aio.getInfluenceName());
		this.reportTimeText.setText(checkTime);
		
		// Each fill builds a fresh adapter whose rows come from the report's detection details.
		BaseAdapter adapter = new AioItemAdapter(aio.getDetectReportDetails());
		this.listView.setAdapter(adapter);
	}


}
